/*
 * Custom view that draws one gray horizontal dashed line, 5 px dashes with 5 px gaps, 3 px below
 * its top edge.
 */
package com.telvilin.cstc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	private Context context;

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffB4B4B4);
	    Path path = new Path();
		path.moveTo(0, 3);
		// The line has a fixed end at x 1000 rather than the view's width; the canvas clips
		// whatever lies past the view's right edge.
		path.lineTo(1000, 3);
		
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},0);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
}
