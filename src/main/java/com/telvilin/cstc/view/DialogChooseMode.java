package com.telvilin.cstc.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telvilin.cstc.R;

/**
 * 选择模式: 周期 (button zq) or 短期 (button yc). Both buttons report to the listener, which tells them
 * apart by view id and dismisses the dialog.
 */
public class DialogChooseMode {
	/**
	 * Returns the dialog without showing it, so the caller must call show().
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_mode, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		Button zq = (Button) view.findViewById(R.id.zq);
		zq.setOnClickListener(listener);
		Button yc = (Button) view.findViewById(R.id.yc);
		yc.setOnClickListener(listener);
		return dialog;
	}

}
