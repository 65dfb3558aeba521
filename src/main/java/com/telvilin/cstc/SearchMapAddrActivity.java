/*
 * Lets the user type a place name, searches for it among the places of the city stored under the
 * app parameter "locCity", and lists the hits. Tapping a hit returns it to the caller and closes
 * the screen. The search button starts an asynchronous PoiSearch whose answer arrives in
 * onGetPoiResult, which refills the list that SearchAddrAdapter shows, so the visible rows and the
 * tapped position index the same poiList. The waiting dialog opened before the search is closed
 * when the result comes back.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telvilin.cstc.adapter.SearchAddrAdapter;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;

import java.util.ArrayList;

/**
 * 搜索地址: the words in searchkey are searched (button search) among the places of the user's city
 * (locCity); a tapped row returns RESULT_OK with address (the place's name), city, province,
 * latitude and longitude (the last two as text), as LocalActivity returns its own pick.
 */
public class SearchMapAddrActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {
	private ImageView back;
	private EditText searchkey;
	private Button search;
	private ListView addrlist;
	/**
	 * Shared with the adapter, which reads this very list; the code only clears and refills it and
	 * never replaces it, so the adapter keeps seeing the current hits.
	 */
	private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private SearchAddrAdapter adapter;
	private PoiSearch poiSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map_addr);
		back = (ImageView) findViewById(R.id.back);
		searchkey = (EditText) findViewById(R.id.searchkey);
		search = (Button) findViewById(R.id.search);
		addrlist = (ListView) findViewById(R.id.addrlist);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		adapter = new SearchAddrAdapter(this, poiList);
		addrlist.setAdapter(adapter);
		addrlist.setOnItemClickListener(this);
		poiSearch = PoiSearch.newInstance();
		// The listener has to be set before any search can run; the instance lives until onDestroy
		// releases it.
		poiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			String key = searchkey.getText().toString().trim();
			// The key is trimmed first, so a key of only spaces counts as empty and starts no
			// search.
			if (key.length() <= 0) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
				return;
			}
			showWaiting();
			poiSearch.searchInCity(new PoiCitySearchOption().city(
					CarpoolApplication.getInstance().getParem("locCity")).keyword(key));
			break;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		hideWaiting();
		poiList.clear();
		// Clearing first keeps the hits of an earlier search from mixing with the new ones.
		poiList.addAll(result.getAllPoi());
		adapter.notifyDataSetChanged();
		if (poiList.size() == 0) {
			Toast.makeText(this, "没有找到相关地址", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiInfo poi = poiList.get(position);
		Intent intent = new Intent();
		intent.putExtra("address", poi.name);
		intent.putExtra("city", poi.city);
		intent.putExtra("province", poi.province);
		// Coordinates go out as text, e.g. 39.9 becomes "39.9", so the caller has to parse them
		// back.
		intent.putExtra("latitude", String.valueOf(poi.location.latitude));
		intent.putExtra("longitude", String.valueOf(poi.location.longitude));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		poiSearch.destroy();
		super.onDestroy();
	}
}
