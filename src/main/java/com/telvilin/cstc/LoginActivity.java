/*
 * A login screen for a phone number and password. It validates both fields locally, sends them to
 * the login URL through JSONGet, and on a success reply stores the returned user with saveUser
 * before finishing with RESULT_OK. The registration screen is opened for a result, and a
 * successful registration also ends this screen with RESULT_OK. The forgot-password link opens its
 * own screen without waiting for a result.
 */
package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.StringHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,InterfaceJSONGet {

	private ImageView back;
	private EditText account;
	private EditText password;
	private Button login;
	private TextView forget;
	private Button regist;
	/**
	 * Request code for the registration screen, matched in onActivityResult.
	 */
	private final int REGIST = 1;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		back = (ImageView)findViewById(R.id.back);//返回     
		back.setOnClickListener(this);
		account = (EditText)findViewById(R.id.account);
		password = (EditText)findViewById(R.id.password);
		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		forget = (TextView)findViewById(R.id.forget);
		forget.setOnClickListener(this);
		regist = (Button)findViewById(R.id.regist);
		regist.setOnClickListener(this);
		// Cursors stay hidden until a field is first touched; the touch listeners return false, so
		// normal focus and keyboard handling still runs.
		account.setCursorVisible(false);
		password.setCursorVisible(false);
		
		account.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				account.setCursorVisible(true);
				return false;
			}
		});
		
		password.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				password.setCursorVisible(true);
				return false;
			}
		});
		
		account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Visual only: exactly 11 characters turns the button orange, but clicks are not
				// blocked, and judge does the real checks.
				if(s.toString().length()==11){
					login.setBackgroundResource(R.drawable.corners_bg_orange);
				}else{
					login.setBackgroundResource(R.drawable.corners_bg_gray1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	private void login(String tel,String psw){
		
			// This activity is both the context and the callback target; the waiting indicator
			// shown here is hidden at the start of getCallback.
			JSONGet get = new JSONGet(this,this){
				@Override
				public void onPreExecute() {
					showWaiting();
				}
			};

			// Only the password is trimmed and URL-encoded; the phone number is inserted as is,
			// since it has already been trimmed and checked by judge.
			String urlString = ServerIP.USERLOGIN+"?mobile="+tel+"&password="+URLEncoder.encode(psw.trim());
			get.execute(urlString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closing sends RESULT_CANCELED, so the caller can tell a closed screen from a login.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.regist:
			Intent regist = new Intent(LoginActivity.this,RegisteActivity.class);
			startActivityForResult(regist, REGIST);
			break;
		case R.id.login:
			if(judge()){
				// The password is passed untrimmed here, but login trims it before encoding.
				login(account.getText().toString().trim(), password.getText().toString());
			}
			break;
		case R.id.forget:
			Intent forget = new Intent(LoginActivity.this,UserForgetPassActivity.class);
			startActivity(forget);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and only the first failure is shown. Lengths are measured after
	 * trimming, so " 12345 " counts as 5 characters and fails the six-character minimum.
	 */
	private boolean judge(){
		boolean isGo = false;
		if(account.getText().toString().trim().length()==0){
			Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else if(!StringHelper.checkPhoneNumber(account.getText().toString().trim())){
			Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}else if(password.getText().toString().trim().length()==0){
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(password.getText().toString().trim().length()<6){
			Toast.makeText(LoginActivity.this, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
		}else{
			isGo = true;
		}
		
		return isGo;
	}
	
	/**
	 * 将服务器返回的用户存为当前用户 (a login's or a registration's reply data)
	 */
	public static void saveUser(JSONObject data) throws JSONException {
		UserEntity user = new UserEntity();
		user.setUserId(data.getString("userid"));
		user.setNickName(data.getString("nickname"));
		user.setUserPic(data.getString("avatar"));
		user.setPhone(data.getString("phone"));
		user.setSex(data.getString("sex"));
		user.setCarBrand(data.getString("carbrand"));
		user.setCarType(data.getString("cartype"));
		user.setCarBrandId(data.getString("carbrandid"));
		user.setCarTypeId(data.getString("cartypeid"));
		user.setCarNo(data.getString("carno"));
		user.setCarfnum(data.getString("carfnum"));
		user.setCityName(data.getString("cityname"));
		user.setGarden(data.getString("garden"));
		user.setMapx(data.getString("gdmapx"));
		user.setMapy(data.getString("gdmapy"));
		user.setLastlogintime(data.getString("lastlogintime"));
		user.setWMapy(data.getString("wpmapy"));
		user.setWMapx(data.getString("wpmapx"));
		user.setWCity(data.getString("wcityname"));
		user.setWGarden(data.getString("workplace"));
		user.setCarbrandicon(data.getString("carbrandicon"));
		//将个人信息存入
		UserService.saveUser(user);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty reply is reported as a network problem, not as a server error.
		if(result!=null&&!"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Any value of success other than "1" shows the server's error_msg. A missing key
				// or malformed JSON falls through to the catch and shows the generic error toast.
				if(jsonObject.getString("success").equals("1")){
					saveUser(jsonObject.getJSONObject("data"));
					
					// The result is set before finish so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
					Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REGIST:
				// A successful registration closes this screen as well, so the caller sees
				// RESULT_OK just as it does after a login.
				if(resultCode==RESULT_OK){
					setResult(RESULT_OK);
					finish();
				}
				break;
	
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
