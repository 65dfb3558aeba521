/*
 * Builds a bottom sheet for changing the head picture, offering gallery or camera; those two
 * buttons go to the caller's listener, while cancel and a tap outside only close the dialog.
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
 * 更换头像: 相册 or 拍照
 */
public class HeadImgDialog {
	/**
	 * Returns the dialog without showing it. The buttons R.id.info_gl_choose_img (gallery) and
	 * R.id.info_gl_choose_phone (camera) call the listener; the cancel button only closes the
	 * dialog.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_head_img, null);
		// final so the cancel handler can capture and dismiss it.
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Bottom gravity with x and y zero and full width puts the sheet flush on the bottom edge.
		wl.gravity = Gravity.BOTTOM;
		wl.x = 0;
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes to the window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// The listener tells the two buttons apart by view id and must dismiss the dialog itself.
		Button img = (Button) view.findViewById(R.id.info_gl_choose_img);
		img.setOnClickListener(listener);
		Button phone = (Button) view.findViewById(R.id.info_gl_choose_phone);
		phone.setOnClickListener(listener);
		Button cancel = (Button) view.findViewById(R.id.info_gl_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; the caller hears nothing, so no picture is requested.
				dialog.dismiss();
			}
		});
		return dialog;
	}

}
