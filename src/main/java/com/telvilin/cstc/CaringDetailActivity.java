/*
 * Shows one parking listing, fetched by the id extra. onCreate binds the views, starts the
 * navigation engine and sends two requests: the listing with result code 0 and a parking notice
 * with code 1. getCallback routes each response by that code. For code 0 the JSON data becomes
 * parkInfoBeam, which setData draws on the map as two markers, the listing and the device
 * location, and writes into the text views. The click handler then uses parkInfoBeam to start
 * navigation, open the owner's other listings, or call or text the owner through the connect
 * dialog.
 */
package com.telvilin.cstc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.cache.ImageLoader;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.DialogChooseConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class CaringDetailActivity extends BaseActivity implements
		InterfaceJSONGet, View.OnClickListener {
	private ImageView back;
	private TextView name, publishtime, username, carno, cartype, addr, price,
			pcmode, date, time, remark, tv_head_title, notice, daohang;
	/**
	 * Marker icons: bds is for listings of type 1, bde for any other type, and dw for the device
	 * location. onDestroy recycles all three.
	 */
	BitmapDescriptor bds = BitmapDescriptorFactory
			.fromResource(R.drawable.chezhu_l);
	BitmapDescriptor bde = BitmapDescriptorFactory
			.fromResource(R.drawable.chengke_l);
	BitmapDescriptor dw = BitmapDescriptorFactory
			.fromResource(R.drawable.dingwei);
	private ImageView head;
	private ParkInfoBeam parkInfoBeam;
	public ImageLoader imageLoader;
	private LinearLayout priceline, otherlinear, linear, remarklinear;
	private UserEntity user;
	private Dialog chooseConnect;
	private Button connect;
	private String id, localx, loacly;
	private TextView other;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private String city, address;
	boolean lineflag = false;

	/**
	 * Returns the external storage path when the medium is mounted, else null. The result is
	 * handed to the navigation engine as its directory.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	protected void onResume() {
		// The user and location are read again on each resume, so setData and navigation use the
		// latest longitude, latitude and address stored in the application. onCreate does not read
		// localx, loacly or address.
		user = CarpoolApplication.getInstance().getUser_2();
		city = CarpoolApplication.getInstance().getParem("locCity");
		localx = CarpoolApplication.getInstance().getParem("Longitude");
		loacly = CarpoolApplication.getInstance().getParem("Latitude");
		address = CarpoolApplication.getInstance().getParem("address");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The descriptors are recycled only after the map view that draws the markers with them is
		// destroyed.
		mMapView.onDestroy();
		bds.recycle();
		bde.recycle();
		dw.recycle();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caring_detail);
		user = CarpoolApplication.getInstance().getUser_2();
		city = CarpoolApplication.getInstance().getParem("locCity");
		// Both the engine init result and the auth result are ignored, since both listeners have
		// empty bodies.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {

					@Override
					public void onAuthResult(int status, String msg) {

					}
				});
		// When lineflag is true, the other-listings row and linear stay hidden, and setData keeps
		// otherlinear hidden too.
		lineflag = getIntent().getBooleanExtra("lineflag", false);
		id = getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		publishtime = (TextView) findViewById(R.id.publishtime);
		username = (TextView) findViewById(R.id.username);
		carno = (TextView) findViewById(R.id.carno);
		cartype = (TextView) findViewById(R.id.cartype);
		addr = (TextView) findViewById(R.id.addr);
		price = (TextView) findViewById(R.id.price);
		pcmode = (TextView) findViewById(R.id.pcmode);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		remark = (TextView) findViewById(R.id.remark);
		notice = (TextView) findViewById(R.id.notice);
		head = (ImageView) findViewById(R.id.head);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		imageLoader = new ImageLoader(getApplicationContext());
		connect = (Button) findViewById(R.id.connect);
		connect.setOnClickListener(this);
		priceline = (LinearLayout) findViewById(R.id.priceline);
		daohang = (TextView) findViewById(R.id.daohang);
		other = (TextView) findViewById(R.id.other);
		otherlinear = (LinearLayout) findViewById(R.id.otherlinear);
		linear = (LinearLayout) findViewById(R.id.linear);
		remarklinear = (LinearLayout) findViewById(R.id.remarklinear);
		if (lineflag) {
			otherlinear.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
		} else {
			otherlinear.setVisibility(View.VISIBLE);
			linear.setVisibility(View.VISIBLE);
		}
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 设置比例尺
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(11);
		// setData later only re-centres the map with newLatLng, so this zoom level of 11 stays
		// until the user changes it.
		mBaiduMap.setMapStatus(msu);
		daohang.setOnClickListener(this);
		otherlinear.setOnClickListener(this);
		getOrder();
		getNotice();
	}

	/**
	 * 请求停车信息
	 */
	private void getOrder() {
		JSONGet load = new JSONGet(CaringDetailActivity.this,
				CaringDetailActivity.this) {
			@Override
			public void onPreExecute() {
				/* 请求开始 显示等待框 */
				CaringDetailActivity.this.showWaiting();
			}
		};
		// The listing id from the intent goes in as timeid. Result code 0 routes the answer to the
		// setData branch of getCallback.
		String url = ServerIP.PARKDETAIL + "?timeid=" + id;

		load.setResultCode(0);
		load.execute(url);
	}

	/**
	 * 请求停车提示
	 */
	private void getNotice() {
		JSONGet load = new JSONGet(CaringDetailActivity.this,
				CaringDetailActivity.this) {
			@Override
			public void onPreExecute() {
			}
		};
		// Unlike getOrder, this request shows no waiting dialog. Result code 1 routes the returned
		// text to the notice view.
		String url = ServerIP.USEPARKNOTICE;
		load.setResultCode(1);
		load.execute(url);
	}

	/**
	 * 给页面填充数据
	 * 
	 * @param park
	 */
	@SuppressLint("NewApi")
	private void setData(ParkInfoBeam park) {
		OverlayOptions ooA;
		MarkerOptions ooB;
		// The server sends coordinates as strings, with mapx as longitude and mapy as latitude.
		// LatLng takes latitude first, so the two are swapped here.
		LatLng lls = new LatLng(Double.parseDouble(park.getMapy()),
				Double.parseDouble(park.getMapx()));
		LatLng lle = new LatLng(Double.parseDouble(loacly),
				Double.parseDouble(localx));
		// Type 1 gets the bds icon and any other type gets bde. The device marker has zIndex 2, so
		// it draws above the listing marker at zIndex 1.
		if (park.getType().equals("1")) {
			// 构建Marker图标
			 ooA = new MarkerOptions().position(lls).icon(bds)
					.zIndex(1);
		} else {
			ooA = new MarkerOptions().position(lls).icon(bde)
					.zIndex(1);
		}
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooA);
		 ooB = new MarkerOptions().position(lle).icon(dw)
				.zIndex(2);
		mBaiduMap.addOverlay(ooB);
		
		// The map centres on the midpoint of the two points by averaging each axis. For example, a
		// listing at longitude 120.0 and a device at 121.0 give 120.5.
		double x = (Double.parseDouble(park.getMapx()) + Double
				.parseDouble(localx)) / 2;
		double y = (Double.parseDouble(park.getMapy()) + Double
				.parseDouble(loacly)) / 2;
		LatLng ll = new LatLng(y, x);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		// Type 1 reads as an offer to rent and shows the space number, the category and the price
		// row. Other types read as a request and show the car plate and brand, with the price row
		// hidden.
		if (park.getType().equals("1")) {
			tv_head_title.setText("出租详情");
			carno.setText(park.getParkno());
			cartype.setText(park.getCategoryname());
			priceline.setVisibility(View.VISIBLE);
		} else {
			tv_head_title.setText("求租详情");
			carno.setText(park.getCarno());
			cartype.setText(park.getCarbrand());
			priceline.setVisibility(View.GONE);
		}
		name.setText(Html.fromHtml(park.getParkname()));
		publishtime.setText(park.getBetweentime());
		username.setText(Html.fromHtml(park.getNickname()));

		addr.setText(park.getAddress());
		// Only the exact string "0" is shown as a negotiable price. Any other value, such as "15",
		// becomes 15元/天.
		if (park.getPrice().equals("0")) {
			price.setText("价格面议");
		} else {
			price.setText(park.getPrice() + "元/天");
		}

		pcmode.setText(park.getDurationname());

		date.setText(park.getFreedatename());

		time.setText(park.getStarttime() + " - " + park.getEndtime());

		// An empty description hides the remarks row, but the text is still set below.
		if (park.getDesc().length() <= 0) {
			remarklinear.setVisibility(View.GONE);
		} else {
			remarklinear.setVisibility(View.VISIBLE);
		}
		remark.setText(Html.fromHtml(park.getDesc()));
		if (lineflag || park.getInfonum().equals("0")) {
			otherlinear.setVisibility(View.GONE);
		} else {
			otherlinear.setVisibility(View.VISIBLE);
			// The span starts after the 7-character prefix and ends 9 characters before the end,
			// which is the suffix length, so only the count turns green. For infonum "3" the text
			// has 17 characters and the span covers index 7 only. append adds this to whatever
			// text the view already holds.
			SpannableString string = new SpannableString("该用户还有其他"
					+ park.getInfonum() + "条车位信息可以查看");
			string.setSpan(new ForegroundColorSpan(Color.GREEN), 7,
					string.length() - 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			other.append(string);
		}
		park.getAvatar();
		imageLoader.DisplayImage(ServerIP.IMAGEPATH + park.getAvatar(), this,
				head, 350, R.drawable.moren_head_s,"2");
		// A sex value of "男" puts the man icon after the name. Any other value, including empty,
		// shows the woman icon.
		if (park.getSex().equals("男")) {
			username.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.man), null);
		} else {
			username.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.woman), null);
		}
	}

	/* 
	 * 网络请求回调
	 */
	@Override
	public void getCallback(int resultCode, String result) {
		// hideWaiting runs for both requests, though only getOrder shows the waiting dialog.
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The server marks success with the string "1"; otherwise its error_msg is shown.
				// If the success or error_msg key is missing, a JSONException is raised and the
				// generic error toast appears.
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
					case 0:
						JSONObject obj = jsonObject.getJSONObject("data");
						Gson gson = new Gson();
						// Gson maps the fields of the data object onto ParkInfoBeam by name.
						parkInfoBeam = gson.fromJson(obj.toString(),
								new TypeToken< ParkInfoBeam>() {
								}.getType());
						setData(parkInfoBeam);
						break;
					case 1:
						notice.setText(jsonObject.getString("data"));
						break;
					}
				} else {
					Toast.makeText(CaringDetailActivity.this,
							jsonObject.getString("error_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed response is logged and reported with a toast.
				e.printStackTrace();
				Toast.makeText(CaringDetailActivity.this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			// A null or empty result is treated as a network failure.
			Toast.makeText(CaringDetailActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 发短信
	 * 
	 * @param number
	 *            电话号码
	 * @param message
	 *            短信息
	 */
	private void sendSms(String number, String message) {
		// The smsto URI opens a messaging app addressed to this number, with the body prefilled
		// from the sms_body extra. The message is not sent by this code.
		Uri uri = Uri.parse("smsto:" + number);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}

	/* 点击监听 
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// parkInfoBeam is set only once the code 0 response has arrived. The daohang and
		// otherlinear cases read it and do nothing before then; connect opens the dialog of the
		// phone and ems cases only once it is set.
		case R.id.daohang:
			if (parkInfoBeam != null) {
				launchNavigatorViaPoints(CaringDetailActivity.this);
			}
			break;
		case R.id.otherlinear:
			if (parkInfoBeam == null) {
				break;
			}
			// HadRouteActivity receives the owner's user id, this listing id and the listing type
			// as an int. The type string must therefore be numeric, such as "1".
			Intent intent = new Intent(CaringDetailActivity.this,
					HadRouteActivity.class);
			intent.putExtra("userId", parkInfoBeam.getUserid());
			intent.putExtra("timeId", id);
			intent.putExtra("type", Integer.parseInt(parkInfoBeam.getType()));
			intent.putExtra("TYPE", 1);
			startActivity(intent);
			break;
		case R.id.connect:
			if (user == null) {
				Intent loginIntent = new Intent(CaringDetailActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			} else if (parkInfoBeam != null) {
				chooseConnect = DialogChooseConnect.showDialog(
						CaringDetailActivity.this, CaringDetailActivity.this);
				chooseConnect.show();

			}
			break;
		case R.id.phone:
			// Confirming places a call with ACTION_CALL to the owner's mobile number. The choice
			// dialog is dismissed right away, whichever button the user picks.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CaringDetailActivity.this);
			builder.setMessage("您要联系车主吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + parkInfoBeam.getMobile()));
							startActivity(intent);
							arg0.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			chooseConnect.dismiss();
			break;
		case R.id.ems:
			// Texts the owner a fixed message, then closes the choice dialog.
			sendSms(parkInfoBeam.getMobile(), "您好，我对您在错时停车发布的信息很感兴趣，想和你详细了解一下");
			chooseConnect.dismiss();
			break;
		}
	}

	/**
	 * 发起导航。
	 * 
	 * @param activity
	 *            需要传入当前的activity实例，否则无法正常跳转至导航页面
	 * 
	 */
	/** Baidu's bd09ll longitude and latitude to GCJ02 degrees, longitude first. */
	private static double[] toGcj02(String lng, String lat) {
		// Subtracts the offsets 0.0065 and 0.006, then shrinks the radius and turns the angle by
		// small sine and cosine terms before converting back to x and y.
		double x = Double.parseDouble(lng) - 0.0065, y = Double.parseDouble(lat) - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/**
	 * Both points go to launchNavigator with route mode 4 and guidance type 1. When the SDK is
	 * ready to jump, onJumpToNavigator starts BNavigatorActivity with its config bundle, request
	 * code 100 and FLAG_ACTIVITY_CLEAR_TOP. onJumpToDownloader does nothing.
	 */
	private void launchNavigatorViaPoints(final Activity activity) {
		// 构建Poi节点
		double[] end = toGcj02(parkInfoBeam.getMapx(), parkInfoBeam.getMapy());
		BNaviPoint endPoint = new BNaviPoint(end[0], end[1],
				parkInfoBeam.getAddress(), BNaviPoint.CoordinateType.GCJ02);
		// BNaviPoint takes x (longitude) before y, the reverse of LatLng in setData. Both points
		// are the bd09ll degrees the map uses, turned into GCJ02 degrees.
		double[] start = toGcj02(localx, loacly);
		BNaviPoint startPoint = new BNaviPoint(start[0], start[1], address,
				BNaviPoint.CoordinateType.GCJ02);

		BaiduNaviManager.getInstance().launchNavigator(
				activity,
				// 路径规划起点结点
				startPoint,
				// 路径规划终点结点
				endPoint,
				// 指定导航路线方式
				4,
				// 设置真实导航路线算路完毕之后马上进入导航的开关
				true,
				// 设置导航引导界面的类型。
				1, new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(activity,
								BNavigatorActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtras(configParams);
						activity.startActivityForResult(intent, 100);
					}

					@Override
					public void onJumpToDownloader() {

					}
				});
	}

	/**
	 * All three engine callbacks are empty, so neither success nor failure of the engine init is
	 * acted on.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {

		}

		public void engineInitStart() {

		}

		public void engineInitFail() {

		}
	};

}
