/*
 * Shows bookable time slots in a grid. For each slot it shows the start time and how many places
 * remain. Slots whose isappointment is "1" are styled as selected or unselected by comparing their
 * position with selected. Drawing the selected slot also copies its full time range into the
 * external TextView given to the constructor.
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
import com.telvilin.cstc.bean.TimeBean;

import java.util.ArrayList;

public class TimeAdpter extends BaseAdapter {

	private Context context;
	private TextView time;
	private ArrayList<TimeBean> timelist;
	/**
	 * Defaults to the first slot; choose writes to the external time view only if that slot has
	 * isappointment "1".
	 */
	public int selected = 0;

	public TimeAdpter(Context context,TextView time,
			ArrayList<TimeBean> timelist) {
		this.context = context;
		this.time=time;
		this.timelist = timelist;
	}

	@Override
	public int getCount() {
		return timelist.size();
	}

	@Override
	public Object getItem(int position) {
		return timelist.get(position);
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
					R.layout.time_number, null);
			viewholder.tx1 = (TextView) view.findViewById(R.id.number);
			viewholder.tx2 = (TextView) view.findViewById(R.id.renshu);
			viewholder.rela = (RelativeLayout) view.findViewById(R.id.rela);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// Slots that are not "1" get no styling here, so they keep the colours of the inflated or
		// recycled view.
		if(timelist.get(position).getIsappointment().equals("1")){
		toChoose(position,viewholder.tx1,viewholder.tx2,viewholder.rela);
		}
		// Shows the part of the time before the first '-'; "08:00-09:00" is shown as "08:00".
		viewholder.tx1.setText(timelist.get(position).getAtime().substring(0,timelist.get(position).getAtime().indexOf("-")));
		// "余" is followed by the number of remaining appointments for the slot.
		viewholder.tx2.setText("余"+timelist.get(position).getResidueappointment());
	
		return view;
	}
	public void toChoose(int position, TextView tx1, TextView tx2,RelativeLayout rela) {
		if (position == selected) { // 中
			choose(tx1, tx2,rela, position);
		} else { // 不中
			unchoose(tx1, tx2,rela);
		}
	}
	/**
	 * Copies the whole range, for example "08:00-09:00", into the external view, then highlights
	 * the cell with white text on the orange background.
	 */
	private void choose(TextView tx1, TextView tx2,RelativeLayout rela, int position) {
		time.setText(timelist.get(position).getAtime());
		tx1.setTextColor(context.getResources().getColor(R.color.white));
		tx2.setTextColor(context.getResources().getColor(R.color.white));
		rela.setBackgroundColor(context.getResources().getColor(R.color.main_color_orange));
	}
	private void unchoose(TextView tx1, TextView tx2,RelativeLayout rela) {
		tx1.setTextColor(context.getResources().getColor(R.color.black));
		tx2.setTextColor(context.getResources().getColor(R.color.black));
		rela.setBackgroundColor(context.getResources().getColor(R.color.white));
	}
	class ViewHolder {
		TextView tx1;
		TextView tx2;
		RelativeLayout rela;
	}
}
