/*
 * Shows and edits the user's car: model, plate and frame number. Plate and frame edits go to
 * ChangeMyInfoActivity with a type code and appear when onResume re-reads the stored user. A model
 * picked in ChooseBrandActivity is held in fields and sent to CHNAGEINFO with type 8. Only when
 * getCallback sees success are those fields copied into the user, saved through UserService and
 * redrawn by getData.
 */
package com.telvilin.cstc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.cstc.cache.ImageLoader;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车: car model (ChooseBrandActivity, CHNAGEINFO type 8 with "brandId,typeId"), plate
 * (ChangeMyInfoActivity type 5) and frame number (type 6).
 */
public class MyCarInfoActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	/**
	 * Loads the brand icon into carbrandico in getData.
	 */
	public ImageLoader imageLoader;
	private ImageView back;
	/**
	 * 车型logo
	 */
	private ImageView carbrandico;
	/**
	 * 车型, 车牌号, 车架号
	 */
	private TextView cartype, carno, carfnum;
	private UserEntity user;
	/**
	 * 选择的车型, kept until the server accepts it
	 */
	private String typeid, brandId, brandname, typename, brandicon;
	// flag
	private final int CHANGE_INFO = 3;
	private final int CHEXI = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info);
		imageLoader = new ImageLoader(getApplicationContext());
		back = (ImageView) findViewById(R.id.back);
		carbrandico = (ImageView) findViewById(R.id.carbrandico);
		cartype = (TextView) findViewById(R.id.cartype);
		carno = (TextView) findViewById(R.id.carno);
		carfnum = (TextView) findViewById(R.id.carfnum);
		back.setOnClickListener(this);
		cartype.setOnClickListener(this);
		carno.setOnClickListener(this);
		carfnum.setOnClickListener(this);
	}

	/**
	 * Re-reads the stored user, so the values changed in ChangeMyInfoActivity show on return.
	 */
	@Override
	protected void onResume() {
		user = CarpoolApplication.getInstance().getUser_2();
		getData();
		super.onResume();
	}

	/**
	 * Fills the three rows from user, showing a prompt instead of a value when StringHelper.isNull
	 * holds; the model row shows its prompt only when both brand and type are empty.
	 */
	private void getData() {
		if (StringHelper.isNull(user.getCarBrand()) && StringHelper.isNull(user.getCarType())) {
			cartype.setText("请选择车型");
		} else {
			cartype.setText(user.getCarBrand() + user.getCarType());
		}
		if (StringHelper.isNull(user.getCarNo())) {
			carno.setText("请填写车牌号");
		} else {
			carno.setText(user.getCarNo());
		}
		if (StringHelper.isNull(user.getCarfnum())) {
			carfnum.setText("请填写车架号");
		} else {
			carfnum.setText(user.getCarfnum());
		}
		imageLoader.DisplayImage(user.getCarbrandicon(), this, carbrandico, 200, R.drawable.stub, "2");
	}

	/** 更改车型 */
	private void changeCar() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		// Type 8 takes value as "brandId,typeid"; for example, brand 12 with type 345 sends
		// value=12,345.
		String urlString = ServerIP.CHNAGEINFO + "?userid=" + user.getUserId() + "&type=8&value=" + brandId
				+ "," + typeid;
		// No result code is set; getCallback treats every answer as the reply to this request, the
		// only one sent here.
		get.execute(urlString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cartype:
			Intent intent = new Intent(this, ChooseBrandActivity.class);
			startActivityForResult(intent, CHEXI);
			break;
		case R.id.carno:
			Intent intent1 = new Intent(this, ChangeMyInfoActivity.class);
			intent1.putExtra("name", "车牌号: ");
			intent1.putExtra("content", user.getCarNo());
			// The type code selects the field: 5 for the plate, and 6 below for the frame number.
			intent1.putExtra("type", "5");
			startActivityForResult(intent1, CHANGE_INFO);
			break;
		case R.id.carfnum:
			Intent intent2 = new Intent(this, ChangeMyInfoActivity.class);
			intent2.putExtra("name", "车架号: ");
			intent2.putExtra("content", user.getCarfnum());
			intent2.putExtra("type", "6");
			startActivityForResult(intent2, CHANGE_INFO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The plate and frame number are stored by ChangeMyInfoActivity itself; onResume shows them.
		if (resultCode == Activity.RESULT_OK && requestCode == CHEXI) {
			// These stay pending until the server accepts the change; a failed request leaves the
			// user's stored car as it was.
			typeid = data.getStringExtra("typeid");
			brandId = data.getStringExtra("brandId");
			brandname = data.getStringExtra("brandname");
			typename = data.getStringExtra("typename");
			brandicon = data.getStringExtra("typeIcon");
			changeCar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On success the pending choice is written into the user, saved, then redrawn, so
				// the screen never shows a model the server refused.
				if (jsonObject.getString("success").equals("1")) {
					Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					user.setCarBrand(brandname);
					user.setCarType(typename);
					user.setCarBrandId(brandId);
					user.setCarTypeId(typeid);
					user.setCarbrandicon(brandicon);
					UserService.updateUserEntity(user);
					getData();
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With a null or empty reply, the pending choice is not applied.
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
}
