/*
 * Shows the app's version name, read from CarpoolApplication, with a back image that closes the
 * screen.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;

/**
 * 更多设置: shows the app's version.
 */
public class MoreSetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	/**
	 * 当前版本
	 */
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_set);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		version = (TextView) findViewById(R.id.version);
		// Set once on create and not refreshed afterwards.
		version.setText(CarpoolApplication.getInstance().getVersionName());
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
