/*
 * Collects a parking-space listing from a form and sends it to the server as a GET request. The
 * form has two layouts, chosen by the radio group and the intent extra "type". The activity
 * validates the form with judge, then submitCZ or submitQZ builds the URL and hands it to JSONGet,
 * whose reply arrives in getCallback keyed by a request code. On creation it asks the server for
 * the user's stored spaces, and that reply sets hascwflag, which decides whether a stored space is
 * offered or a new one must be typed in. Picker activities report back through onActivityResult.
 * Buttons inside the dialogs are routed to this activity's onClick because every dialog is given
 * this activity as its listener.
 */
package com.telvilin.cstc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.cstc.bean.ParkingBean;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.DateTool;
import com.telvilin.cstc.view.DialogChooseCWType;
import com.telvilin.cstc.view.DialogChooseMode;
import com.telvilin.cstc.view.DialogChooseTime;
import com.telvilin.cstc.view.DialogChoosezq;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CSCaringPublishActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, InterfaceJSONGet {
	private TextView tv_order_ok, time, zhouqi, cwinfo1, cwinfo2, sdate, edate,
			pcmode, title, cx, timeT, pcmodet,titlet;;
	private LinearLayout write, addressl, cwnol, cwtypel, hascw, cxl, cpl,
			pricel;
	private RadioGroup group;
	private TextView cwtype, cwaddr;
	private EditText cwno, titles, remark, price, cp;
	private RadioButton one, two;
	private Dialog chooseModeDialog, choosetimeDialog, choosezqDialog,
			cheweiDialog;
	private LinearLayout s, e, z;
	private ImageView back;
	/**
	 * Form layout selector: 1 shows the space and price fields and submits through submitCZ; 2
	 * shows the car fields and submits through submitQZ. It starts from the intent extra and is
	 * updated by the radio group listener.
	 */
	private int type = 1;
	/**
	 * Schedule mode: 1 is a weekly cycle built from the s1..s7 fields, and 2 is a start/end date
	 * range. The value is sent as the duration parameter.
	 */
	private int MODE = 1;
	/**
	 * Space category sent as the category parameter. The "yes" button sets it to the dialog's
	 * wheel index plus one, so the first item is 1.
	 */
	private int czType = 1;
	// 0是开始日期，1是结束日期，2是地址 ,3选择车系,4我的车位
	private final int ST = 0, ET = 1, ADDR = 2, CHEXI = 3, CHOOSECW = 4;
	/**
	 * s1..s7 hold "n," for each selected weekday and feed getZQs. S1..S7 hold the matching display
	 * labels ending in "/" and feed getZQS. setZhouQi, setYici and checkedChangeListener always
	 * write both sets together, so the two stay in step.
	 */
	private String s1 = "", s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "";
	private String S1 = "", S2 = "", S3 = "", S4 = "", S5 = "", S6 = "", S7 = "";
	/**
	 * address starts empty so judge's length check can fail before any pick. city, latitude and
	 * longitude stay unset until the ADDR result arrives.
	 */
	private String latitude, longitude, city, address = "", stime, etime;
	/**
	 * Request codes passed to JSONGet and matched in getCallback.
	 */
	private final int QIUZU = 111, CHUZU = 222, CW = 333;
	/**
	 * park starts as an empty bean. It is replaced by the first stored space from the CW reply or
	 * by a CHOOSECW pick, and its parkspaceid is what submitCZ sends when hascwflag is set.
	 */
	private ArrayList<ParkingBean> parkList = new ArrayList<ParkingBean>();
	private ParkingBean park = new ParkingBean();
	private UserEntity user;
	/**
	 * True only when the CW reply listed at least one space. It selects the URL shape in submitCZ
	 * and lets judge skip the space number and address checks.
	 */
	private boolean hascwflag = false;
	/**
	 * Car details. They are loaded from user when the second layout is chosen or from the CHEXI
	 * result, and after a successful QIUZU reply they are written back to user.
	 */
	private String typeid, brandId, brandname, typename, brandicon;

	@Override
	protected void onResume() {
		// Reloads the user whenever the activity returns to the foreground, including after a
		// picker activity closes.
		user = CarpoolApplication.getInstance().getUser_2();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sfcaring_publish);
		// user must be set before getCW, which reads user.getUserId().
		user = CarpoolApplication.getInstance().getUser_2();
		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(this);
		one = (RadioButton) this.findViewById(R.id.one);
		two = (RadioButton) this.findViewById(R.id.two);
		titles = (EditText) this.findViewById(R.id.titles);

		cwtype = (TextView) this.findViewById(R.id.cwtype);
		cwno = (EditText) this.findViewById(R.id.cwno);
		cwaddr = (TextView) this.findViewById(R.id.cwaddr);
		cwinfo1 = (TextView) this.findViewById(R.id.cwinfo1);
		cwinfo2 = (TextView) this.findViewById(R.id.cwinfo2);

		pcmode = (TextView) this.findViewById(R.id.pcmode);
		zhouqi = (TextView) this.findViewById(R.id.zhouqi);
		time = (TextView) this.findViewById(R.id.time);
		tv_order_ok = (TextView) this.findViewById(R.id.tv_order_ok);

		remark = (EditText) this.findViewById(R.id.remark);
		price = (EditText) this.findViewById(R.id.price);

		write = (LinearLayout) this.findViewById(R.id.write);
		hascw = (LinearLayout) this.findViewById(R.id.hascw);

		sdate = (TextView) this.findViewById(R.id.sdate);
		edate = (TextView) this.findViewById(R.id.edate);

		s = (LinearLayout) this.findViewById(R.id.s);
		e = (LinearLayout) this.findViewById(R.id.e);
		z = (LinearLayout) this.findViewById(R.id.z);

		back = (ImageView) this.findViewById(R.id.back);

		addressl = (LinearLayout) this.findViewById(R.id.addressl);
		cwnol = (LinearLayout) this.findViewById(R.id.cwnol);
		cwtypel = (LinearLayout) this.findViewById(R.id.cwtypel);

		cxl = (LinearLayout) this.findViewById(R.id.cxl);
		cpl = (LinearLayout) this.findViewById(R.id.cpl);
		pricel = (LinearLayout) this.findViewById(R.id.pricel);
		cx = (TextView) this.findViewById(R.id.cx);
		cp = (EditText) this.findViewById(R.id.cp);
		timeT = (TextView) this.findViewById(R.id.timeT);
		pcmodet = (TextView) this.findViewById(R.id.pcmodet);
		titlet= (TextView) this.findViewById(R.id.titlet);
		title= (TextView) this.findViewById(R.id.title);

		hascw.setOnClickListener(this);
		cx.setOnClickListener(this);
		back.setOnClickListener(this);
		cwaddr.setOnClickListener(this);
		cwtype.setOnClickListener(this);
		pcmode.setOnClickListener(this);
		zhouqi.setOnClickListener(this);
		time.setOnClickListener(this);
		sdate.setOnClickListener(this);
		edate.setOnClickListener(this);
		tv_order_ok.setOnClickListener(this);
		// Applies the weekly default (mode, days and hours). It needs pcmode, zhouqi, time, s, e
		// and z to be looked up first.
		setZhouQi();
		time.setText("8:00 - 18:00");
		stime = "8:00";
		etime = "18:00";
		// The request is asynchronous. When the reply arrives, getCallback changes the space
		// layout only if type is 1 at that moment.
		getCW();
		type = this.getIntent().getIntExtra("type", 1);
		// Changing the checked button lets the group listener registered above apply the layout
		// and labels for the requested type.
		if (type == 2) {
			one.setChecked(false);
			two.setChecked(true);
		} else {
			one.setChecked(true);
			two.setChecked(false);
		}
	}

	/**
	 * Requests PARKINGLIST for this user under code CW. The empty onPreExecute override replaces
	 * JSONGet's own pre-execute step. Any exception while building or starting the request is
	 * dropped without notice.
	 */
	private void getCW() {
		JSONGet get = new JSONGet(this, this) {
			public void onPreExecute() {
			};
		};
		try {
			String urlString = ServerIP.PARKINGLIST + "?userid="
					+ user.getUserId();
			get.setResultCode(CW);
			get.execute(new String[] { urlString });
		} catch (Exception e) {
		}
	}

	private void submitQZ() {
		JSONGet get = new JSONGet(this, this) {
			public void onPreExecute() {
			};
		};
		try {
			String freedate;
			// For a date range, dashes inside each date become dots so the single "-" can separate
			// the start date from the end date.
			if (MODE == 1) {
				freedate = getZQs();
			} else {
				freedate = sdate.getText().toString().trim()
						.replace("-", ".")
						+ "-"
						+ edate.getText().toString().trim().replace("-", ".");
			}
			// Text fields are UTF-8 URL-encoded. mapx, mapy, carbrand and cartype are appended
			// exactly as stored.
			String urlString = ServerIP.QIUZUPUBLISH
					+ "?userid="
					+ user.getUserId()
					+ "&parkname="
					+ URLEncoder.encode(titles.getText().toString().trim(),
							"UTF-8")
					+

					"&address="
					+ URLEncoder.encode(address, "UTF-8")
					+

					"&mapx="
					+ longitude
					+

					"&mapy="
					+ latitude
					+

					"&duration="
					+ MODE
					+

					"&freedate="
					+ URLEncoder.encode(freedate, "UTF-8")
					+

					"&starttime="
					+ URLEncoder.encode(stime, "UTF-8")
					+

					"&endtime="
					+ URLEncoder.encode(etime, "UTF-8")
					+

					"&desc="
					+ URLEncoder.encode(remark.getText().toString().trim()
							.replace("\n", ""), "UTF-8") +
					"&carbrand=" + brandId + "&cartype=" + typeid + "&carno="
					+ URLEncoder.encode(cp.getText().toString().trim(), "UTF-8");
			// The QIUZU code makes getCallback save the car details into user once the publish
			// succeeds.
			get.setResultCode(QIUZU);
			get.execute(new String[] { urlString });
		} catch (Exception e) {
			Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
		}
	}

	private void submitCZ() {
		JSONGet get = new JSONGet(this, this) {
			public void onPreExecute() {
			};
		};
		try {
			String freedate;
			if (MODE == 1) {
				freedate = getZQs();
			} else {
				freedate = sdate.getText().toString().trim()
						.replace("-", ".")
						+ "-"
						+ edate.getText().toString().trim().replace("-", ".");
			}
			String urlString;
			// Without a stored space, every space detail comes from the form. With one, only
			// park's parkspaceid is sent, and the server is left to supply its number, category
			// and location.
			if (!hascwflag) {
				urlString = ServerIP.CHUZUPUBLISH
						+ "?userid="
						+ user.getUserId()
						+ "&parkname="
						+ URLEncoder.encode(titles.getText().toString()
								.trim(), "UTF-8")
						+

						"&parkno="
						+ URLEncoder.encode(cwno.getText().toString().trim(),
								"UTF-8")
						+

						"&category="
						+ czType
						+

						"&address="
						+ URLEncoder.encode(address, "UTF-8")
						+

						"&mapx="
						+ longitude
						+

						"&mapy="
						+ latitude
						+

						"&duration="
						+ MODE
						+

						"&freedate="
						+ URLEncoder.encode(freedate, "UTF-8")
						+

						"&starttime="
						+ URLEncoder.encode(stime, "UTF-8")
						+

						"&endtime="
						+ URLEncoder.encode(etime, "UTF-8")
						+

						"&desc="
						+ URLEncoder.encode(remark.getText().toString().trim()
								.replace("\n", ""), "UTF-8") +
						"&price="
						+ URLEncoder.encode(price.getText().toString().trim(),
								"UTF-8");
			} else {
				urlString = ServerIP.CHUZUPUBLISH
						+ "?userid="
						+ user.getUserId()
						+ "&parkname="
						+ URLEncoder.encode(titles.getText().toString()
								.trim(), "UTF-8")
						+

						"&parkspaceid="
						+ park.getParkspaceid()
						+

						"&duration="
						+ MODE
						+

						"&freedate="
						+ URLEncoder.encode(freedate, "UTF-8")
						+

						"&starttime="
						+ URLEncoder.encode(stime, "UTF-8")
						+

						"&endtime="
						+ URLEncoder.encode(etime, "UTF-8")
						+

						"&desc="
						+ URLEncoder.encode(remark.getText().toString().trim()
								.replace("\n", ""), "UTF-8") +
						"&price="
						+ URLEncoder.encode(price.getText().toString().trim(),
								"UTF-8");
			}
			// The CHUZU reply only shows the server message and closes the activity.
			get.setResultCode(CHUZU);
			get.execute(new String[] { urlString });
		} catch (Exception e) {
			Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_order_ok:
			// Nothing is sent unless judge passes. type then picks which publish method builds the
			// URL.
			if (judge()) {
				if (type == 1) {
					submitCZ();
				} else {
					submitQZ();
				}
			}
			break;
		case R.id.pcmode:
			chooseModeDialog = DialogChooseMode.showDialog(this, this);
			chooseModeDialog.show();
			break;
		case R.id.cwaddr:
			Intent addrIntent = new Intent(this, LocalActivity.class);
			startActivityForResult(addrIntent, ADDR);
			break;
		case R.id.cwtype:
			cheweiDialog = DialogChooseCWType.showDialog(this, this);
			cheweiDialog.show();
			break;
		case R.id.hascw:
			Intent hascwintent = new Intent(this, MyParkingChooseActivity.class);
			startActivityForResult(hascwintent, CHOOSECW);
			break;
		case R.id.time:
			choosetimeDialog = DialogChooseTime.showDialog(this, this);
			choosetimeDialog.show();
			break;
		case R.id.ok:
			// Reads the wheel positions from DialogChooseTime's static fields. The start index
			// must be strictly below the end index, so indexes 2 and 5 become names[2] - names[5],
			// while equal indexes are rejected and the dialog stays open.
			if (DialogChooseTime.time1.getCurrentItem() < DialogChooseTime.time2
					.getCurrentItem()) {
				time.setText(DialogChooseTime.names[DialogChooseTime.time1
						.getCurrentItem()]
						+ " - "
						+ DialogChooseTime.names[DialogChooseTime.time2
								.getCurrentItem()]);
				stime = DialogChooseTime.names[DialogChooseTime.time1
						.getCurrentItem()];
				etime = DialogChooseTime.names[DialogChooseTime.time2
						.getCurrentItem()];
				choosetimeDialog.dismiss();
			} else {
				Toast.makeText(this, "开始时间小于结束时间", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sdate:
			Intent sdateIntent = new Intent(this, ChooseDateActivity.class);
			startActivityForResult(sdateIntent, ST);
			break;
		case R.id.edate:
			Intent edateIntent = new Intent(this, ChooseDateActivity.class);
			startActivityForResult(edateIntent, ET);
			break;
		case R.id.zhouqi:
			// The day dialog opens only in weekly mode. It gets the current "1,2,…" selection to
			// preset its checkboxes and a listener that writes the s/S fields.
			if (MODE == 1) {
				choosezqDialog = DialogChoosezq.showDialog(this, this,
						getZQs(), new checkedChangeListener());
				choosezqDialog.show();
			}
			break;
		case R.id.sure:
			// An empty getZQS result means no day is checked, so the dialog stays open.
			if (getZQS().length() != 0) {
				zhouqi.setText(getZQS());
				choosezqDialog.dismiss();
			} else {
				Toast.makeText(this, "请选择周期", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zq:
			setZhouQi();
			chooseModeDialog.dismiss();
			break;
		case R.id.yc:
			setYici();
			chooseModeDialog.dismiss();
			break;
		case R.id.cx:
			Intent intent = new Intent(this, ChooseBrandActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, CHEXI);
			break;
		case R.id.yes:
			cwtype.setText(DialogChooseCWType.names[DialogChooseCWType.time1
					.getCurrentItem()]);
			// Adding one turns the zero-based wheel index into the category code sent to the
			// server.
			czType = DialogChooseCWType.time1.getCurrentItem() + 1;
			cheweiDialog.dismiss();
			break;
		}
	}

	/**
	 * Joins the S1..S7 labels and drops the trailing "/". For example, with only S1 and S3 set,
	 * "一/三/" becomes "一/三" and is returned with the prefix. When no day is set it returns "",
	 * which the sure button treats as no selection.
	 */
	public String getZQS() {
		String r = S1 + S2 + S3 + S4 + S5 + S6 + S7;
		String result = "";
		if (r.length() == 0) {
			return result;
		}
		result = r.substring(0, r.length() - 1);
		return "周" + result;
	}

	/**
	 * Resets to Monday–Friday and 8:00 - 18:00; Saturday and Sunday are cleared.
	 */
	private void setZhouQi() {
		s1 = "1,";
		s2 = "2,";
		s3 = "3,";
		s4 = "4,";
		s5 = "5,";
		s6 = s7 = S6 = S7 = "";
		S1 = "一/";
		S2 = "二/";
		S3 = "三/";
		S4 = "四/";
		S5 = "五/";
		MODE = 1;
		pcmode.setText("周期");
		zhouqi.setText("周一至周五");
		time.setText("8:00 - 18:00");
		stime = "8:00";
		etime = "18:00";
		s.setVisibility(View.GONE);
		e.setVisibility(View.GONE);
		z.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to date-range mode. It clears every day field so getZQs yields nothing, fills both
	 * dates with today using dots, and sets the hours from now until DateTool's two-hours-later
	 * value.
	 */
	private void setYici() {
		s1 = "";
		s2 = "";
		s3 = "";
		s4 = "";
		s5 = "";
		s6 = "";
		s7 = "";
		S1 = "";
		S2 = "";
		S3 = "";
		S4 = "";
		S5 = "";
		S6 = "";
		S7 = "";
		MODE = 2;
		pcmode.setText("短期");
		s.setVisibility(View.VISIBLE);
		e.setVisibility(View.VISIBLE);
		z.setVisibility(View.GONE);

		sdate.setText(DateTool.getToday().replace("-", "."));
		edate.setText(DateTool.getToday().replace("-", "."));
		stime = DateTool.getNowHourMin();
		etime = DateTool.nextTwoHour();
		time.setText(stime + " - " + etime);
	}

	/**
	 * Joins s1..s7 and drops the trailing comma, so "1," plus "5," gives "1,5". In date-range mode
	 * it returns "".
	 */
	public String getZQs() {
		String result = "";
		if (MODE == 1) {
			String r = s1 + s2 + s3 + s4 + s5 + s6 + s7;
			result = r.substring(0, r.length() - 1);
		}
		return result;
	}

	/**
	 * Returns false at the first failed check and shows a toast. It checks fields for the current
	 * layout first, then fields for the current schedule mode. With a stored space selected, the
	 * number and address checks are skipped because submitCZ sends only the space id.
	 */
	private boolean judge() {
		if (type == 1) {
			if (titles.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (!hascwflag) {
				if (cwno.getText().toString().trim().length() <= 0) {
					Toast.makeText(this, "请填写车位编号", Toast.LENGTH_SHORT).show();
					return false;
				}
				if (address.length() <= 0) {
					Toast.makeText(this, "请选择车位地址", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (time.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请填写空闲时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (price.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "车位租金", Toast.LENGTH_SHORT).show();
				return false;
			}

		} else {
			if (titles.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请填写停车点", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (address.length() <= 0) {
				Toast.makeText(this, "请选择车位地址", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (time.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请填写停车时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (cx.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请选择车系", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (cp.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请填写车牌号", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (MODE == 1) {
			if (zhouqi.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请选择重复周期", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (sdate.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (edate.getText().toString().trim().length() <= 0) {
				Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Only a return value of exactly 1 from DateTool.campare passes. Any other value
			// blocks submission.
			if (DateTool.campare(sdate.getText().toString().trim(), edate
					.getText().toString().trim()) != 1) {
				Toast.makeText(this, "开始时间必须早于结束时间", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ST:
				sdate.setText(data.getStringExtra("date"));
				break;
			case ET:
				edate.setText(data.getStringExtra("date"));
				break;
			case CHOOSECW:
				// Replaces park with the space picked in MyParkingChooseActivity, so submitCZ
				// sends that id.
				park.setParkspaceid(data.getExtras().getString("id"));
				park.setParkno(data.getExtras().getString("no"));
				park.setParkspaceaddress(data.getExtras().getString("addr"));
				park.setCategory(data.getExtras().getString("type"));
				park.setParkspacemapx(data.getExtras().getString("x"));
				park.setParkspacemapy(data.getExtras().getString("y"));
				String state = "";
				// Category codes "1", "2" and "3" map to the three display labels. Any other code
				// leaves the label empty.
				if (park.getCategory().equals("1")) {
					state = "地上车位";
				} else if (park.getCategory().equals("2")) {
					state = "地下车位";
				} else if (park.getCategory().equals("3")) {
					state = "室内车位";
				}
				cwinfo1.setText(park.getParkno() + "    " + state);
				cwinfo2.setText(park.getParkspaceaddress());
				break;
			case CHEXI:
				typeid = data.getStringExtra("typeid");
				brandId = data.getStringExtra("brandId");
				brandname = data.getStringExtra("brandname");
				typename = data.getStringExtra("typename");
				brandicon = data.getStringExtra("typeIcon");
				cx.setText(data.getStringExtra("typename"));
				break;
			case ADDR:
				city = data.getStringExtra("city");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				address = data.getStringExtra("address");
				// The city is shown in front of the address unless it matches the saved locCity
				// value or already appears in the address. Html.fromHtml renders any markup in the
				// address.
				if (city.equals(CarpoolApplication.getInstance().getParem("locCity")) || address.contains(city)) {
					cwaddr.setText(Html.fromHtml(address));
				} else {
					cwaddr.setText(city + Html.fromHtml(address));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		// A null or empty reply is treated as a network failure. A success value other than "1"
		// shows the server's error_msg. A malformed reply is only printed.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("success").equals("1")) {
					switch (resultCode) {
					case QIUZU:
						Toast.makeText(this, jo.getString("data"),
								Toast.LENGTH_SHORT).show();
						// Persisting the car details through UserService lets the second layout
						// later prefill cx and cp and disable them.
						user.setCarBrand(brandname);
						user.setCarBrandId(brandId);
						user.setCarType(typename);
						user.setCarTypeId(typeid);
						user.setCarbrandicon(brandicon);
						user.setCarNo(cp.getText().toString().trim());
						UserService.updateUserEntity(user);
						finish();
						break;
					case CHUZU:
						Toast.makeText(this, jo.getString("data"),
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					case CW:
						JSONArray data = jo.getJSONArray("data");
						// Gson maps the data array into ParkingBean objects. The first entry
						// becomes the default park shown in cwinfo1 and cwinfo2.
						parkList = new Gson().fromJson(data.toString(),
								new TypeToken<List<ParkingBean>>() {
								}.getType());
						if (parkList.size() == 0) {
							hascwflag = false;
						} else {
							hascwflag = true;
							park = parkList.get(0);
							String state = "";
							if (parkList.get(0).getCategory().equals("1")) {
								state = "地上车位";
							} else if (parkList.get(0).getCategory()
									.equals("2")) {
								state = "地下车位";
							} else if (parkList.get(0).getCategory()
									.equals("3")) {
								state = "室内车位";
							}
							cwinfo1.setText(parkList.get(0).getParkno()
									+ "    " + state);
							cwinfo2.setText(parkList.get(0)
									.getParkspaceaddress());
						}
						// In the second layout the stored-space views stay hidden no matter what
						// this reply contains.
						if (type == 1) {
							if (hascwflag) {
								hascw.setVisibility(View.VISIBLE);
								addressl.setVisibility(View.GONE);
								cwnol.setVisibility(View.GONE);
								cwtypel.setVisibility(View.GONE);
							} else {
								hascw.setVisibility(View.GONE);
								addressl.setVisibility(View.VISIBLE);
								cwnol.setVisibility(View.VISIBLE);
								cwtypel.setVisibility(View.VISIBLE);
							}
						}

						break;

					}

				} else {
					Toast.makeText(this, jo.getString("error_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Passed to DialogChoosezq to track the weekday checkboxes. For each checkbox id it sets the
	 * matching sN to its day number plus a comma and SN to its label, or clears both when
	 * unchecked; the seventh box writes "7,".
	 */
	public class checkedChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.one:
				if (isChecked) {
					s1 = "1,";
					S1 = "一/";
				} else {
					s1 = "";
					S1 = "";
				}
				break;
			case R.id.two:
				if (isChecked) {
					s2 = "2,";
					S2 = "二/";
				} else {
					s2 = "";
					S2 = "";
				}
				break;
			case R.id.three:
				if (isChecked) {
					s3 = "3,";
					S3 = "三/";
				} else {
					s3 = "";
					S3 = "";
				}
				break;
			case R.id.four:
				if (isChecked) {
					s4 = "4,";
					S4 = "四/";
				} else {
					s4 = "";
					S4 = "";
				}
				break;
			case R.id.five:
				if (isChecked) {
					s5 = "5,";
					S5 = "五/";
				} else {
					s5 = "";
					S5 = "";
				}
				break;
			case R.id.six:
				if (isChecked) {
					s6 = "6,";
					S6 = "六/";
				} else {
					s6 = "";
					S6 = "";
				}
				break;
			case R.id.seven:
				if (isChecked) {
					s7 = "7,";
					S7 = "日/";
				} else {
					s7 = "";
					S7 = "";
				}
				break;

			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.one:
			type = 1;
			if (hascwflag) {
				hascw.setVisibility(View.VISIBLE);
				addressl.setVisibility(View.GONE);
				cwnol.setVisibility(View.GONE);
				cwtypel.setVisibility(View.GONE);
			} else {
				hascw.setVisibility(View.GONE);
				addressl.setVisibility(View.VISIBLE);
				cwnol.setVisibility(View.VISIBLE);
				cwtypel.setVisibility(View.VISIBLE);
			}
			cxl.setVisibility(View.GONE);
			cpl.setVisibility(View.GONE);
			pricel.setVisibility(View.VISIBLE);
			timeT.setText("空闲时间");
			pcmodet.setText("出租模式");
			titlet.setText("标        题");
			remark.setHint("例如可以按月出租等等");
			title.setText("发布出租信息");
			break;
		case R.id.two:
			type = 2;
			addressl.setVisibility(View.VISIBLE);
			hascw.setVisibility(View.GONE);
			cwnol.setVisibility(View.GONE);
			cwtypel.setVisibility(View.GONE);
			cxl.setVisibility(View.VISIBLE);
			cpl.setVisibility(View.VISIBLE);
			pricel.setVisibility(View.GONE);

			// The car details are reloaded from user on every switch to this layout, replacing any
			// earlier CHEXI pick. Saved values disable cx and cp so the stored car is reused.
			typeid=user.getCarTypeId();
			brandId=user.getCarBrandId();
			brandname=user.getCarBrand();
			typename=user.getCarType();
			brandicon=user.getCarbrandicon();
			if(typename!=null&&typename.length()>0){
				cx.setEnabled(false);
			}else{
				cx.setEnabled(true);
			}
			if(user.getCarNo()!=null&&user.getCarNo().length()>0){
				cp.setEnabled(false);
			}else{
				cp.setEnabled(true);
			}
			cx.setText(typename);
			cp.setText(user.getCarNo());
			timeT.setText("停车时间");
			pcmodet.setText("求租模式");
			titlet.setText("停  车  点");
			remark.setHint("例如需要签订租赁合同等等");
			title.setText("发布求租信息");

			break;
		}
	}
}
