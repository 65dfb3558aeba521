/*
 * Lists parking spaces, showing for each its number, a ground-level label taken from the category
 * code and its address. The space whose isdefault is "1" is drawn in the main blue, with "[默认]"
 * before its address. Every other row is drawn in the normal text colour.
 */
package com.telvilin.cstc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.ParkingBean;
import com.telvilin.cstc.cache.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ParkingListAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<ParkingBean> list;
	public ImageLoader imageLoader;
	private LayoutInflater mInflater;
	public ParkingListAdapter(Context _context, ArrayList<ParkingBean> list) {
		// The loader is given the application context, so it does not hold on to the Activity
		// passed in.
		imageLoader=new ImageLoader(_context.getApplicationContext());
		this.list = list;
		this.context = _context;
		mInflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.parking_item, null);
			holder.caraddr = (TextView) convertView.findViewById(R.id.caraddr);
			holder.addrtype = (TextView) convertView
					.findViewById(R.id.addrtype);
			holder.caraddress = (TextView) convertView
					.findViewById(R.id.caraddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.caraddr.setText(list.get(position).getParkno());
		// Category codes 1, 2 and 3 map to above-ground, underground and indoor labels. Any other
		// code sets no text, so the view keeps whatever text it already had.
		if (list.get(position).getCategory().equals("1")) {
			holder.addrtype.setText("地上车位");
		} else if (list.get(position).getCategory().equals("2")) {
			holder.addrtype.setText("地下车位");
		} else if (list.get(position).getCategory().equals("3")) {
			holder.addrtype.setText("室内车位");
		}
		// Both branches set all three colours and the address, because a recycled view would
		// otherwise keep the previous row's highlight.
		if (list.get(position).getIsdefault().equals("1")) {
			holder.caraddr
					.setTextColor(context.getResources().getColor(R.color.main_color_blue));
			holder.addrtype
					.setTextColor(context.getResources().getColor(R.color.main_color_blue));
			holder.caraddress
					.setTextColor(context.getResources().getColor(R.color.main_color_blue));
			holder.caraddress.setText("[默认]"+list.get(position)
					.getParkspaceaddress());
		} else {
			holder.caraddr
					.setTextColor(context.getResources().getColor(R.color.txt_black));
			holder.addrtype
					.setTextColor(context.getResources().getColor(R.color.txt_black));
			holder.caraddress
					.setTextColor(context.getResources().getColor(R.color.txt_black));
			holder.caraddress.setText(list.get(position).getParkspaceaddress());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView caraddr;
		TextView addrtype;
		TextView caraddress;

	}
}
