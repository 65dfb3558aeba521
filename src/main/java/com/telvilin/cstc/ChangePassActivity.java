/*
 * Changes the account password. judge validates the three fields locally, submit sends the
 * URL-encoded old and new passwords to CHANGEPASS, and on success getCallback stores the new
 * password in the local user record and closes the screen. No result code is set, because only one
 * kind of request goes out.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.net.InterfaceJSONGet;
import com.telvilin.cstc.net.JSONGet;
import com.telvilin.cstc.service.ServerIP;
import com.telvilin.cstc.service.UserService;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: the old password, the new one and its repeat.
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private ImageView back;
	private EditText oldpass, newpass, newpassagain;
	private Button submit;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		user = CarpoolApplication.getInstance().getUser_2();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		oldpass = (EditText) findViewById(R.id.oldpass);
		newpass = (EditText) findViewById(R.id.newpass);
		newpassagain = (EditText) findViewById(R.id.newpassagain);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			finish();
			break;
		case R.id.submit:
			if (judge()) {
				JSONGet get = new JSONGet(this, this) {
					@Override
					public void onPreExecute() {
						showWaiting();
					}
				};
				// Both passwords are trimmed and URL-encoded; the repeat is checked in judge and
				// is not sent.
				String url = ServerIP.CHANGEPASS + "?userid=" + user.getUserId() + "&oldpass="
						+ URLEncoder.encode(oldpass.getText().toString().trim()) + "&newpass="
						+ URLEncoder.encode(newpass.getText().toString().trim());
				get.execute(url);
			}
			break;
		}
	}

	/**
	 * Checks stop at the first failure: old password present, new one present and at least 6
	 * characters, and equal to the repeat. Example: "abc12" fails at the length check, and
	 * "abc123" against "abc124" fails at the repeat.
	 */
	private boolean judge() {
		boolean isGo = false;
		String newS = newpass.getText().toString().trim();
		if (oldpass.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (newS.length() == 0) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (newS.length() < 6) {
			Toast.makeText(this, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
		} else if (!newS.equals(newpassagain.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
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
			// Only a success value of "1" counts; any other value shows the server's error_msg and
			// keeps the screen open.
			if (jsonObject.getString("success").equals("1")) {
				Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
				// The local copy has to follow the server, so the stored user gets the new
				// password before the screen closes.
				user.setUserPass(newpass.getText().toString().trim());
				UserService.updateUserEntity(user);
				finish();
			} else {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the waiting dialog was already hidden above.
			e.printStackTrace();
		}
	}
}
