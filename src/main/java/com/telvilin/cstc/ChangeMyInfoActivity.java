/*
 * Edits one field of the signed-in user's profile, chosen by the type extra: 1 for nickname, 5 for
 * car plate, 6 for frame number. onCreate shows only the matching input, prefilled with the
 * current value. Submit checks the length and rejects unchanged text, and change sends the new
 * value to the server. When the server confirms, getCallback writes the value into the cached
 * UserEntity, saves it through UserService and returns RESULT_OK.
 */
package com.telvilin.cstc;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.telvilin.cstc.service.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改车主信息界面
 * 
 */
public class ChangeMyInfoActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONGet {
	private ImageView back;
	private EditText namecontent, chepaicontent, chejiacontent;
	private TextView txt_name;
	private Button submit;
	private String contxt, type, txtname;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_my_info);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		txtname = getIntent().getStringExtra("name");
		// Concatenating with an empty string makes contxt non-null, so the later length and equals
		// calls work. A missing extra becomes the four letters null.
		contxt = getIntent().getStringExtra("content") + "";
		type = getIntent().getStringExtra("type");
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(txtname);
		namecontent = (EditText) findViewById(R.id.namecontent);
		chepaicontent = (EditText) findViewById(R.id.chepaicontent);
		chejiacontent = (EditText) findViewById(R.id.chejiacontent);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		user = CarpoolApplication.getInstance().getUser_2();
		// Only the EditText that matches the type is shown. Any other numeric type leaves all
		// three fields at their layout visibility, and a non-numeric type throws
		// NumberFormatException.
		switch (Integer.parseInt(type)) {
		case 1:
			namecontent.setHint("请输入昵称");
			namecontent.setText(contxt);
			namecontent.setSelection(contxt.length());
			namecontent.setVisibility(View.VISIBLE);
			chepaicontent.setVisibility(View.GONE);
			chejiacontent.setVisibility(View.GONE);
			break;
		case 5:
			chepaicontent.setVisibility(View.VISIBLE);
			namecontent.setVisibility(View.GONE);
			chejiacontent.setVisibility(View.GONE);
			chepaicontent.setText(contxt);
			chepaicontent.setHint("请输入七位车牌号(苏E12345)");
			break;
		case 6:
			chejiacontent.setHint("请输入车架号(后七位)");
			chejiacontent.setText(contxt);
			chejiacontent.setSelection(contxt.length());
			chejiacontent.setVisibility(View.VISIBLE);
			chepaicontent.setVisibility(View.GONE);
			namecontent.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 修改用户信息
	 * @param content
	 */
	private void change(String content) {
		JSONGet load = new JSONGet(ChangeMyInfoActivity.this,
				ChangeMyInfoActivity.this) {
			@Override
			public void onPreExecute() {
				/* 请求开始 显示等待框 */
				ChangeMyInfoActivity.this.showWaiting();
			}
		};
		try {
			// The value is URL-encoded as UTF-8, so a plate such as 苏E12345 sends its first
			// character as percent escapes. UTF-8 is always supported, so the catch branch only
			// prints.
			String url = ServerIP.CHNAGEINFO + "?userid=" + user.getUserId()
					+ "&type=" + type + "&value=" + URLEncoder.encode(content, "UTF-8");

			load.execute(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭键盘
	 */
	private void closeKey() {
		// The back action sets this window flag before cancelling, so the soft keyboard is dealt
		// with before the screen closes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeKey();
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.submit:
			// A nickname needs at least 2 characters after trimming, while a plate or frame number
			// needs exactly 7. Text equal to the value passed in is rejected as unchanged. That
			// comparison uses the untrimmed text, while the request sends the trimmed text.
			switch (Integer.parseInt(type)) {
			case 1:
				if (namecontent.getText().toString().trim().length() >= 2) {
					if (namecontent.getText().toString().equals(contxt)) {
						Toast.makeText(ChangeMyInfoActivity.this, "请更新最新信息",
								Toast.LENGTH_SHORT).show();
					} else {
						change(namecontent.getText().toString().trim());
					}
				} else {
					Toast.makeText(ChangeMyInfoActivity.this, "请输入2位以上昵称",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				if (chepaicontent.getText().toString().trim().length() == 7) {
					if (chepaicontent.getText().toString().equals(contxt)) {
						Toast.makeText(ChangeMyInfoActivity.this, "请更新最新信息",
								Toast.LENGTH_SHORT).show();
					} else {
						change(chepaicontent.getText().toString().trim());
					}
				} else {
					Toast.makeText(ChangeMyInfoActivity.this, "请输入七位车牌号",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				if (chejiacontent.getText().toString().trim().length() == 7) {
					if (chejiacontent.getText().toString().equals(contxt)) {
						Toast.makeText(ChangeMyInfoActivity.this, "请更新最新信息",
								Toast.LENGTH_SHORT).show();
					} else {
						change(chejiacontent.getText().toString().trim());
					}
				} else {
					Toast.makeText(ChangeMyInfoActivity.this, "请输入七位车架号",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		}
	}

	/* 
	 * 网络请求返回
	 * @see com.telvilin.cstc.net.InterfaceJSONGet#getCallback(int, java.lang.String)
	 */
	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {

			try {
				JSONObject jsonObject = new JSONObject(result);
				// On success the server's data text is shown to the user as the confirmation
				// message.
				if (jsonObject.getString("success").equals("1")) {
					Toast.makeText(ChangeMyInfoActivity.this,
							jsonObject.getString("data"), Toast.LENGTH_SHORT)
							.show();
					// The cached user is updated from the field text only after the server
					// confirms, trimmed as it was sent.
					switch (Integer.parseInt(type)) {
					case 1:
						user.setNickName(namecontent.getText().toString().trim());
						break;
					case 5:
						user.setCarNo(chepaicontent.getText().toString()
								.trim());
						break;
					case 6:
						user.setCarfnum(chejiacontent.getText().toString().trim());
						break;
					}
					// The changed user is saved before RESULT_OK is returned to the caller and the
					// screen closes.
					UserService.updateUserEntity(user);
					setResult(RESULT_OK);
					finish();
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				} else {

					// On failure the screen stays open with the entered text, so the user can
					// correct it and submit again.
					Toast.makeText(ChangeMyInfoActivity.this,
							jsonObject.getString("error_msg"),
							Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ChangeMyInfoActivity.this, "出错了", Toast.LENGTH_LONG).show();
			}

		} else {

			Toast.makeText(ChangeMyInfoActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		}

	}

}
