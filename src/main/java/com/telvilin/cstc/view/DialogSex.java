/*
 * Builds a bottom sheet for choosing a sex: the two choice buttons go to the caller's listener,
 * while the cancel button and a tap outside close it without telling the caller.
 */
package com.telvilin.cstc.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telvilin.cstc.R;

/**
 * 选择性别
 */
public class DialogSex {
	/**
	 * Returns the dialog without showing it. The buttons R.id.man and R.id.wman call the listener;
	 * the cancel button only closes the dialog.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_sex, null);
		// final so the cancel handler below can capture and dismiss it.
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Gravity set on the attributes with x and y zero keeps the window flush with the bottom
		// edge, full width, as tall as its content.
		wl.gravity = Gravity.BOTTOM;
		wl.x = 0;
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes to the window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// The listener tells man from wman by view id; it also has to dismiss the dialog itself.
		Button man = (Button) view.findViewById(R.id.man);
		man.setOnClickListener(listener);
		Button wman = (Button) view.findViewById(R.id.wman);
		wman.setOnClickListener(listener);
		Button cancel = (Button) view.findViewById(R.id.sex_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling the caller's listener, so no sex is chosen.
				dialog.dismiss();
			}
		});
		return dialog;
	}

}
