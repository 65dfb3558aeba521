/*
 * Registers an account by phone number in two server round trips: send-code asks GETYANZM for an
 * SMS, and submit sends the phone, both passwords and the code to REGISTER. getCallback separates
 * the replies by the CODE or REGIST result code set before each execute. A sent code starts a
 * once-per-second background countdown, reported to the button through handler, and judge rejects
 * submission after it ends. A successful registration hands the returned data object to
 * LoginActivity.saveUser, then returns RESULT_OK.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.Constant;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.utils.StringHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: phone, SMS code, password twice; the registered user is saved like a login.
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private Button back, submit, sendCode;
	private EditText phone, pass, passagain, code;
	/**
	 * Result codes that getCallback uses to tell the code request from the registration.
	 */
	private final int CODE = 0, REGIST = 1;
	private String yanzm = ""; // the mobile the code was sent to; the server checks the code
	private int secound = Constant.SECONDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it sits here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registe);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		sendCode = (Button) findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		pass = (EditText) findViewById(R.id.pass);
		passagain = (EditText) findViewById(R.id.passagain);
		code = (EditText) findViewById(R.id.code);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only the colour changes at 11 characters; the button stays enabled, and sendCode
				// validates the number when clicked.
				if (arg0.toString().length() == 11) {
					sendCode.setBackgroundResource(R.color.main_color_blue);
				} else {
					sendCode.setBackgroundResource(R.color.light_gray);
				}
			}
		});
		//软键盘处理
		cursorOnTouch(phone);
		cursorOnTouch(pass);
		cursorOnTouch(passagain);
		cursorOnTouch(code);
	}

	/** The cursor shows only once the field is touched. */
	private void cursorOnTouch(final EditText edit) {
		// The field starts with the cursor hidden, and the first touch shows it for good.
		edit.setCursorVisible(false);
		edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edit.setCursorVisible(true);
				// Returning false lets the EditText handle the touch as usual, so it still takes
				// focus.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.submit:
			if (judge()) {
				JSONGet mJSONGet = new JSONGet(RegisteActivity.this, this) {
					@Override
					public void onPreExecute() {
						showWaiting();
					}
				};
				// Passwords are trimmed and URL-encoded; the phone and code are sent trimmed but
				// otherwise as typed.
				String reqPath = ServerIP.REGISTER + "?mobile=" + phone.getText().toString().trim() + "&password="
						+ URLEncoder.encode(pass.getText().toString().trim()) + "&password1="
						+ URLEncoder.encode(passagain.getText().toString().trim()) + "&sms_verify="
						+ code.getText().toString().trim();
				mJSONGet.setResultCode(REGIST);
				mJSONGet.execute(reqPath);
			}
			break;
		case R.id.sendCode:
			if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
				Toast.makeText(RegisteActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				JSONGet mJSONGet = new JSONGet(RegisteActivity.this, this) {
					@Override
					public void onPreExecute() {
						showWaiting();
					}
				};
				mJSONGet.setResultCode(CODE);
				// The countdown does not start here; it waits for a successful CODE reply in
				// getCallback.
				String ljString = ServerIP.GETYANZM + "?mobile=" + phone.getText().toString().trim() + "&msgtype=register";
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
		if (json == null || "".equals(json)) {
			Toast.makeText(RegisteActivity.this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.getString("success").equals("1")) {
				Toast.makeText(RegisteActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			} else if (CODE == resultcode) {
				// Records that a code was sent; judge only checks that yanzm is non-empty.
				yanzm = phone.getText().toString().trim();
				getSecound();
			} else if (REGIST == resultcode) {
				// data must be an object; if it is not, getJSONObject throws and nothing is saved
				// or returned.
				LoginActivity.saveUser(jsonObject.getJSONObject("data"));

				setResult(RESULT_OK);
				finish();
				Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the activity on the main thread, so the countdown thread's messages update the
	 * button there: what 0 shows the seconds, and what 1 ends the count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sendCode.setText("剩余" + secound + "秒");
				break;
			case 1:
				secound = Constant.SECONDE;
				sendCode.setText("发送验证码");
				sendCode.setEnabled(true);
				yanzm = "";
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
	public void getSecound() {
		sendCode.setText("剩余" + secound + "秒");
		sendCode.setEnabled(false);
		new Thread() {
			public void run() {
				try {
					// With a start of 3, the loop sends what 0 after secound falls to 2, 1 and 0.
					// On i == 0 it drops secound to -1 and sends what 1, which resets it to
					// Constant.SECONDE, re-enables the button and clears yanzm.
					for (int i = secound; i >= 0; i--) {
						Thread.sleep(1000);
						// Ends the countdown once the screen is closing, so no messages follow a
						// finished activity.
						if (isFinishing()) return;
						Message msg = new Message();
						msg.what = 0;
						secound--;
						if (i == 0) {
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Checks stop at the first failure, each with its own toast: valid phone, password of 6 or
	 * more characters (an empty one fails here too), equal repeat, non-empty 4-character code, and
	 * an unexpired sent code. Example: "12345" is rejected at the password length before the code
	 * is looked at.
	 */
	private boolean judge() {
		boolean isGo = false;
		String passS = pass.getText().toString().trim();
		if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
			Toast.makeText(RegisteActivity.this, "手机号输入错误!", Toast.LENGTH_SHORT).show();
		} else if (passS.length() < 6) {
			Toast.makeText(RegisteActivity.this, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
		} else if (!passS.equals(passagain.getText().toString().trim())) {
			Toast.makeText(RegisteActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(code.getText().toString().trim())) {
			Toast.makeText(RegisteActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else if (code.getText().toString().trim().length() != 4) {
			Toast.makeText(RegisteActivity.this, "请输入验证码的正确长度！", Toast.LENGTH_SHORT).show();
		} else if (secound == 0 || yanzm.equals("")) {
			Toast.makeText(RegisteActivity.this, "验证码已过期！", Toast.LENGTH_SHORT).show();
		} else {
			isGo = true;
		}
		return isGo;
	}
}
