/*
 * Shows one month as a grid of MCalendar cells and keeps one selected cell in selected. A tap on a
 * cell whose flag is 1 changes the selection and redraws the grid. While the cell is drawn, choose
 * writes the date string "year-month-day" into choseDay, so choseDay follows the selection only
 * after the grid has redrawn.
 */
package com.telvilin.cstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.MCalendar;

import java.util.Calendar;

public class DateAdpter1 extends BaseAdapter {

	private Context context;
	public MCalendar[] mCalendar;
	private Calendar nowdate = Calendar.getInstance();
	public int year, month;
	/**
	 * -1 means nothing is selected yet; a tap or the today check in getView sets it to a grid
	 * position.
	 */
	public int selected = -1;
	private int curday = nowdate.get(Calendar.DAY_OF_MONTH);
	/**
	 * Calendar.MONTH counts from zero, so 1 is added; January then gives 1, which matches the
	 * one-based month passed to the constructor.
	 */
	private int curmonth = nowdate.get(Calendar.MONTH) + 1;
	private int curyear = nowdate.get(Calendar.YEAR);
	/**
	 * Starts as today's date with no zero padding, so the third month and fifth day give
	 * "...-3-5".
	 */
	public String choseDay = curyear + "-" + curmonth + "-" + curday;

	public String getChoseDay() {
		return choseDay;
	}

	public void setChoseDay(String choseDay) {
		this.choseDay = choseDay;
	}

	public DateAdpter1(Context context, MCalendar[] mCalendar, int year,
			int month) {
		this.context = context;
		this.mCalendar = mCalendar;
		this.year = year;
		this.month = month;
	}

	@Override
	public int getCount() {
		return mCalendar.length;
	}

	@Override
	public Object getItem(int position) {
		return mCalendar[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.date_number1, null);
			viewholder.tx1 = (TextView) view.findViewById(R.id.number);
			viewholder.rela = (RelativeLayout) view.findViewById(R.id.rela);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.tx1.setText(mCalendar[position].getHAO());

		viewholder.rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only cells with flag 1 can be selected; taps on other cells do nothing.
				if(mCalendar[position].getFlag()==1){
				selected = position;
				notifyDataSetChanged();
				}
			}
		});
		// 标记当前天
		if (mCalendar[position].getHAO() != null
				&& mCalendar[position].getHAO().equals(
						"" + curday)
				&& year == curyear && month == curmonth && selected == -1) {
			// Applies only while nothing is selected, so redraws do not take away a cell the user
			// has tapped.
			selected = position;
		}

		// Positions 0 to 6 are skipped here; past them, a dated cell is styled as selectable if
		// its flag is 1 and grey if not.
		if (mCalendar[position].getHAO() != null && position > 6) {
		
			if (mCalendar[position].getFlag() == 1) {
				toChoose(position, viewholder.tx1);
			} else {
				pass(viewholder.tx1);
			}
		}else if(mCalendar[position].getHAO() == null){
			pass(viewholder.tx1);
		}
		// Positions 0 to 6 that have text are always drawn black, whatever their flag.
		if (null != mCalendar[position].getHAO() && position<= 6) {
			viewholder.tx1.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		

		return view;
	}
	private void pass(TextView tx1) {
		tx1.setTextColor(context.getResources().getColor(
				R.color.light_gray));
	}
	private void curent(TextView tx1) {
		tx1.setTextColor(context.getResources().getColor(
				R.color.black));
	}
	/**
	 * 可选
	 * @param position
	 * @param tx1
	 */
	public void toChoose(int position, TextView tx1) {
		if (position == selected) { // 中
			choose(tx1,  position);
		} else { // 不中
			unchoose(tx1, position);
		}
	}
	/**
	 * Setting choseDay here means it takes the year and month of this adapter together with the
	 * day text of the drawn cell.
	 */
	private void choose(TextView tx1, int position) {
		setChoseDay(year + "-" + month + "-"
				+ mCalendar[position].getHAO());
		tx1.setTextColor(context.getResources().getColor(R.color.main_color_blue));
	}
	private void unchoose(TextView tx1, int position) {
		tx1.setTextColor(context.getResources().getColor(R.color.black));
	}
	class ViewHolder {
		TextView tx1;
		RelativeLayout rela;
	}
}
