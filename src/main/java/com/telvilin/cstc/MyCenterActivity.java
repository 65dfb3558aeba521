/*
 * Shows the signed-in user's personal center: profile, vehicle, one upcoming trip and one parking
 * space, plus links to related screens. onCreate only binds views and click listeners, while
 * onResume re-reads the current user from CarpoolApplication each time the screen returns, fills
 * the profile views and starts two JSONGet requests. Both requests report back through
 * getCallback, where the result code (PUBLISH or CW) decides which block of views the response
 * fills. The shared field type (1 or 2), changed by the radio group, is sent with the trip request
 * and passed to HadRouteActivity.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.bean.ParkingBean;
import com.telvilin.cstc.cache.ImageLoader;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MyCenterActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, InterfaceJSONGet, View.OnClickListener {

	/**
	 * 车主发布的行程
	 */
	private TextView star;
	/**
	 * 乘客已预约的行程
	 */
	private TextView end;
	/**
	 * 用户头像
	 */
	private ImageView head;
	/**
	 * 车主和乘客的单选
	 */
	private RadioGroup group;
	/**
	 * 车主信息
	 */
	private LinearLayout carinfo;
	/**
	 * 车位
	 */
	private LinearLayout mychewei;
	/**
	 * 返回
	 */
	private ImageView back;
	/**
	 * 车型
	 */
	private TextView carbrandtype;
	/**
	 * 车牌号
	 */
	private TextView carno;
	/**
	 * 车牌型号logo
	 */
	private ImageView carbrandico;
	/**
	 * 车牌型号
	 */
	private RelativeLayout carlayout;
	/**
	 * 性别
	 */
	private ImageView sex;
	/**
	 * 城市名字
	 */
	private TextView city;
	/**
	 * 昵称
	 */
	private TextView username;
	/**
	 * 车主和乘客类型
	 */
	private int type = 1;
	/**
	 * 内容为空显示
	 */
	private TextView txttxt;
	/**
	 * 车位信息内容为空显示
	 */
	private TextView txttxttxt;

	/**
	 * 我的行程-乘客 共乘设置
	 */
	private RelativeLayout note1;

	/**
	 * 我的行程 执照
	 */
	private RelativeLayout note;

	/**
	 * 我的车
	 */
	private RelativeLayout mycar;

	/**
	 * 邀请朋友
	 */
	private RelativeLayout share;

	/**
	 * 问题反馈
	 */
	private RelativeLayout quest;

	/**
	 * 更多设置
	 */
	private RelativeLayout set;

	/**
	 * 用户名称
	 */
	private TextView name;

	/**
	 * 停车地址
	 */
	private TextView caraddr;

	/**
	 * 地上 or 地下
	 */
	private TextView addrtype;

	/**
	 * 具体地址
	 */
	private TextView caraddress;
	
	//广告
	private ImageView zsimg ;
	private SharedPreferences preferences;

	/**
	 * Read from preferences in onCreate but not used elsewhere in this class.
	 */
	private int mcount;

	/**
	 * 当前用户
	 */
	private UserEntity user;

	/**
	 * Replaced, not appended to, on each CW response, so it holds only the latest server list.
	 */
	private ArrayList<ParkingBean> parkList = new ArrayList<ParkingBean>();

	/**
	 * 行程列表请求码
	 */

	private final int PUBLISH = 1;

	/**
	 * 车位列表请求码
	 */
	private final int CW = PUBLISH + 1;
	
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are only looked up here; their content is filled in onResume, so edits made on a
		// child screen show up when the user comes back.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		preferences = getSharedPreferences(
				"xdd" + CarpoolApplication.getInstance().getVersionName(), MODE_PRIVATE);
		mcount = preferences.getInt("count", 0);
		zsimg = (ImageView) findViewById(R.id.zsimg);
		imageLoader = new ImageLoader(this);
		user = CarpoolApplication.getInstance().getUser_2();
		share = (RelativeLayout) findViewById(R.id.share);
		share.setOnClickListener(this);
		quest = (RelativeLayout) findViewById(R.id.quest);
		quest.setOnClickListener(this);
		set = (RelativeLayout) findViewById(R.id.set);
		set.setOnClickListener(this);
		note = (RelativeLayout) findViewById(R.id.note);
		note.setOnClickListener(this);
		note1 = (RelativeLayout) findViewById(R.id.note1);
		note1.setOnClickListener(this);
		mycar = (RelativeLayout) findViewById(R.id.mycar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		head = (ImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		txttxt = (TextView) findViewById(R.id.txttxt);
		sex = (ImageView) findViewById(R.id.sex);
		star = (TextView) findViewById(R.id.star);
		end = (TextView) findViewById(R.id.end);
		username = (TextView) findViewById(R.id.username);
		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(this);

		carinfo = (LinearLayout) findViewById(R.id.carinfo);

		mychewei = (LinearLayout) findViewById(R.id.mychewei);
		mychewei.setOnClickListener(this);

		carbrandtype = (TextView) findViewById(R.id.carbrandtype);

		carno = (TextView) findViewById(R.id.carno);
		city = (TextView) findViewById(R.id.city);

		carlayout = (RelativeLayout) findViewById(R.id.carlayout);
		carlayout.setOnClickListener(this);
		carbrandico = (ImageView) findViewById(R.id.carbrandico);

		name = (TextView) findViewById(R.id.name);
		txttxttxt = (TextView) findViewById(R.id.txttxttxt);
		caraddr = (TextView) findViewById(R.id.caraddr);
		addrtype = (TextView) findViewById(R.id.addrtype);
		caraddress = (TextView) findViewById(R.id.caraddress);
	}

	@Override
	public void onResume() {
		// The user is re-read on every resume rather than kept from onCreate; with no user the
		// screen closes and no request is sent.
		user = CarpoolApplication.getInstance().getUser_2();
		if(user==null){
			finish();
		}else{
			user.getCarBrand();
			// The single & evaluates both calls, and the hint is shown only when brand and type
			// are both empty; for example brand "" and type "SUV" displays just "SUV".
			if (user.getCarBrand().equals("")
					& user.getCarType().equals("")) {
				carbrandtype.setText("请选择车型");
			} else {
				carbrandtype.setText(user.getCarBrand() + user.getCarType());
			}
			if (user.getCarNo().equals("")) {
				carno.setText("请填写车牌号");
			} else {
				carno.setText(user.getCarNo());
			}
			if (user.getNickName().equals("")) {
				username.setText("小亿");
			} else {
				username.setText(user.getNickName());
			}
			// Any sex value other than "男", including an empty one, gets the woman icon.
			if (user.getSex().equals("男")) {
				sex.setImageResource(R.drawable.man);
			} else {
				sex.setImageResource(R.drawable.woman);
			}
			city.setText("" + user.getCityName());
			// With a picture URL the loader shows the moren_head_s placeholder until the image
			// arrives; without one, the same default image is decoded here and rounded with
			// ImageTools.
			if (user.getUserPic() != null && !user.getUserPic().equals("")
					) {
				
				imageLoader.DisplayImage(user.getUserPic(), this, head, 200, R.drawable.moren_head_s, "2");
			} else {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.moren_head_s);
				head.setImageBitmap(ImageTools.toRoundBitmap(b));
			}
			imageLoader.DisplayImage(user.getCarbrandicon(), this, carbrandico, 200, R.drawable.stub, "2");
			// Both requests run on every resume; their responses may arrive in either order, which
			// is fine because each fills a separate set of views.
			getPublishList();
			getParkList();
		}
		super.onResume();
	}

	/**
	 * 获得停车位列表
	 */
	private void getParkList() {
		// The anonymous subclass overrides onPreExecute with an empty body, replacing whatever
		// JSONGet does before its request starts.
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		String urlString = ServerIP.PARKINGLIST + "?userid="
				+ user.getUserId();
		// CW tells getCallback to parse this response as a list of ParkingBean.
		get.setResultCode(CW);
		get.execute(urlString);

	}

	/**
	 * 我的行程获取推荐
	 */
	private void getPublishList() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		// The current type (1 or 2) goes into the query, so the trip shown depends on the radio
		// selection at the time of the call.
		String urlString = ServerIP.USERPARKLIST + "?userid="
				+ user.getUserId() + "&type=" + type;
		get.setResultCode(PUBLISH);
		get.execute(urlString);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			finish();

			break;
		case R.id.head:
			//个人信息
			Intent myInfo = new Intent(this, MyInformationActivity.class);
			startActivity(myInfo);
			break;
		case R.id.carlayout:
			//车辆信息
			Intent carInfo = new Intent(this, MyCarInfoActivity.class);
			startActivity(carInfo);
			break;
		case R.id.mychewei:
			//车位管理页面
			Intent parklist = new Intent(this, MyParkingActivity.class);
			startActivity(parklist);
			break;
		case R.id.note:
			//我的行程 执照
			Intent note = new Intent(this, HadRouteActivity.class);
			// The note and note1 rows start HadRouteActivity with the same extras: the current
			// type, the user id and a fixed TYPE of 2.
			note.putExtra("type", type);
			note.putExtra("userId", user.getUserId());
			note.putExtra("TYPE", 2);
			startActivity(note);
			break;
		case R.id.note1:
			//我的行程 乘客
			Intent note1 = new Intent(this, HadRouteActivity.class);
			note1.putExtra("type", type);
			note1.putExtra("userId", user.getUserId());
			note1.putExtra("TYPE", 2);
			startActivity(note1);
			break;
		case R.id.share:
			//邀请朋友
			Intent share = new Intent(this, ShareActivity.class);
			startActivity(share);
			
			
			break;
		case R.id.quest:
			//问题反馈
			Intent quest = new Intent(this, QuestionCallbackActivity.class);
			startActivity(quest);
			
			
			break;
		case R.id.set:
			//更多设置
			Intent moreset = new Intent(this, MoreSetActivity.class);
			startActivity(moreset);
			
			break;

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.one:
			// Selecting one sets type 1, hides the car info block, shows the parking block and
			// reloads the trip. Selecting two does the reverse with type 2. Any other id changes
			// nothing.
			type = 1;
			carinfo.setVisibility(View.GONE);
			mychewei.setVisibility(View.VISIBLE);
			getPublishList();
			break;
		case R.id.two:
			type = 2;
			carinfo.setVisibility(View.VISIBLE);
			mychewei.setVisibility(View.GONE);
			getPublishList();
			break;
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		String message = null;
		// Both request paths end here, so any waiting indicator is hidden before the result is
		// examined.
		hideWaiting();
		// A null or empty result is treated as a network failure and only shows a toast, leaving
		// the previous content in the views.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String success = jsonObject.getString("success");
				// Only the string "1" counts as success; any other value shows the server's
				// error_msg. If that key is missing, the JSONException handler below shows its own
				// toast.
				if (success.equals("1")) {
					JSONArray arrayS;
					switch (resultCode) {
					case PUBLISH:
						JSONArray array = jsonObject.getJSONArray("data");
						ArrayList<ParkInfoBeam> list = new Gson().fromJson(
								array.toString(),
								new TypeToken<List<ParkInfoBeam>>() {
								}.getType());
						// Only the first trip in the list is shown. An empty list blanks the three
						// text views, disables the note1 row and shows the empty hint.
						if (list.size() == 0) {
							name.setText("");
							star.setText("");
							end.setText("");
							note1.setEnabled(false);
							txttxt.setVisibility(View.VISIBLE);
						} else {
							note1.setEnabled(true);
							name.setText(list.get(0).getParkname());
							star.setText(list.get(0).getAddress());
							end.setText(list.get(0).getFreedatename() + "  "
									+ list.get(0).getStarttime() + "-" + list.get(0).getEndtime());
							txttxt.setVisibility(View.GONE);
						}
						break;
					case CW:
						arrayS = jsonObject.getJSONArray("data");
						parkList = new Gson().fromJson(arrayS.toString(),
								new TypeToken<List<ParkingBean>>() {
								}.getType());
						// As with trips, only the first parking space is displayed; an empty list
						// shows txttxttxt but keeps the old address texts.
						if (parkList.size() == 0) {
							txttxttxt.setVisibility(View.VISIBLE);
						} else {
							txttxttxt.setVisibility(View.GONE);
							caraddr.setText(parkList.get(0).getParkno());
							// Category "1" maps to above ground, "2" to underground and "3" to
							// indoor; any other value leaves addrtype with its previous text.
							if (parkList.get(0).getCategory().equals("1")) {
								addrtype.setText("地上车位");
							} else if (parkList.get(0).getCategory().equals("2")) {
								addrtype.setText("地下车位");
							} else if (parkList.get(0).getCategory().equals("3")) {
								addrtype.setText("室内车位");
							}

							caraddress.setText(parkList.get(0)
									.getParkspaceaddress());
						}
						break;
					}
				} else {
					message = jsonObject.getString("error_msg");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// A malformed body or a missing success/data key ends up here, with a generic
				// error toast and no view updates.
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
}
