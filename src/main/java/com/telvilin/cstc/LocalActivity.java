/*
 * A map screen for picking an address: it centres a Baidu map on the coordinates stored in the
 * application parameters, reverse-geocodes the point under the map view's centre whenever the map
 * stops moving, and shows the result in the showAddr label. Reverse-geocode results also fill the
 * point field, which the confirm button turns into the returned city, province, address and
 * coordinates. Location fixes from the location client recentre the map, and the locate button
 * restarts the client to ask for a fresh fix. The search screen can be opened instead, and its
 * successful result is passed straight back to this activity's caller.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navi.location.BDLocation;
import com.baidu.navi.location.BDLocationListener;
import com.baidu.navi.location.LocationClient;
import com.baidu.navi.location.LocationClientOption;
import com.telvilin.cstc.adapter.SearchAddrAdapter;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.view.MyIcon;

import java.util.ArrayList;

public class LocalActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, BDLocationListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private MyIcon mi;
	private MapView mapView;
	private ImageView back;
	private Button locate;
	private BaiduMap map;
	private GeoCoder geoCoder;
	/**
	 * Pixel position of the map view's centre, set once by the layout listener in initialViews; it
	 * stays at (0,0) until that first layout, so any centre lookup before then uses the top-left
	 * corner.
	 */
	private Point centerPoint = new Point();
	private LocationClient locationClient;
	private TextView txtsearch;
	private TextView sure;
	private TextView showAddr;
	private ArrayList<PoiInfo> firstPoi;
	private SearchAddrAdapter adapter;
	/**
	 * Used by onGetReverseGeoCodeResult to decide whether the city name is shown in the label;
	 * refreshed in onResume.
	 */
	private String city;
	/**
	 * Stored as strings and parsed in initialMap with Double.parseDouble, so a null or non-numeric
	 * value throws there.
	 */
	private String latitude;
	private String longitude;
	private String addr;
	/**
	 * Request code for the search screen, matched in onActivityResult.
	 */
	private final int SEARCH = 0;
	/**
	 * Latest reverse-geocode result that had address details; it stays null until the first such
	 * result, and the confirm button refuses to return anything while it is null.
	 */
	private ReverseGeoCodeResult point;
	/**
	 * Read from the launching intent (default 0) and passed only to the MyIcon overlay.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		type = getIntent().getIntExtra("type", 0);
		city = CarpoolApplication.getInstance().getParem("locCity");
		longitude = CarpoolApplication.getInstance().getParem("Longitude");
		latitude = CarpoolApplication.getInstance().getParem("Latitude");
		addr = CarpoolApplication.getInstance().getParem("address");
		initialViews();
		initialMap();
		// The label stays hidden until the first reverse-geocode result makes it visible again.
		showAddr.setVisibility(View.GONE);
		locate = (Button)findViewById(R.id.locate);
		locate.setOnClickListener(this);
	}
	
	private void initialViews(){
		txtsearch = (TextView)findViewById(R.id.txtsearch);
		txtsearch.setOnClickListener(this);
		sure = (TextView)findViewById(R.id.sure);
		sure.setOnClickListener(this);
		back = (ImageView)findViewById(R.id.back);// 返回
		back.setOnClickListener(this);
		mapView = (MapView)findViewById(R.id.bmapView);
		// Width and height are zero before the view is laid out, so the centre can only be
		// computed inside a global layout callback.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mapView.getWidth();
				int height = mapView.getHeight();
				// 设置中心点位于控件中心
				centerPoint.set(width / 2, height / 2);
				// 移除监听 避免重复回调
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Added as a full-window view on top of the activity's content, so it covers the map.
		mi = new MyIcon(this, type);
        this.getWindow().addContentView(mi, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
        showAddr = (TextView)findViewById(R.id.showAddr);
        showAddr.setText(addr);
        showAddr.setOnClickListener(this);
	}


	private void initialMap(){
		// 隐藏缩放控件
		mapView.removeViewAt(1);
		mapView.showZoomControls(false);
		// 创建（获取）BaiduMap对象
		map = mapView.getMap();
		// 设置百度地图类型
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 允许百度地图显示我的位置
		map.setMyLocationEnabled(true);
		//设置指南针不显示
		map.getUiSettings().setCompassEnabled(false);
		// 设置地图状态监听
		map.setOnMapStatusChangeListener(this);
		// 创建（获取）地理编码对象
		geoCoder = GeoCoder.newInstance();
		// 设置地理编码监听
		geoCoder.setOnGetGeoCodeResultListener(this);
		// 创建（获取）百度地图位置客户端对象
		locationClient = new LocationClient(this);
		// 注册百度地图位置监听
		locationClient.registerLocationListener(this);
		// 创建百度地图位置客户端参数对象
		LocationClientOption locationClientOption = new LocationClientOption();
		// 打开GPS
		locationClientOption.setOpenGps(true);
		// 设置定位间隔3000000ms
		locationClientOption.setScanSpan(3000000);
		// 设置地址类型为全部
		locationClientOption.setAddrType("all");
		// 设置坐标类型为bd09ll  //百度地图
		locationClientOption.setCoorType("bd09ll");
		// 设置百度地图位置客户端参数
		locationClient.setLocOption(locationClientOption);
		// 启动位置客户端，开始定位
		locationClient.start();
		
		// Opens on the stored position and reverse-geocodes it right away, so the label shows an
		// address before the user moves the map.
		LatLng ll = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        map.animateMapStatus(u);

		search(ll);
	}

	/**
	 * 地址反向查询
	 */
	private void search(LatLng latLng) {
		// Asynchronous: the answer arrives later in onGetReverseGeoCodeResult.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Re-read on each resume so the city comparison in onGetReverseGeoCodeResult uses the
		// current stored city.
		city = CarpoolApplication.getInstance().getParem("locCity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The client is stopped whenever the screen is hidden; requestLocClick starts it again
		// before requesting a fix.
		locationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		geoCoder.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		// A result without address details leaves both the label and point unchanged.
		ReverseGeoCodeResult.AddressComponent ac = reverseGeoCodeResult.getAddressDetail();
		if (ac != null) {
			point = reverseGeoCodeResult;
			showAddr.setVisibility(View.VISIBLE);
			// The city is left out when it matches the stored city: with city "A", a result in
			// city "A" shows district+street+number, while one in city "B" shows "B" followed by
			// the same parts. A null stored city throws here.
			if(city.equals(ac.city)){
				showAddr.setText(ac.district+ac.street+ac.streetNumber);
			}else{
				showAddr.setText(ac.city+ac.district+ac.street+ac.streetNumber);
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	/**
	 * 地图移动结束时，触发地址查询
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Converts the view's centre pixel to map coordinates, so the address shown is the one
		// under the screen centre, not the last tapped or located point.
		LatLng latLng = map.getProjection().fromScreenLocation(centerPoint);
		search(latLng);
	}
	

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Each fix moves the map to the device position with a fixed direction of 100; the move
		// ends in onMapStatusChangeFinish, which reverse-geocodes the new centre.
		if (bdLocation != null) {
			// 构建（创建）我的地理位置数据对象
			MyLocationData myLocationData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius()).direction(100)
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			// 设置定位数据
			map.setMyLocationData(myLocationData);
			// 设置地图的中心点
			LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			map.animateMapStatus(u);
			// Only the first fix after a locate press takes this branch, because the flag is
			// cleared here; it animates to the same coordinates as above.
			if (isRequest) {
				isRequest = false;
				LatLng requested = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				MapStatusUpdate requestedUpdate = MapStatusUpdateFactory.newLatLng(requested);
				map.animateMapStatus(requestedUpdate);
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation locaiton) {
	}
	
	/**
	 * Set by requestLocClick and consumed by the next onReceiveLocation.
	 */
	private boolean isRequest = false;
	public void requestLocClick(){
	    isRequest = true;
	    // onStop stopped the client if the search screen was opened
	    locationClient.start();
	    // Asks for an immediate fix instead of waiting out the 50-minute scan span.
	    locationClient.requestLocation();
	    Toast.makeText(LocalActivity.this, "正在定位......", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// The label must be non-empty and must not hold either placeholder text before the
			// result is built.
			if(showAddr.getText().toString().length()>0&&!showAddr.getText().toString().equals("获取位置中...")&&!showAddr.getText().toString().equals("请选择地址")){
				if(point==null){
					Toast.makeText(this, "请选择地点", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					// The city is stripped from the label text: label "ACentralRd8" with city "A"
					// gives address "CentralRd8". The coordinates come from the geocode result,
					// not from the label, and are sent as strings.
					intent.putExtra("address", showAddr.getText().toString().replace(point.getAddressDetail().city, ""));
					intent.putExtra("city", point.getAddressDetail().city);
					intent.putExtra("province", point.getAddressDetail().province);
					double la = point.getLocation().latitude;
					double ln = point.getLocation().longitude;
					intent.putExtra("latitude", String.valueOf(la));
					intent.putExtra("longitude", String.valueOf(ln));
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				Toast.makeText(this, "请选择地点", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.locate:
		    requestLocClick();
			break;
		case R.id.txtsearch:
			// The search screen's successful result is forwarded in onActivityResult.
			Intent searchIntent = new Intent(LocalActivity.this,SearchMapAddrActivity.class);
			startActivityForResult(searchIntent, SEARCH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("city", firstPoi.get(position).city);
		intent.putExtra("address", firstPoi.get(position).name);
		double la = firstPoi.get(position).location.latitude;
		double ln = firstPoi.get(position).location.longitude;
		intent.putExtra("latitude", String.valueOf(la));
		intent.putExtra("longitude", String.valueOf(ln));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful search closes this screen; a cancelled search leaves the map open.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case SEARCH:
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
