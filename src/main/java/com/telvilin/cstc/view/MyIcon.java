package com.telvilin.cstc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telvilin.cstc.R;

/**
 * The pin LocalActivity lays over its whole window: the dingwei picture drawn with its foot on
 * the centre of the map (the bmapView of the same window), the point that is reverse-geocoded. It
 * takes no touches, so the map under it still moves. type is the caller's type; there is one pin
 * for every type.
 */
public class MyIcon extends View {
	private Drawable pin;

	public MyIcon(Context context, int type) {
		super(context);
		pin = context.getResources().getDrawable(R.drawable.dingwei);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		View map = getRootView().findViewById(R.id.bmapView);
		if (map != null) {
			int[] mapAt = new int[2];
			int[] myAt = new int[2];
			map.getLocationInWindow(mapAt);
			getLocationInWindow(myAt);
			x = mapAt[0] - myAt[0] + map.getWidth() / 2;
			y = mapAt[1] - myAt[1] + map.getHeight() / 2;
		}
		int w = pin.getIntrinsicWidth();
		pin.setBounds(x - w / 2, y - pin.getIntrinsicHeight(), x + w / 2, y);
		pin.draw(canvas);
	}
}
