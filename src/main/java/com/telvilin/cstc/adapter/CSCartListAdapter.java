/*
 * Binds parking-space entries to list rows: park name and address as HTML, the owner's nickname
 * with a sex icon, the free date and time span, and the distance in km. The public type field, 0
 * unless the caller sets it, chooses the row style: 1 shows a price and the zu icon, any other
 * value hides the price and shows qiu. Rows are recycled through ViewHolder, so every branch sets
 * each view's visibility and icons again.
 */
package com.telvilin.cstc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.cache.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CSCartListAdapter extends BaseAdapter {
	public ImageLoader imageLoader;
	public ArrayList<ParkInfoBeam> list;
	private LayoutInflater mInflater;
	/**
	 * Read on every getView, so after changing it the caller must refresh the list for visible
	 * rows to follow.
	 */
	public int type;
	private Context context;

	public CSCartListAdapter(Context _context, ArrayList<ParkInfoBeam> list) {
		this.list = list;
		this.imageLoader=new ImageLoader(_context.getApplicationContext());
		this.context=_context;
		this.mInflater = LayoutInflater.from(_context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cscar_item, null);
	  		holder.parkname = (TextView) convertView.findViewById(R.id.parkname);
	  		holder.name = (TextView) convertView.findViewById(R.id.name);
	  		holder.time = (TextView) convertView.findViewById(R.id.time);
	  		holder.price = (TextView) convertView.findViewById(R.id.price);
	  		holder.address = (TextView) convertView.findViewById(R.id.address);
	  		holder.distance = (TextView) convertView.findViewById(R.id.distance);
	  		holder.pricename = (TextView) convertView.findViewById(R.id.pricename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.parkname.setText(Html.fromHtml(list.get(position).getParkname()));
		holder.name.setText(list.get(position).getNickname());
		holder.time.setText(list.get(position).getFreedatename()+"  "+list.get(position).getStarttime()+"-"+list.get(position).getEndtime());
		holder.address.setText(Html.fromHtml(list.get(position).getAddress()));
		if(type==1){
			// A price of "0" shows the negotiable-price text and makes the number INVISIBLE, which
			// keeps its space; any other price shows the number with the per-day unit.
			if(list.get(position).getPrice().equals("0")){
				holder.pricename.setText("价格面议");	
				holder.price.setVisibility(View.INVISIBLE);
			}else{
				holder.price.setText(list.get(position).getPrice());
				holder.pricename.setText("元/天");	
				holder.price.setVisibility(View.VISIBLE);
			}
			holder.pricename.setVisibility(View.VISIBLE);
			// The icon goes at the end side of the park name; these relative-drawable calls are
			// why the class suppresses the NewApi lint check.
			holder.parkname.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.zu), null);
		}else{
			holder.price.setVisibility(View.GONE);
			holder.pricename.setVisibility(View.GONE);
			holder.parkname.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.qiu), null);
		}
		// "男" gets the p_nan icon and any other non-null value p_nv; a null sex clears the icon so
		// a recycled row keeps none from its last entry.
		if(list.get(position).getSex()!=null){
			if(list.get(position).getSex().equals("男")){
				holder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.p_nan),null,null,null);
			}else{
				holder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.p_nv),null,null,null);
			}			
		}else{
			holder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
		}
		// "12.345" gives "12km" (two or more whole digits); "3.456" gives its first three
		// characters, "3.4km"; "5" or "250" without a dot is shown in full plus km. A single digit
		// before the dot needs at least one after it, since substring(0, 3) is taken.
		if(list.get(position).getDistance().length()>1&&list.get(position).getDistance().indexOf(".")>=0){
			String wholeKm=list.get(position).getDistance().substring(0, list.get(position).getDistance().indexOf("."));
			if(wholeKm.length()>=2){
				holder.distance.setText(wholeKm+"km");
			}else{
				holder.distance.setText(list.get(position).getDistance().substring(0, 3)+"km");
			}
		}else{
			holder.distance.setText(list.get(position).getDistance()+"km");
		}
		return convertView;
	}
	/**
	 * Holds the row's views, looked up once when the row is inflated and fetched again from the
	 * tag on reuse.
	 */
	static class ViewHolder {
		TextView parkname,name,time,price,distance,address,pricename;
	}
}
