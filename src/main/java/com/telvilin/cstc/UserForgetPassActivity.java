/*
 * Resets a forgotten password in two network rounds: sendCode asks the server to text a code to
 * the typed mobile, then submit sends the mobile, the new password twice and the code. Both
 * requests run through JSONGet and return to getCallback, which tells them apart by the result
 * code set before execute. A successful code request stores the mobile in yanzm and starts
 * getSecound, whose background thread posts to handler once a second to relabel the button and
 * finally re-enable it and clear yanzm. judge blocks submit while yanzm is empty or the countdown
 * is at zero, so a code must be requested first.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.Constant;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.StringHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserForgetPassActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private Button back, submit, sendCode;
	private EditText phone,pass,passagain,code;
	private String phoneS,passS,passaS,codeS;
	/**
	 * Tags attached to each JSONGet so getCallback knows whether a response answers the code
	 * request or the reset.
	 */
	private int CODE=0,PASS=1;
	private String yanzm="";//the mobile the code was sent to; the server checks the code
	/**
	 * Remaining countdown seconds; decremented on the countdown thread, read on the UI thread by
	 * the handler and judge, and reset to Constant.SECONDE when the countdown ends.
	 */
	private int secound=Constant.SECONDE;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_forget_pass);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		submit=(Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		sendCode=(Button) findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
		phone=(EditText) findViewById(R.id.phone);
		pass=(EditText) findViewById(R.id.pass);
		passagain=(EditText) findViewById(R.id.passagain);
		code=(EditText) findViewById(R.id.code);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Eleven characters only recolours the send button; the real check is
				// StringHelper.checkPhoneNumber in onClick, so the button still reacts at other
				// lengths.
				if(arg0.toString().length()==11){
					sendCode.setBackgroundResource(R.color.main_color_blue);
				}else{
					sendCode.setBackgroundResource(R.color.light_gray);
				}
			}
		});
		//软键盘处理
		phone.setCursorVisible(false);
		// Cursors stay hidden until a field is touched; returning false lets the touch continue,
		// so the field still gains focus and brings up the keyboard.
		phone.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				phone.setCursorVisible(true);
				return false;
			}
		});
		pass.setCursorVisible(false);
		pass.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pass.setCursorVisible(true);
				return false;
			}
		});
		passagain.setCursorVisible(false);
		passagain.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 passagain.setCursorVisible(true);
				return false;
			}
		});
		code.setCursorVisible(false);
		code.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				code.setCursorVisible(true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// Trimmed values are kept in fields because getCallback later stores passS; judge
			// itself checks the untrimmed field text.
			phoneS=phone.getText().toString().trim();
			passS=pass.getText().toString().trim();
			passaS=passagain.getText().toString().trim();
			codeS=code.getText().toString().trim();
			if(judge()){
				// Shows the waiting indicator before the request starts; getCallback hides it
				// again whatever the outcome.
				JSONGet mJSONGet = new JSONGet(UserForgetPassActivity.this, this){
					public void onPreExecute() {
						showWaiting();
					};
					
				};
				// Only the two passwords are URL-encoded; mobile and code go in as typed, after
				// judge has checked the phone format and the code length.
				String reqPath = ServerIP.GETBACKPASS + "?mobile="+phoneS+"&password="+URLEncoder.encode(passS.trim())+"&password1="+URLEncoder.encode(passaS.trim())+"&sms_verify="+codeS;
				mJSONGet.setResultCode(PASS);
				mJSONGet.execute(reqPath);
			}
			break;
		case R.id.sendCode:
			if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
				Toast.makeText(UserForgetPassActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				JSONGet mJSONGet = new JSONGet(UserForgetPassActivity.this, this){
					public void onPreExecute() {
						showWaiting();
					};
					
				};
				mJSONGet.setResultCode(CODE);
				String ljString = ServerIP.GETYANZM+"?mobile="+phone.getText().toString().trim()+"&msgtype=maintenance";
				mJSONGet.execute(ljString);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getCallback(int resultcode, String json) {
		hideWaiting();
		// A null or empty body is treated as a network failure, so neither branch runs and no
		// countdown starts.
		if (json == null || "".equals(json)) {
			Toast.makeText(UserForgetPassActivity.this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		} else {
			if (CODE==resultcode) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int success = jsonObject.getInt("success");
					// success 0 means the server refused; its error_msg is shown through handler
					// message 3.
					if (success == 0) {
						Message msg=new Message();
						msg.what=3;
						msg.obj=jsonObject.getString("error_msg");
						handler.sendMessage(msg);
					} else {
						// The mobile is recorded only after the server confirms sending, which is
						// what lets judge accept a later submit.
						yanzm=phone.getText().toString().trim();
						getSecound();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserForgetPassActivity.this, "出错了", Toast.LENGTH_LONG).show();
				}
			}else if(PASS==resultcode){
				try {
					JSONObject jsonObject = new JSONObject(json);
					int success = jsonObject.getInt("success");
					if (success == 0) {
						Toast.makeText(UserForgetPassActivity.this, jsonObject.getString("error_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						// After a successful reset, a locally stored user, if there is one, gets
						// the new password too.
						UserEntity user=UserService.getUser();
						if(user!=null){
							user.setUserPass(passS);
							UserService.updateUserEntity(user);
						}			
						Toast.makeText(UserForgetPassActivity.this, jsonObject.getString("data"),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserForgetPassActivity.this, "出错了", Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}
	/**
	 * Created during activity construction on the main thread, so messages from the countdown
	 * thread are handled on the UI thread: 0 relabels the button, 1 resets the countdown and
	 * clears yanzm, 3 shows a toast.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sendCode.setText("剩余"+secound+"秒");
				break;
			case 1:
				secound=Constant.SECONDE;
				sendCode.setText("发送验证码");
				sendCode.setEnabled(true);
				yanzm="";
				break;
			case 3:
				Toast.makeText(UserForgetPassActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Counts the verification code's remaining seconds down once per second; the send button is
	 * off meanwhile, and the count stops once the screen is finishing.
	 */
	public void getSecound(){
		sendCode.setText("剩余"+secound+"秒");
		sendCode.setEnabled(false);
		new Thread(){
			public void run() {
				try {
					// With secound starting at 3, the loop runs for i = 3, 2, 1, 0; secound drops
					// to 2, 1, 0, -1, and the posts are 0, 0, 0, 1. While secound is 0 judge
					// rejects the code; message 1 then restores Constant.SECONDE. Posting stops
					// once the activity is finishing.
					for (int i=secound;i>=0;i--) {
						Thread.sleep(1000);
						if (isFinishing()) return;
						Message msg = new Message();
						msg.what = 0;
						secound--;
						if (i == 0) {
							msg.what=1;
						}
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	/**
	 * Runs the checks in order and toasts only the first failure: phone format, password of at
	 * least 6 characters, a non-empty 4-character code, then an active code.
	 */
	private boolean judge(){
		boolean isGo=false;
		if(!StringHelper.checkPhoneNumber(phone.getText().toString())){
			Toast.makeText(UserForgetPassActivity.this, "手机号输入错误!", Toast.LENGTH_SHORT).show();
		}else if(pass.getText().toString().length()<6){
			Toast.makeText(UserForgetPassActivity.this, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isEmpty(code.getText().toString())) {
			Toast.makeText(UserForgetPassActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else if (code.getText().toString().length()!=4) {
			Toast.makeText(UserForgetPassActivity.this, "请输入验证码的正确长度！", Toast.LENGTH_SHORT).show();
		} else if (secound==0||yanzm.equals("")) {
			Toast.makeText(UserForgetPassActivity.this, "验证码已过期！", Toast.LENGTH_SHORT).show();
		} else {
			isGo=true;
		}
		return isGo;
	}
}
