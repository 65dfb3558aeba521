package com.telvilin.cstc.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telvilin.cstc.R;

/**
 * 重复周期: check boxes one..seven for 周一..周日. Each change goes to checkedListener at once, and
 * button sure to listener. The dialog only closes through sure, so the days the listener holds
 * always end up on the caller's label.
 */
public class DialogChoosezq {
	/**
	 * chosen is the weekday list the boxes start from, e.g. "1,2,3,4,5"; the start state is not
	 * reported to checkedListener.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String chosen,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_zq, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCancelable(false);

		int[] ids = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
				R.id.seven };
		String days = "," + chosen + ",";
		for (int i = 0; i < ids.length; i++) {
			CheckBox box = (CheckBox) view.findViewById(ids[i]);
			box.setChecked(days.contains("," + (i + 1) + ","));
			box.setOnCheckedChangeListener(checkedListener);
		}

		Button sure = (Button) view.findViewById(R.id.sure);
		sure.setOnClickListener(listener);
		return dialog;
	}

}
