/*
 * Builds a bottom sheet offering a call or a message; both buttons report to the caller's
 * listener, which tells them apart by view id.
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
 * 联系方式选择: call (R.id.phone) or send a message (R.id.ems).
 */
public class DialogChooseConnect {
	/**
	 * Returns the dialog without showing it. Both buttons report to the listener, which dismisses
	 * the dialog.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_connect, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Gravity BOTTOM with the MATCH_PARENT width below makes the dialog span the bottom edge
		// of the screen.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited width and height to the window.
		dialog.onWindowAttributesChanged(wl);
		// A tap outside closes the dialog without reaching the listener, so the caller may get no
		// choice at all.
		dialog.setCanceledOnTouchOutside(true);

		// Both buttons share one listener; it must check v.getId() to know which was tapped.
		Button phone = (Button) view.findViewById(R.id.phone);
		phone.setOnClickListener(listener);
		Button ems = (Button) view.findViewById(R.id.ems);
		ems.setOnClickListener(listener);
		return dialog;
	}
}
