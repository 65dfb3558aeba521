/*
 * Shows nearby parking lots around the device's position, either as map markers or as a
 * pull-to-refresh list filtered by a type toggle, and asks the server for a newer app version at
 * creation. onCreate wires the map, the location client and the widgets. Each fix that
 * MyLocationListenner receives stores the coordinates and address parts in application parameters
 * and reloads the markers. Every request is a JSONGet whose result code (LIST, MAP or VERSION)
 * picks the branch in getCallback that handles the reply. The fields type, Longitude and Latitude
 * feed every request URL, and list2 holds the marker data indexed by each marker's zIndex. A
 * version reply can start an APK download whose completion message reaches handler, which then
 * opens the installer.
 */
package com.telvilin.cstc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.adapter.CSCartListAdapter;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.cache.ImageLoader;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.common.Constant;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.HttpDownloader;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.net.SystemInfoUtil;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.utils.ImageTools;
import com.telvilin.cstc.view.ChooseDialogGX;
import com.telvilin.cstc.view.DialogAddressCuo;
import com.telvilin.cstc.view.PullToRefreshView;
import com.telvilin.cstc.view.ZoomControlView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own JSON callback, item, click, radio and pull-to-refresh listener, so each
 * interface method below dispatches on view ids or result codes.
 */
public class MainActivity extends BaseActivity implements InterfaceJSONGet,
		AdapterView.OnItemClickListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private SharedPreferences preferences;
	private int mcount;
	private UserEntity user;
	/**
	 * These constants double as JSONGet result codes and, for LIST and MAP, as VIEWTYPE values, so
	 * they must stay distinct for the switch in getCallback to tell replies apart.
	 */
	public static final int VERSION = 3;
	public static final int LIST = 1;
	public static final int MAP = 2;
	/**
	 * Static, so it is shared by all instances; it starts at MAP to match the map shown first, and
	 * onCheckedChanged reads it to choose between a list and a map request.
	 */
	public static int VIEWTYPE = MAP;
	// ------------------------------可更新headview
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private CSCartListAdapter adapter;
	public ImageLoader imageLoader;// 图片加载
	private ImageView head;

	// ---------------------------------------地图

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Either this flag or isRequest makes the next fix recenter the map; both are cleared once
	 * used, so later periodic fixes only move the location dot.
	 */
	boolean isFirstLoc = true;
	private boolean isRequest = false;
	/**
	 * Both marker icons are recycled in onDestroy and must not be used after that.
	 */
	private BitmapDescriptor chezhu = BitmapDescriptorFactory
			.fromResource(R.drawable.chezhu_l);
	private BitmapDescriptor chengke = BitmapDescriptorFactory
			.fromResource(R.drawable.chengke_l);
	LocationClient mLocClient;
	MapView mMapView;
	private RadioGroup group;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private Button locate, list, map, publish, search;
	private RelativeLayout mapview;
	private Dialog alterDialog;
	private ProgressDialog progressDialog = null; // 进度条
	private HttpDownloader httpDown = null; // 根据传入的URL下载APK文件

	BaiduMap mBaiduMap;

	private Dialog addressDialog;

	private ZoomControlView zcvZomm; // 缩放按钮

	/**
	 * Receives fixes from mLocClient, updates the location layer, stores the position and triggers
	 * a marker reload.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix that arrives after destruction is
			// dropped here.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc || isRequest) {
				isFirstLoc = false;
				isRequest = false;

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// These fields build every request URL, so later requests use the newest fix.
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			location.getCity();
			String str = location.getAddrStr() + "," + location.getLatitude()
					+ "," + location.getLongitude();
			// The stored values outlive this activity; onResume parses Latitude and Longitude back
			// from these strings, written with + "".
			CarpoolApplication.getInstance().setParem("locCity",
					location.getCity());
			CarpoolApplication.getInstance().setParem("address",
					location.getDistrict() + location.getStreet()
							+ location.getStreetNumber());
			CarpoolApplication.getInstance().setParem("province",
					location.getProvince());
			CarpoolApplication.getInstance().setParem("Latitude",
					location.getLatitude() + "");
			CarpoolApplication.getInstance().setParem("Longitude",
					location.getLongitude() + "");

			// Every fix, including periodic ones, reloads the map markers around the new position.
			getOrdermap();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private ImageView noinfo;

	@Override
	protected void onResume() {
		try {
			// If either value is missing or not numeric, parseDouble throws and both coordinates
			// fall back to the fixed defaults below.
			Longitude = Double.parseDouble(CarpoolApplication.getInstance()
					.getParem("Longitude"));
			Latitude = Double.parseDouble(CarpoolApplication.getInstance()
					.getParem("Latitude"));
		} catch (Exception e) {
			Longitude = 120.662347;
			Latitude = 31.313625;
		}

		city = CarpoolApplication.getInstance().getParem("locCity");

		// The user is read again here so that a login made in another screen takes effect. A user
		// with a picture gets it loaded with the small default as placeholder; otherwise a rounded
		// default head is drawn, the larger one when nobody is logged in.
		user = CarpoolApplication.getInstance().getUser_2();
		if (user != null) {
			if (user.getUserPic() != null && !user.getUserPic().equals("")) {
				imageLoader.DisplayImage(user.getUserPic(), this, head, 200,
						R.drawable.moren_head_s, "2");
			} else {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.moren_head_s);
				head.setImageBitmap(ImageTools.toRoundBitmap(b));
			}
		} else {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.moren_head);
			head.setImageBitmap(ImageTools.toRoundBitmap(b));
		}

		// The map view has to follow the activity lifecycle, so it resumes here, pauses in onPause
		// and is destroyed in onDestroy.
		mMapView.onResume();
		super.onResume();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The file name includes the version name, so each app version reads its own file and
		// "count" starts again at 0 after an update.
		preferences = this.getSharedPreferences(
				"xdd" + CarpoolApplication.getInstance().getVersionName(),
				Context.MODE_PRIVATE);
		mcount = preferences.getInt("count", 0);

		user = CarpoolApplication.getInstance().getUser_2();

		imageLoader = new ImageLoader(this);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's coordinate system, so fixes can be placed on it
		// without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requesting address data fills the city, district, street and province fields that
		// onReceiveLocation stores.
		option.setAddrType("all");
		// Sets the interval for periodic fixes; recentering still happens only on the first fix or
		// a manual request.
		option.setScanSpan(3000000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

		// This runs before onResume restores the stored coordinates, so it centers on whatever
		// Latitude and Longitude hold at this point.
		LatLng ll = new LatLng(Latitude, Longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);

		// 标记的zIndex即其在list2中的下标
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// initOverlay sets each marker's zIndex to its index in list2, and a MAP reply
				// clears the markers whenever it replaces list2, so the index stays valid.
				int i = marker.getZIndex();
				getParkInfor(list2.get(i));
				return true;
			}
		});

		zcvZomm = (ZoomControlView) findViewById(R.id.ZoomControlView);
		zcvZomm.setMapView(mMapView);

		locate = (Button) findViewById(R.id.locate);
		locate.setOnClickListener(this);
		publish = (Button) findViewById(R.id.publish);
		publish.setOnClickListener(this);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		list = (Button) findViewById(R.id.list);
		map = (Button) findViewById(R.id.map);
		list.setOnClickListener(this);
		map.setOnClickListener(this);
		noinfo = (ImageView) findViewById(R.id.noinfo);
		mapview = (RelativeLayout) findViewById(R.id.mapview);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.mListView);
		listview.setOnItemClickListener(this);
		// The adapter starts on the empty list1; LIST replies later assign adapter.list directly.
		adapter = new CSCartListAdapter(MainActivity.this, list1);
		listview.setAdapter(adapter);

		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(this);

		head = (ImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		// The version check runs once per creation, and its reply arrives in getCallback under
		// VERSION.
		getVersion();
	}

	/**
	 * 显示停车场信息对话框
	 **/
	private void getParkInfor(ParkInfoBeam park) {
		// The dialog shows the chosen lot together with the current type.
		addressDialog = DialogAddressCuo.showDialog(MainActivity.this, park,
				type);
		addressDialog.show();
	}

	/**
	 * 添加所有的的覆盖物到地图上
	 */
	public void initOverlay() {

		// 定义Maker坐标点
		for (int i = 0; i < list2.size(); i++) {
			// LatLng takes latitude first, so mapy supplies the latitude and mapx the longitude,
			// the same way the request URLs send them.
			LatLng point = new LatLng(
					Double.parseDouble(list2.get(i).getMapy()),
					Double.parseDouble(list2.get(i).getMapx()));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ov = null;
			// 在地图上添加Marker，并显示
			if (type == 1) {
				ov = new MarkerOptions().position(point).icon(chezhu)
						.zIndex(i);
			} else {
				ov = new MarkerOptions().position(point).icon(chengke)
						.zIndex(i);
			}
			mBaiduMap.addOverlay(ov);
		}

	}

	/**
	 * 暂停地图
	 */

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 销毁定位和地图
	 */

	@Override
	protected void onDestroy() {
		// The location client stops first and mMapView is then set to null, so the listener's null
		// check drops any fix that still arrives; the icons are recycled last.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		chengke.recycle();
		chezhu.recycle();
		super.onDestroy();
	}

	/**
	 * 手动请求定位的响应函数
	 */
	public void requestLocClick() {
		// Setting isRequest makes the resulting fix recenter the map even though the first fix has
		// already passed.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位......", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head:
			if (user == null) {
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(login);
				return;
			}
			Intent mycenter = new Intent(MainActivity.this,
					MyCenterActivity.class);
			startActivity(mycenter);
			break;
		case R.id.locate:
			requestLocClick();
			break;
		case R.id.list:
			// Switching to the list requests the data first, then shows the map toggle and the
			// list container; the map case does the reverse.
			VIEWTYPE = LIST;
			showWaiting();
			getList();
			list.setVisibility(View.GONE);
			map.setVisibility(View.VISIBLE);
			mapview.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			break;
		case R.id.map:
			VIEWTYPE = MAP;
			showWaiting();
			getOrdermap();
			list.setVisibility(View.VISIBLE);
			map.setVisibility(View.GONE);
			mapview.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			break;
		case R.id.publish:
			if (user == null) {
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(login);
				return;
			}
			Intent publish = new Intent(MainActivity.this,
					 CSCaringPublishActivity.class);
			publish.putExtra("type", type);
			startActivity(publish);
			break;
		case R.id.search:
			Intent search = new Intent(MainActivity.this,
					FindRouteActivity.class);
			search.putExtra("type", type);
			startActivity(search);
			break;
		case R.id.ok:
			alterDialog.dismiss();
			showProgressDialog();
			progressDialog.show();
			// FILE_NAME is static and must be set before the download, because install later joins
			// it with NEW_VERSION_PATH to find the APK.
			HttpDownloader.FILE_NAME = "CSTC" + ".apk";
			httpDown = new HttpDownloader(handler, this, progressDialog,
					updateurl);
			httpDown.start();
			break;
		case R.id.cancel:
			alterDialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Requests one page of lots within distance 5 with an empty name filter, for example
	 * PARKLIST?type=1&mapx=120.6&mapy=31.3&page=2&distance=5&name=. Code LIST routes the reply to
	 * the list branch, where flag decides whether it replaces or extends the list.
	 */
	private void getOrder(int page) {
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}

		};
		String urlString = ServerIP.PARKLIST + "?type=" + type + "&mapx="
				+ Longitude + "&mapy=" + Latitude + "&page=" + page
				+ "&distance=" + "5" + "&name=";
		get.setResultCode(LIST);
		get.execute(new String[] { urlString });
	}

	/**
	 * Code MAP routes the reply to the branch that clears the markers and draws them again.
	 */
	private void getOrdermap() {
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}

		};
		String urlString = ServerIP.PARKMAP + "?type=" + type + "&mapx="
				+ Longitude + "&mapy=" + Latitude;
		get.setResultCode(MAP);
		get.execute(new String[] { urlString });
	}

	/**
	 * Uses the same PARKMAP URL as getOrdermap, without a page, but with code LIST, so the reply
	 * fills the list instead of the map.
	 */
	private void getList() {
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}

		};
		String urlString = ServerIP.PARKMAP +"?type=" + type + "&mapx="
				+ Longitude + "&mapy=" + Latitude;
		get.setResultCode(LIST);
		get.execute(new String[] { urlString });
	}

	@Override
	public void getCallback(int resultCode, String result) {
		// The waiting indicator is hidden for every reply. An empty reply, a reply whose success
		// is not "1", and a parse error all close both refresh indicators, and the empty reply and
		// the parse error also show a toast.
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
					case LIST:
						JSONArray array = jsonObject.getJSONArray("data");
						ArrayList<ParkInfoBeam> list = new Gson()
								.fromJson(array.toString(),
										new TypeToken<List<ParkInfoBeam>>() {
										}.getType());
						// With flag 0 the reply replaces the adapter's list and scrolls to the
						// top, and noinfo shows only when the data array is empty; both branches
						// do the same. With flag 1 a page with items is appended, and an empty
						// page shows the no-more toast.
						if (flag == 0) {
							if (list.size() == 0) {
								adapter.list = list;
								adapter.type = type;
								adapter.notifyDataSetChanged();
								listview.setSelection(0);
								mPullToRefreshView.onHeaderRefreshComplete();
								if (array.length() == 0) {
									noinfo.setVisibility(View.VISIBLE);
								} else {
									noinfo.setVisibility(View.GONE);
								}
							} else {
								adapter.list = list;
								adapter.type = type;
								adapter.notifyDataSetChanged();
								listview.setSelection(0);
								mPullToRefreshView.onHeaderRefreshComplete();
								if (array.length() == 0) {
									noinfo.setVisibility(View.VISIBLE);
								} else {
									noinfo.setVisibility(View.GONE);
								}
							}

						} else {
							if (list != null && list.size() > 0) {
								adapter.list.addAll(list);
								adapter.notifyDataSetChanged();
								mPullToRefreshView.onFooterRefreshComplete();
							} else {
								Toast.makeText(this, "没有信息了！", 3).show();
								mPullToRefreshView.onFooterRefreshComplete();
							}
						}
						break;
					case MAP:
						JSONArray arraym = jsonObject.getJSONArray("data");
						// Clearing all overlays before drawing keeps each marker's zIndex equal to
						// its position in the new list2.
						list2 = new Gson()
								.fromJson(arraym.toString(),
										new TypeToken<List<ParkInfoBeam>>() {
										}.getType());
						clearOverlay();
						if (list2.size() != 0) {
							initOverlay();
						}
						break;
					case VERSION:
						JSONObject json = jsonObject.getJSONObject("data");
						String version = json.getString("version");
						updateurl = json.getString("updateurl");
						String forceupdate = json.getString("forceupdate");
						desc = json.getString("desc");
						// The check uses endsWith, so a local "1.2.3" and a server "2.3" count as
						// the same and no update follows. forceupdate "0" asks through a dialog,
						// "1" downloads at once, and any other value does nothing.
						if (!CarpoolApplication.getInstance().getVersionName().endsWith(version)) {
							if (forceupdate.equals("0")) {
								upGradeVersion(updateurl, version);
							} else if (forceupdate.equals("1")) {
								showProgressDialog();
								progressDialog.show();
								HttpDownloader.FILE_NAME = "CSTC" + ".apk";
								httpDown = new HttpDownloader(handler, this,
										progressDialog, updateurl);
								httpDown.start();
							}
						}
						break;
					default:
						break;
					}
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			} catch (JSONException e) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay() {
		mBaiduMap.clear();
	}

	/**
	 * Both refresh gestures only close their indicators; paged loading happens through loadData.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * pType 0 resets to page 1 in replace mode and pType 1 moves to the next page in append mode;
	 * for example, a reset followed by two appends requests pages 1, 2 and 3. Other values are
	 * ignored.
	 */
	public void loadData(final int pType) {
		new Thread() {
			@Override
			public void run() {
				switch (pType) {
				case 0:
					flag = 0;
					page = 1;
					getOrder(page);
					break;
				case 1:
					flag = 1;
					page++;
					getOrder(page);
					break;
				default:
					break;
				}
			}
		}.start();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A type change restarts paging, sets type to 1 or 2, and reloads whichever view VIEWTYPE
		// says is shown.
		flag = 0;
		page = 1;
		switch (checkedId) {
		case R.id.one:
			showWaiting();
			type = 1;
			if (VIEWTYPE == LIST) {
				getList();
			} else {
				getOrdermap();
			}
			break;

		case R.id.two:
			showWaiting();
			type = 2;
			if (VIEWTYPE == LIST) {
				getList();
			} else {
				getOrdermap();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MainActivity.this,
				CaringDetailActivity.class);
		// position indexes adapter.list, the list the adapter is currently showing.
		intent.putExtra("id", adapter.list.get(position).getTimeid());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * Set to 1 or 2 by the radio group and included in every request URL, detail intent and
	 * publish intent.
	 */
	public int type = 1;
	public ArrayList<ParkInfoBeam> list1 = new ArrayList<ParkInfoBeam>();
	public ArrayList<ParkInfoBeam> list2 = new ArrayList<ParkInfoBeam>();
	private String city;
	private double Longitude, Latitude;
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits. A press at t+1500 after one at t exits; a
			// press at t+2500 shows the toast again and restarts the timer. Because mExitTime
			// starts at 0, the first press always shows the toast.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
				Constant.exit();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * flag 0 means the next LIST reply replaces the list and flag 1 means it is appended; page is
	 * the page last requested.
	 */
	private int page = 0;
	private int flag = 0;

	private void getVersion() {
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {

			}

		};
		get.setResultCode(VERSION);
		String versionName = CarpoolApplication.getInstance().getVersionName();
		// Sends the installed version name, the platform and the product type, and the reply
		// arrives in getCallback under VERSION.
		String url = ServerIP.VERSION + "?version=" + versionName + "&os="
				+ Constant.PLATFORM_TYPE + "&ptype=" + Constant.TYPE;
		get.execute(new String[] { url });
	}

	private String updateurl;
	private String desc;

	public void upGradeVersion(String url, String version) {
		// An empty URL, or SystemInfoUtil.ISPC being true, means no dialog is shown. alterDialog
		// is stored because the ok and cancel cases in onClick dismiss it.
		if (!"".equals(url)) {
			if (!SystemInfoUtil.ISPC) {
				alterDialog = ChooseDialogGX.showDialog(MainActivity.this,
						MainActivity.this, "更新提示", desc, "立即更新", "稍后再说");
				alterDialog.show();
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Message code 7 closes the progress dialog and opens the installer only when the
			// downVersion flag in the message data is true.
			case 7:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				boolean data = msg.getData().getBoolean("downVersion");
				if (data) {// 下载完成

					install();

				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void showProgressDialog() {
		// A new dialog is built for each download; it cannot be cancelled and shows progress from
		// 0 to 100.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setTitle("版本更新");
		progressDialog.setMessage("正在更新，请稍等...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	/**
	 * 安装新版本
	 */
	private void install() {

		// The path comes from the static fields set before the download began; ACTION_VIEW with
		// the APK MIME type passes the file to the package installer.
		String fileName = HttpDownloader.NEW_VERSION_PATH
				+ HttpDownloader.FILE_NAME;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
