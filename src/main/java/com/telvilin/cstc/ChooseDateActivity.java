package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilin.cstc.adapter.DateAdpter1;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.view.Calendar_View1;

/**
 * 选择日期: one month of Calendar_View1 in a grid (the first row holds the weekday headers),
 * previous and next month, and confirm, which returns RESULT_OK with "date" ("yyyy-M-d").
 */
public class ChooseDateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView lastmonth, nextmonth, monthtitle, confirm;
	private GridView dategrid;
	private Calendar_View1 calendar = new Calendar_View1();
	private DateAdpter1 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		back = (ImageView) findViewById(R.id.back);
		lastmonth = (TextView) findViewById(R.id.lastmonth);
		nextmonth = (TextView) findViewById(R.id.nextmonth);
		monthtitle = (TextView) findViewById(R.id.monthtitle);
		confirm = (TextView) findViewById(R.id.confirm);
		dategrid = (GridView) findViewById(R.id.dategrid);
		back.setOnClickListener(this);
		lastmonth.setOnClickListener(this);
		nextmonth.setOnClickListener(this);
		confirm.setOnClickListener(this);
		calendar.getInstance();
		showMonth();
	}

	/**
	 * Shows calendar's month. The day picked (today until a tap) stays the pick until a new one is
	 * tapped, and is marked in its own month only.
	 */
	private void showMonth() {
		String chosen = adapter == null ? null : adapter.getChoseDay();
		adapter = new DateAdpter1(this, calendar.getCalendar(), calendar.getYear(),
				calendar.getMonth());
		if (chosen != null) {
			adapter.setChoseDay(chosen);
			// No cell of this month is the pick unless one matches; -2 keeps today unmarked.
			adapter.selected = -2;
			for (int i = 7; i < adapter.mCalendar.length; i++) {
				if (chosen.equals(calendar.getYear() + "-" + calendar.getMonth() + "-"
						+ adapter.mCalendar[i].getHAO())) {
					adapter.selected = i;
				}
			}
		}
		dategrid.setAdapter(adapter);
		monthtitle.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.lastmonth:
			calendar.lastMonth();
			showMonth();
			break;
		case R.id.nextmonth:
			calendar.nextMonth();
			showMonth();
			break;
		case R.id.confirm:
			Intent intent = new Intent();
			intent.putExtra("date", adapter.getChoseDay());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
