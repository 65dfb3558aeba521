package com.telvilin.cstc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择控件: Android's NumberPicker showing a list of texts; the current item is the index of
 * the text shown.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置滚轮的内容, and shows the first one
	 */
	public void setItems(String[] items) {
		// The old texts are dropped first, since NumberPicker refuses a range longer than them.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
		setValue(0);
		setWrapSelectorWheel(false);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
