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
 * 选择时间: two wheels over the whole hours names (time1 the start, time2 the end). The caller
 * reads names[time1.getCurrentItem()] and names[time2.getCurrentItem()] when button ok reaches
 * its listener; the wheels stay static so the listener can reach them.
 */
public class DialogChooseTime {
	/** The hours offered, "0:00" to "24:00"; the index is the hour. */
	public static String[] names = new String[25];
	static {
		for (int i = 0; i < names.length; i++) {
			names[i] = i + ":00";
		}
	}
	public static WheelView time1, time2;

	/**
	 * Returns the dialog without showing it, the wheels on 8:00 and 18:00.
	 */
	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		View view = ctx.getLayoutInflater().inflate(R.layout.dialog_choose_time, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		time1 = (WheelView) view.findViewById(R.id.time1);
		time1.setItems(names);
		time1.setCurrentItem(8);
		time2 = (WheelView) view.findViewById(R.id.time2);
		time2.setItems(names);
		time2.setCurrentItem(18);

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(listener);
		return dialog;
	}

}
