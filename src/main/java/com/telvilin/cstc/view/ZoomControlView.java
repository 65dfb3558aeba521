/*
 * Two buttons built in code, + above −, that step the zoom of a Baidu MapView given through
 * setMapView; taps before a map is set do nothing.
 */
package com.telvilin.cstc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * 地图缩放按钮: zoom in and out on the map it is given.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {
	private Button zoomIn, zoomOut;
	private MapView mapView;

	public ZoomControlView(Context context) {
		// Delegates so both constructors build the same two buttons.
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		zoomIn = new Button(context);
		zoomIn.setText("+");
		zoomIn.setOnClickListener(this);
		addView(zoomIn);
		zoomOut = new Button(context);
		zoomOut.setText("-");
		zoomOut.setOnClickListener(this);
		addView(zoomOut);
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		// No map set yet: the tap is ignored.
		if (mapView == null) {
			return;
		}
		if (v == zoomIn) {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}
}
