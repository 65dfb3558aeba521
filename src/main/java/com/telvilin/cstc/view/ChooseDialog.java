/*
 * Builds, but does not show, a full-width dialog from the dialog_choose layout with a title, a
 * message and two buttons. Both buttons share one listener, so the caller tells them apart by view
 * id (R.id.ok or R.id.cancel) and must dismiss the dialog itself. A touch outside the dialog
 * cancels it.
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

public class ChooseDialog {
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String tit,String cent, String yes, String no) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// MATCH_PARENT width is pushed to the window through onWindowAttributesChanged so the
		// dialog spans the screen; the height follows its content.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView content = (TextView) view.findViewById(R.id.dialog_message);
		title.setText(tit);
		content.setText(cent);
		
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText(no);
		cancel.setOnClickListener(listener);

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setText(yes);
		ok.setOnClickListener(listener);
		
		return dialog;
	}

}
