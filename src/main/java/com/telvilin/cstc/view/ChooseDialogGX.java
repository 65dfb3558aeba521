/*
 * Builds, but does not show, a full-width two-button dialog from the dialog_choose_gx layout, with
 * the same title, message and shared listener wiring as ChooseDialog. The caller tells the buttons
 * apart by id and dismisses the dialog itself.
 */
package com.telvilin.cstc.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvilin.cstc.R;

public class ChooseDialogGX {
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String tit,String cent, String yes, String no) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_gx, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// A touch outside does not cancel this dialog, so the user has to press a button; the back
		// key can still cancel it, since setCancelable is left unchanged.
		dialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView content = (TextView) view.findViewById(R.id.dialog_message);
		title.setText(tit);
		content.setText(cent);
		
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText(no);
		cancel.setOnClickListener(listener);

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(listener);
		ok.setText(yes);
		
		return dialog;
	}

}
