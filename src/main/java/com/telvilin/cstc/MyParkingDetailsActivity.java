/*
 * Shows one parking space passed in through intent extras and lets the user make it the default or
 * delete it. Both actions send a GET with the space id and tag it with setResultCode. getCallback
 * tells the two replies apart by comparing resultCode with DELETE and MOREN. Deleting first asks
 * for confirmation in a ChooseDialog built with this activity, and its ok and cancel clicks arrive
 * back in onClick.
 */
package com.telvilin.cstc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.view.ChooseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyParkingDetailsActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet{
	private ImageView back;
	private TextView moren,delete,addrtype,addrno,address;
	private String id,type,no,addr;
	/**
	 * Tags for the two requests; getCallback switches on these same values.
	 */
	private final int DELETE=0,MOREN=1;
	private Dialog noticeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking_details);
		id=getIntent().getStringExtra("id");
		type=getIntent().getStringExtra("type");
		no=getIntent().getStringExtra("no");
		addr=getIntent().getStringExtra("addr");
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		addrtype=(TextView) findViewById(R.id.addrtype);
		addrno=(TextView) findViewById(R.id.addrno);
		address=(TextView) findViewById(R.id.address);
		delete=(TextView) findViewById(R.id.delete);
		moren=(TextView) findViewById(R.id.moren);
		moren.setOnClickListener(this);
		delete.setOnClickListener(this);
		// Category codes "1", "2" and "3" each pick a label; any other code leaves addrtype with
		// its layout text.
		if(type.equals("1")){
			addrtype.setText("地上车位");
		}else if(type.equals("2")){
			addrtype.setText("地下车位");
		}else if(type.equals("3")){
			addrtype.setText("室内车位");
		}
		addrno.setText(no);
		address.setText(addr);
	}
	private void getDeletePark(){
		JSONGet get=new JSONGet(this, this) {
			@Override
			public void onPreExecute() {				
			}
		};
		String url=ServerIP.DELETEPARKING+"?parkspaceid="+id;
		get.setResultCode(DELETE);
		get.execute(new String[]{url});
	}
	private void setMorenPark(){
		JSONGet get=new JSONGet(this, this) {
			@Override
			public void onPreExecute() {				
			}
		};
		String url=ServerIP.SETMORENPARK+"?parkspaceid="+id;
		get.setResultCode(MOREN);
		get.execute(new String[]{url});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.moren:
			setMorenPark();
			break;
		case R.id.delete:
			// The warning says that deleting the space also deletes the rental posts published for
			// it; the delete request goes out only after the ok button is pressed.
			noticeDialog = ChooseDialog.showDialog(MyParkingDetailsActivity.this,
	                MyParkingDetailsActivity.this, "若删除该车位，您之前发布的出租信息也将被删除。", "确认删除？", "确认", "取消");
			noticeDialog.show();
			break;
		// ok and cancel both dismiss noticeDialog, which was set by the delete click that showed
		// it.
		case R.id.ok:
			noticeDialog.dismiss();
			getDeletePark();
			break;
		case R.id.cancel:
			noticeDialog.dismiss();
			break;
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				 JSONObject jsonObj = new JSONObject(result);
                 if(jsonObj.getString("success").equals("1")){
                	 switch(resultCode){
                	 // A successful delete closes this screen, while setting the default keeps it
                	 // open.
                	 case DELETE:
                		 Toast.makeText(this,"车位已删除", Toast.LENGTH_LONG).show();
                		 finish();
                		 break;
                	 case MOREN:
                		 Toast.makeText(this,"设置成功", Toast.LENGTH_LONG).show();
                		 break;
                	 }
                 }else{
                	 // Any success value other than "1" shows the server's error_msg.
                	 Toast.makeText(this, jsonObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                 }
			} catch (JSONException e) {
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

}
