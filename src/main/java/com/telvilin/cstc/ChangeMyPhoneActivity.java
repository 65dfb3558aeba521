/*
 * Changes the user's phone number in two server round trips: send-code asks GETYANZM for an SMS to
 * the typed number, and submit sends the number with the code to CHNAGEINFO. Both replies come
 * back through getCallback, which tells them apart by the CODE or CHANGE result code set before
 * execute. A successful code request records the number in yanzm and starts a background countdown
 * whose ticks reach the button through handler. judge refuses to submit once the countdown ends.
 * On a successful change the stored user gets the new phone and the screen returns RESULT_OK.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.common.Constant;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号: the new phone with an SMS code. The "content" extra holds the current phone; RESULT_OK
 * once the new one is stored.
 */
public class ChangeMyPhoneActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private ImageView back;
	private TextView oldphone;
	private EditText phone, code;
	private Button sendCode, submit;
	private String contxt, type;
	private UserEntity user;
	private final int CODE = 0, CHANGE = 1;
	private String yanzm = ""; // the mobile the code was sent to; the server checks the code
	/**
	 * Seconds left on the sent code; the countdown thread decrements it, and handler resets it to
	 * Constant.SECONDE when the count ends.
	 */
	private int secound = Constant.SECONDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_my_phone);
		// Appending "" turns a missing extra into the text "null", so the label and the equality
		// check in judge always get a string.
		contxt = getIntent().getStringExtra("content") + "";
		type = getIntent().getStringExtra("type");
		user = CarpoolApplication.getInstance().getUser_2();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		oldphone = (TextView) findViewById(R.id.oldphone);
		oldphone.setText("当前手机号: " + contxt);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		sendCode = (Button) findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Reaching 11 characters only changes the colour; the button stays clickable, and
				// the click itself validates the number with checkPhoneNumber.
				if (arg0.toString().length() == 11) {
					sendCode.setBackgroundResource(R.color.main_color_blue);
				} else {
					sendCode.setBackgroundResource(R.color.light_gray);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.sendCode:
			if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				JSONGet mJSONGet = new JSONGet(this, this) {
					@Override
					public void onPreExecute() {
						showWaiting();
					}
				};
				mJSONGet.setResultCode(CODE);
				// The countdown does not start here; it starts only when getCallback sees success
				// for CODE.
				mJSONGet.execute(ServerIP.GETYANZM + "?mobile=" + phone.getText().toString().trim()
						+ "&msgtype=changephone");
			}
			break;
		case R.id.submit:
			if (judge()) {
				JSONGet mJSONGet = new JSONGet(this, this) {
					@Override
					public void onPreExecute() {
						showWaiting();
					}
				};
				String url = ServerIP.CHNAGEINFO + "?userid=" + user.getUserId() + "&type=" + type + "&value="
						+ phone.getText().toString().trim() + "&sms_verify=" + code.getText().toString().trim();
				mJSONGet.setResultCode(CHANGE);
				mJSONGet.execute(url);
			}
			break;
		}
	}

	/**
	 * Checks stop at the first failure, each with its own toast: valid phone, different from the
	 * current one, non-empty code, exactly 4 characters, then a running countdown with a sent
	 * code. Example: a 3-digit code fails the length check and never reaches the expiry check.
	 */
	private boolean judge() {
		boolean isGo = false;
		String codeS = code.getText().toString().trim();
		if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
			Toast.makeText(this, "手机号输入错误!", Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().trim().equals(contxt)) {
			Toast.makeText(this, "请更新最新信息", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(codeS)) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else if (codeS.length() != 4) {
			Toast.makeText(this, "请输入验证码的正确长度！", Toast.LENGTH_SHORT).show();
		} else if (secound == 0 || yanzm.equals("")) {
			Toast.makeText(this, "验证码已过期！", Toast.LENGTH_SHORT).show();
		} else {
			isGo = true;
		}
		return isGo;
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result == null || "".equals(result)) {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (!jsonObject.getString("success").equals("1")) {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			} else if (resultCode == CODE) {
				// Marks that a code was sent; judge only tests that this is non-empty.
				yanzm = phone.getText().toString().trim();
				getSecound();
			} else if (resultCode == CHANGE) {
				Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
				user.setPhone(phone.getText().toString().trim());
				UserService.updateUserEntity(user);
				setResult(RESULT_OK);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created along with the activity on the main thread, so its messages touch the button there:
	 * what 0 shows the seconds left, and what 1 restores the button and clears yanzm.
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
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Counts the verification code's remaining seconds down once per second; the send button is
	 * off meanwhile, and the count stops once the screen is finishing.
	 */
	private void getSecound() {
		sendCode.setText("剩余" + secound + "秒");
		sendCode.setEnabled(false);
		new Thread() {
			public void run() {
				try {
					// With a start of 3, the ticks leave secound at 2, 1 and 0 with what 0
					// messages; the i == 0 pass then takes it to -1 and sends what 1, whose
					// handler resets it to Constant.SECONDE.
					for (int i = secound; i >= 0; i--) {
						Thread.sleep(1000);
						// Leaving the loop here means no more messages are sent once the screen is
						// closing.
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
}
