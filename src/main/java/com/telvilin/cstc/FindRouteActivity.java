package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilin.cstc.common.BaseActivity;

/**
 * 查找: picks the place to search around in LocalActivity (opened at once, and again from the
 * chooseaddr row), then opens FindRouteResultActivity with longitude, latitude, city and type and
 * closes. type (1 出租, 2 求租) comes from the starting intent.
 */
public class FindRouteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView chooseaddr;
	private int type;
	private final int ADDR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_route);
		type = getIntent().getIntExtra("type", 1);
		back = (ImageView) findViewById(R.id.back);
		chooseaddr = (TextView) findViewById(R.id.chooseaddr);
		back.setOnClickListener(this);
		chooseaddr.setOnClickListener(this);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, LocalActivity.class), ADDR);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chooseaddr:
			startActivityForResult(new Intent(this, LocalActivity.class), ADDR);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == ADDR) {
			chooseaddr.setText(data.getStringExtra("address"));
			Intent intent = new Intent(this, FindRouteResultActivity.class);
			intent.putExtra("longitude", data.getStringExtra("longitude"));
			intent.putExtra("latitude", data.getStringExtra("latitude"));
			intent.putExtra("city", data.getStringExtra("city"));
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
