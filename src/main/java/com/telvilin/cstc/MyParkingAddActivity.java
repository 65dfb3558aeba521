/*
 * Lets the user register a parking space by typing its number, picking a category in a dialog and
 * choosing a location in LocalActivity, then submitting. The location comes back through
 * onActivityResult and fills city, latitude, longitude and address, while the category dialog's
 * confirm click sets czType. On submit, judge checks that a number was typed and an address
 * chosen. Only then does getCW send everything as one GET request, and getCallback closes the
 * screen once the server reports success.
 */
package com.telvilin.cstc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.DialogChooseCWType;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyParkingAddActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONGet {
	private TextView cwaddr, cwtype, tv_order_ok;
	private ImageView back;
	private EditText cwno;
	/**
	 * Request code for LocalActivity; onActivityResult reads the location extras only when the
	 * result carries this code.
	 */
	private final int ADDR = 1;
	private String city, latitude, longitude;
	/**
	 * Category sent to the server, counted from 1; the dialog's confirm click sets it to the
	 * chosen index plus one.
	 */
	private int czType = 1;
	/**
	 * Stays empty until a location is picked, and judge relies on that to block submitting without
	 * an address.
	 */
	private String address = "";
	private Dialog cheweiDialog;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking_add);
		user=CarpoolApplication.getInstance().getUser_2();
		cwtype = (TextView) findViewById(R.id.cwtype);
		cwno = (EditText) findViewById(R.id.cwno);
		cwaddr = (TextView) findViewById(R.id.cwaddr);
		tv_order_ok = (TextView) findViewById(R.id.tv_order_ok);
		back = (ImageView) findViewById(R.id.back);
		cwaddr.setOnClickListener(this);
		cwtype.setOnClickListener(this);
		tv_order_ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void getCW() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		try {
			// The parking number and address are URL-encoded as UTF-8, category is the 1-based
			// czType, and longitude goes out as mapx while latitude goes out as mapy.
			String url = ServerIP.ADDPARKING + "?" + "userid=" + user.getUserId() + "&"
					+ "parkno=" + URLEncoder.encode(cwno.getText().toString().trim(),"UTF-8")
					+ "&" + "category=" + czType + "&" + "address=" +URLEncoder.encode(address,"UTF-8")+"&"
					+ "mapx="+longitude+"&mapy="+latitude;
			get.execute(new String[] { url });
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_order_ok:
			if (judge()) {
				getCW();
			}
			break;
		case R.id.cwtype:
			cheweiDialog = DialogChooseCWType
					.showDialog(MyParkingAddActivity.this,
							MyParkingAddActivity.this);
			cheweiDialog.show();
			break;
		case R.id.cwaddr:
			Intent intent = new Intent(this, LocalActivity.class);
			startActivityForResult(intent, ADDR);
			break;
		// Confirm button of the category dialog, which was given this activity as its listener;
		// choosing the item at index 1 shows names[1] and sets czType to 2.
		case R.id.yes:
			cwtype.setText(DialogChooseCWType.names[DialogChooseCWType.time1
					.getCurrentItem()]);
			czType = DialogChooseCWType.time1.getCurrentItem() + 1;
			cheweiDialog.dismiss();
			break;
		}
	}

	private boolean judge() {
		boolean isGo = false;
		if (cwno.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
		} else if (address.length() <= 0) {
			Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
		} else {
			isGo = true;
		}
		return isGo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDR:
				city = data.getStringExtra("city");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				address = data.getStringExtra("address");
				// If the picked city equals the stored locCity, or the address already names it,
				// the address is shown alone; otherwise the city is put in front. Joining the city
				// with the Spanned from Html.fromHtml yields a plain String, so markup styling is
				// lost in that branch.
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
		hideWaiting();
		if (result!=null && !"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// Only "1" counts as success; any other value leaves the screen open with no
				// message.
				if (json.getString("success").equals("1")) {
					Toast.makeText(this, "已添加", Toast.LENGTH_LONG).show();
					finish();
				} 
			} catch (JSONException e) {
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

}
