/*
 * Shows search results near a coordinate passed in the Intent, both as a list and as a Baidu map
 * with markers, titled 出租 when type is 1 and 求租 otherwise. onCreate reads the longitude, latitude,
 * city and type extras, wires the list adapter, map, location client and marker click handler,
 * then calls getOrder last. getOrder sends a GET with type and coordinates, and getCallback parses
 * the reply's "data" array into ParkInfoBeam objects, swaps them into carlist and the adapter, and
 * calls initOverlay to draw one marker per item. Each marker's zIndex is its position in carlist,
 * which is how a marker tap finds its item.
 */
package com.telvilin.cstc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navi.location.BDLocation;
import com.baidu.navi.location.BDLocationListener;
import com.baidu.navi.location.LocationClient;
import com.baidu.navi.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.adapter.CSCartListAdapter;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.DialogAddressCuo;
import com.telvilin.cstc.view.ZoomControlView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindRouteResultActivity extends BaseActivity implements
	View.OnClickListener, InterfaceJSONGet,AdapterView.OnItemClickListener{
	private ImageView back;
	private RelativeLayout listv, mapview;
	private ListView mListView;
	private String longitude, latitude;
	private Button list, map, locate;
	/**
	 * Replaced wholesale in getCallback; marker zIndex values are positions in this list, so it
	 * must stay the list the current markers were built from.
	 */
	public ArrayList<ParkInfoBeam> carlist = new ArrayList<ParkInfoBeam>();
	private String city;
	private ImageView noinfo;
	
	private Dialog addressDialog;
	private CSCartListAdapter adapter;
	private TextView tv_head_title;
	
	private int type ;//type=1为出租，否则为求租
	
	private ZoomControlView zcvZomm;
	
	
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	// UI相关
	boolean isFirstLoc = true;// 是否首次定位

	private boolean isRequest = false;// 是否手动触发请求定位

	/**
	 * Marker icon used when type is not 1; released in onDestroy together with chezhu.
	 */
	private BitmapDescriptor chengke = BitmapDescriptorFactory
			.fromResource(R.drawable.chengke_l);
	/**
	 * Marker icon used when type is 1.
	 */
	private BitmapDescriptor chezhu = BitmapDescriptorFactory
			.fromResource(R.drawable.chezhu_l);
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_route_result);
		// Both coordinate extras must be decimal strings, because onCreate and initOverlay pass
		// them to Double.parseDouble.
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		city = getIntent().getStringExtra("city");
		
		// A missing extra gives 0, which falls into the non-1 branch everywhere type is tested.
		type = getIntent().getIntExtra("type", 0);
		back = (ImageView) this.findViewById(R.id.back);
		noinfo = (ImageView) this.findViewById(R.id.noinfo);
		listv = (RelativeLayout) this.findViewById(R.id.listv);
		list = (Button) this.findViewById(R.id.list);
		map = (Button) this.findViewById(R.id.map);
		locate = (Button) this.findViewById(R.id.locate);
		
		tv_head_title=(TextView)findViewById(R.id.tv_head_title);
		if(type==1)
		{
			tv_head_title.setText("出租查找结果");
		}else
		{
			tv_head_title.setText("求租查找结果");
		}
		
		locate.setOnClickListener(this);
		list.setOnClickListener(this);
		map.setOnClickListener(this);
		mapview = (RelativeLayout) this.findViewById(R.id.mapview);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		adapter = new CSCartListAdapter(this, carlist);
		mListView.setAdapter(adapter);
		

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for repeated fixes, so onReceiveLocation keeps firing and keeps the location dot
		// current.
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// Centres the map on the searched point straight away, before any results arrive.
		LatLng ll = new LatLng(Double.parseDouble(latitude),
				Double.parseDouble(longitude));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// initOverlay set zIndex to the item's index, so the third marker (zIndex
						// 2) opens carlist.get(2); returning true marks the tap as handled.
						int i = marker.getZIndex();
						getParkInfor(carlist.get(i));
						return true;
					}
				});
		
		zcvZomm=(ZoomControlView) findViewById(R.id.ZoomControlView);
		
		zcvZomm.setMapView(mMapView);
		// Called after the map and adapter exist, because the callback fills both.
		getOrder();
	}

	/**
	 * Builds each marker with mapy as latitude and mapx as longitude, matching the query where
	 * mapx carries longitude and mapy latitude, then recentres on the searched point; it adds
	 * markers without clearing earlier ones.
	 */
	public void initOverlay() {
		for (int i = 0; i < carlist.size(); i++) {
			LatLng point = new LatLng(Double.parseDouble(carlist.get(i)
					.getMapy()), Double.parseDouble(carlist.get(i).getMapx()));
			// 构建Marker图标
			
			OverlayOptions ov;
			if(type==1)
			{
				ov = new MarkerOptions().position(point).icon(chezhu)
						.zIndex(i);
			}else
			{
				ov = new MarkerOptions().position(point).icon(chengke)
						.zIndex(i);
			}

			mBaiduMap.addOverlay(ov);
		}
		LatLng center = new LatLng(Double.parseDouble(latitude),
				Double.parseDouble(longitude));
		MapStatusUpdate us = MapStatusUpdateFactory.newLatLng(center);
		mBaiduMap.animateMapStatus(us);
	}

	/**
	 * Shows a dialog for the tapped item; type is passed on so the dialog can use the same case.
	 */
	private void getParkInfor(ParkInfoBeam park) {
		addressDialog=DialogAddressCuo.showDialog(this,park, type);
		addressDialog.show();
	}

	/**
	 * Fetches the results; onPreExecute is overridden to do nothing, and getCallback still calls
	 * hideWaiting.
	 */
	private void getOrder() {
		JSONGet get = new JSONGet(FindRouteResultActivity.this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		// For example, type 1, longitude "113.3" and latitude "23.1" give PARKMAP +
		// "?type=1&mapx=113.3&mapy=23.1"; the values are concatenated without encoding.
		String[] url = { ServerIP.PARKMAP + "?type="+type+"&mapx="
				+ longitude + "&mapy=" + latitude  };
		get.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.locate:
			requestLocClick();
			break;
		// The list and map buttons each hide themselves and show the other, so only one of the two
		// panels is visible at a time.
		case R.id.list:
			list.setVisibility(View.GONE);
			map.setVisibility(View.VISIBLE);
			mapview.setVisibility(View.GONE);
			listv.setVisibility(View.VISIBLE);
			break;
		case R.id.map:
			list.setVisibility(View.VISIBLE);
			map.setVisibility(View.GONE);
			mapview.setVisibility(View.VISIBLE);
			listv.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, CaringDetailActivity.class);
		// position indexes the adapter's list, the one the ListView is showing.
		intent.putExtra("id", adapter.list.get(position).getTimeid());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only a fix that follows requestLocClick recentres the map; the periodic fixes only
			// move the location dot.
			if (isRequest) {
				isFirstLoc = false;
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Cleared after destruction so the listener's null check drops any fix that arrives late.
		mMapView = null;
		chengke.recycle();
		chezhu.recycle();
		super.onDestroy();
	}

	public void requestLocClick() {
		// The flag is set before the request so that the reply is the one that recentres the map.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(FindRouteResultActivity.this, "正在定位......",
				Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getCallback(int resultType, String result) {
		hideWaiting();
		// A null or empty reply is treated as a network failure.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws JSONException when "success" is missing, which lands in the
				// catch below; success is compared as the string "1".
				String ok = jsonObject.getString("success");
				if (ok.equals("1")) {

					JSONArray array = jsonObject.getJSONArray("data");
					ArrayList<ParkInfoBeam> list = new Gson().fromJson(array.toString(),
							new TypeToken<List<ParkInfoBeam>>() {
							}.getType());
					// carlist and adapter.list become the same new list, so marker indexes from
					// initOverlay and list positions refer to the same items.
					carlist = list;
					adapter.type=type;
					adapter.list = list;
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						noinfo.setVisibility(View.VISIBLE);
					} else {
						noinfo.setVisibility(View.GONE);
					}
					// Markers are drawn only after carlist holds the new items.
					initOverlay();

				} else {
					Toast.makeText(FindRouteResultActivity.this,
							jsonObject.getString("error_msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(FindRouteResultActivity.this, "出错了",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(FindRouteResultActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		}

	}
	
	
}
