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
 * 选择车位类型: a wheel of the categories in the order of their codes (index 0 is category 1).
 */
public class DialogChooseCWType {
	public static final String[] names = { "地上车位", "地下车位", "室内车位" };
	/**
	 * The wheel of the dialog shown last; the caller reads its current item when R.id.yes is tapped.
	 */
	public static WheelView time1;

	/**
	 * Returns the dialog without showing it. The listener gets the tap on R.id.yes.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_cwtype, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		time1 = (WheelView) view.findViewById(R.id.time1);
		time1.setItems(names);

		Button yes = (Button) view.findViewById(R.id.yes);
		yes.setOnClickListener(listener);
		return dialog;
	}
}
