/*
 * Lets the user pick a car model in two steps: the brand list loads from CARBRANDS on create, and
 * tapping a brand loads its types from CARTYPES into the second list. Both answers come through
 * getCallback, which parses the data array with Gson and tells brands from types by the BRANDS or
 * TYPES result code. Tapping a type returns its ids, names and icon to the caller.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.sortlist.CartBrands;
import com.telvilin.cstc.sortlist.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型: the brands (CARBRANDS) sorted by first letter in brandlist; a brand's types (CARTYPES)
 * in typelist; a type is returned with RESULT_OK and the extras typeid, brandId, brandname,
 * typename, typeIcon.
 */
public class ChooseBrandActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet,
		AdapterView.OnItemClickListener {
	private ImageView back;
	private ListView brandlist, typelist;
	private List<CartBrands> brands = new ArrayList<CartBrands>();
	private List<CarType> types = new ArrayList<CarType>();
	/**
	 * 请求码
	 */
	private final int BRANDS = 1, TYPES = 2;

	/**
	 * 车系, as car/types gives it
	 */
	static class CarType {
		/**
		 * Gson fills these by field name, so each one must match a key in the server's type
		 * objects.
		 */
		String typeid, typename, brandid, brandname, typeicon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_brand);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		brandlist = (ListView) findViewById(R.id.brandlist);
		brandlist.setOnItemClickListener(this);
		typelist = (ListView) findViewById(R.id.typelist);
		typelist.setOnItemClickListener(this);
		getBrands();
	}

	/** 获取品牌 */
	private void getBrands() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		get.setResultCode(BRANDS);
		get.execute(ServerIP.CARBRANDS);
	}

	/** 获取该品牌的车系 */
	private void getTypes(String brandid) {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		get.setResultCode(TYPES);
		get.execute(ServerIP.CARTYPES + "?brandid=" + brandid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.brandlist:
			// position indexes brands directly because the list's labels were built from the
			// sorted brands in the same order.
			getTypes(brands.get(position).getBrandid());
			break;
		case R.id.typelist:
			// types is replaced together with the typelist adapter, so a position always refers to
			// the list on screen.
			CarType t = types.get(position);
			Intent data = new Intent();
			data.putExtra("typeid", t.typeid);
			data.putExtra("brandId", t.brandid);
			data.putExtra("brandname", t.brandname);
			data.putExtra("typename", t.typename);
			data.putExtra("typeIcon", t.typeicon);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					// getJSONArray throws if data is not an array, which ends in the "出错了" toast
					// below.
					String data = jsonObject.getJSONArray("data").toString();
					List<String> names = new ArrayList<String>();
					switch (resultCode) {
					case BRANDS:
						brands = new Gson().fromJson(data, new TypeToken<List<CartBrands>>() {
						}.getType());
						// The sort has to come before names is built, or tapped positions would
						// not match brands.
						Collections.sort(brands, new PinyinComparator());
						for (CartBrands b : brands) {
							names.add(b.getBrandname());
						}
						brandlist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
								names));
						break;
					case TYPES:
						// Each brand tap replaces the previous brand's types instead of adding to
						// them.
						types = new Gson().fromJson(data, new TypeToken<List<CarType>>() {
						}.getType());
						for (CarType t : types) {
							names.add(t.typename);
						}
						typelist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
								names));
						break;
					}
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			// A null or empty reply leaves both lists showing what they had.
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
}
