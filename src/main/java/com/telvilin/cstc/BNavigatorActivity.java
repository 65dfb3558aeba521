/*
 * Shows a navigation route's two endpoints, read from the launching intent's extras under
 * BaiduNaviManager's KEY_* names, as names and "latitude,longitude" text; the back image closes
 * the screen.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.telvilin.cstc.common.BaseActivity;

/**
 * 导航: shows the route BaiduNaviManager.launchNavigator handed over (its extras under the
 * BaiduNaviManager KEY_* names): the start and end names and their "latitude,longitude".
 */
public class BNavigatorActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView startname, startlatlng, endname, endlatlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnavigator);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		startname = (TextView) findViewById(R.id.startname);
		startlatlng = (TextView) findViewById(R.id.startlatlng);
		endname = (TextView) findViewById(R.id.endname);
		endlatlng = (TextView) findViewById(R.id.endlatlng);
		// getExtras gives null when the intent carries no extras, so this screen needs the route
		// bundle; a missing double key reads as 0.0, so the text shows "0.0,0.0".
		Bundle route = getIntent().getExtras();
		startname.setText(route.getString(BaiduNaviManager.KEY_START_NAME));
		startlatlng.setText(route.getDouble(BaiduNaviManager.KEY_START_LAT) + ","
				+ route.getDouble(BaiduNaviManager.KEY_START_LNG));
		endname.setText(route.getString(BaiduNaviManager.KEY_END_NAME));
		endlatlng.setText(route.getDouble(BaiduNaviManager.KEY_END_LAT) + ","
				+ route.getDouble(BaiduNaviManager.KEY_END_LNG));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
