/*
 * Turns a list of found places into list rows that show each place's name and address, reusing row
 * views through a holder kept in each view's tag.
 */
package com.telvilin.cstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telvilin.cstc.R;

import java.util.ArrayList;

/**
 * Rows of places found by name: the name (poiname) and its address (poiaddr).
 */
public class SearchAddrAdapter extends BaseAdapter {
	/**
	 * The list is not copied: the list handed in stays shared, so changes made by its owner show
	 * up after notifyDataSetChanged.
	 */
	public ArrayList<PoiInfo> list;
	private LayoutInflater mInflater;

	public SearchAddrAdapter(Context context, ArrayList<PoiInfo> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// by setTag gives back its two text views without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_addr_item, null);
			holder.poiname = (TextView) convertView.findViewById(R.id.poiname);
			holder.poiaddr = (TextView) convertView.findViewById(R.id.poiaddr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.poiname.setText(list.get(position).name);
		holder.poiaddr.setText(list.get(position).address);
		return convertView;
	}

	class ViewHolder {
		TextView poiname, poiaddr;
	}
}
