/*
 * Shows the chosen places as rows, each with a delete button that edits the caller's list
 * directly. The city prefix is left off when the place is in the located city or its text already
 * names its city. Deleting a row removes it, resizes the ListView to 37dp per remaining row and
 * refreshes, so the list never scrolls internally.
 */
package com.telvilin.cstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilin.cstc.R;
import com.telvilin.cstc.bean.LocalBean;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.utils.Dp_Px;
import com.telvilin.cstc.view.DashedLine;

import java.util.ArrayList;

public class AddLinesAdapter extends BaseAdapter {
	public ArrayList<LocalBean> list;
	private ListView mListView;
	private String city;
	private LayoutInflater mInflater;
	private Context context;

	public AddLinesAdapter(Context _context, ArrayList<LocalBean> list,ListView mListView) {
		this.list = list;
		this.mListView=mListView;
		this.context=_context;
		// The located city is read once here; later changes to that parameter do not reach rows
		// bound afterwards.
		city=CarpoolApplication.getInstance().getParem("locCity");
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.luxian_add_item, null);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.line=(DashedLine) convertView.findViewById(R.id.line);
			holder.delete=(Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with the located city Shanghai, a place with city Nanjing and location
		// Zhongshan Road shows as NanjingZhongshan Road; the same place in Shanghai shows only
		// Zhongshan Road.
		if(city.equals(list.get(position).getCity())||list.get(position).getLocation().contains(list.get(position).getCity())){
			holder.address.setText(list.get(position).getLocation());
		}else{
			holder.address.setText(list.get(position).getCity()+list.get(position).getLocation());
		}		
		// With a single row the dashed separator is hidden.
		if(list.size()==1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		// The listener is set on every bind because it captures position, so a recycled row
		// removes the entry it now shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				list.remove(position);
				// Example: deleting one of three rows leaves two, so the height becomes dip2px(37)
				// × 2, the pixel value of 74dp.
				mListView.getLayoutParams().height=Dp_Px.dip2px(context, 37)*list.size();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	static class ViewHolder {
		TextView address;
		DashedLine line;
		Button delete;
		
	}

}
