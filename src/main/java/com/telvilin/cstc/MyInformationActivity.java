/*
 * Shows the signed-in user's profile and lets each item be edited: nickname, sex, home and work
 * address, phone, password and avatar. onCreate takes the user from CarpoolApplication and getData
 * draws it. Clicks either open a dialog whose buttons report back to onClick, or start another
 * screen whose answer comes back through onActivityResult. Address and sex edits go to the server
 * through JSONGet, and getCallback applies or drops them. Avatar edits go gallery or camera, then
 * CropImageActivity, then YBXApi.saveHead, which reports to handler; the user field is the state
 * all of these share.
 */
package com.telvilin.cstc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.telvilin.cstc.service.YBXApi;
import com.telvilin.cstc.utils.ImageTools;
import com.telvilin.cstc.view.DialogSex;
import com.telvilin.cstc.view.HeadImgDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息页面
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	public ImageLoader imageLoader;
	private ImageView back;
	private ImageView headimg;
	private TextView name;
	private TextView sex;
	private TextView city;
	private TextView workaddr;
	private TextView changepass;
	private TextView phone;
	/**
	 * The profile being shown and edited. Address changes are written into it before the server
	 * answers, and getCallback reloads it from CarpoolApplication when a request fails.
	 */
	private UserEntity user;
	private Button logout;
	/**
	 * Sex picked in the dialog, held until getCallback sees the CHANGESEX reply succeed and copies
	 * it into the view and the user.
	 */
	private String sexString;
	private Dialog changHeadDialog;
	// 返回用户确认的图片地址
	private static final int FLAG_MODIFY_FINISH = 7;
	// 更改头像时参数
	private static final int FLAG_CHOOSE_IMG = 5;
	/**
	 * Request code for camera capture. The photo's path is rebuilt from localTempImageFileName,
	 * not read from the returned Intent.
	 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	/** sd卡的根目录 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/** 图片本地地址 */
	public static final String IMAGE_PATH = "caepool";
	/** 项目根目录 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/** 创建图片缓存路径 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/** 照相时候命名用 */
	private static String localTempImageFileName = "";
	// flag
	private final int CHANGE_INFO = 3;
	/**
	 * Both location codes open the same LocalActivity; only the request code tells a home result
	 * from a work result in onActivityResult.
	 */
	private final int MYLOCAL = 11;
	private final int MYWORKLOCAL = 12;
	/** 更改信息后返回值，来确定哪里 需要改变 */
	private final int CHANGLIVEADDR = 1;
	/**
	 * change() tags every request with this code whatever its type, so any successful change()
	 * reply is handled as a sex change.
	 */
	private final int CHANGESEX = 2;
	private final int CHANGWORKADDR = 3;
	private Dialog sexDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		imageLoader = new ImageLoader(getApplicationContext());
		user = CarpoolApplication.getInstance().getUser_2();
		back = (ImageView) findViewById(R.id.back);
		headimg = (ImageView) findViewById(R.id.headimg);
		headimg.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		city = (TextView) findViewById(R.id.city);
		workaddr = (TextView) findViewById(R.id.workaddr);
		phone = (TextView) findViewById(R.id.phone);
		changepass = (TextView) findViewById(R.id.changepass);
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		back.setOnClickListener(this);
		headimg.setOnClickListener(this);
		name.setOnClickListener(this);
		sex.setOnClickListener(this);
		city.setOnClickListener(this);
		workaddr.setOnClickListener(this);
		phone.setOnClickListener(this);
		changepass.setOnClickListener(this);
		getData();
	}

	/**
	 * Receives the outcome of YBXApi.saveHead. A Handler built with no Looper binds to the
	 * creating thread, here the main thread, so the toasts and user updates run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case (R.id.http_ok):
				// Only arg1 == 1 counts as success, with obj holding the new picture address. On
				// failure the cropped image already shown in headimg stays on screen.
				if (msg.arg1 == 1) {
					String pic = (String) msg.obj;
					user.setUserPic(pic);
					UserService.updateUserEntity(user);
					Toast.makeText(MyInformationActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyInformationActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case (R.id.http_error):
				Toast.makeText(MyInformationActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** onResume() */
	protected void onResume() {
		closeKey();
		super.onResume();
	}

	/**
	 * 隐藏软键盘
	 */
	private void closeKey() {
		// Set on every resume and never cleared here, so it stays on for this window's whole life.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Fills every view from user; called from onCreate and again after a CHANGE_INFO result. An
	 * empty nickname shows a default name, and any sex value other than "男", including empty,
	 * shows "女".
	 */
	public void getData() {
		if (user.getNickName().equals("")) {
			name.setText("小亿");
		} else {
			name.setText(user.getNickName());
		}
		if (user.getSex().equals("男")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		// City and community are joined with no separator, so "A" and "B" show as "AB".
		city.setText(user.getCityName() + user.getGarden());
		workaddr.setText(user.getWCity() + user.getWGarden());
		phone.setText(user.getPhone());
		if (user.getUserPic() != null && !user.getUserPic().equals("")) {
			imageLoader.DisplayImage(user.getUserPic(), this, headimg, 300, R.drawable.moren_head_s, "2");
		} else {
			// With no picture address, the bundled default head is shown, rounded the same way as
			// an uploaded one.
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.moren_head_s);
			headimg.setImageBitmap(ImageTools.toRoundBitmap(b));
		}
	}

	/** 更改昵称 性别 */
	private void change(String type, String value) {
		// executes method calls the task
		JSONGet get = new JSONGet(this, this) {
			// Left empty, so no waiting indicator is shown for this request, though getCallback
			// still calls hideWaiting.
			@Override
			public void onPreExecute() {
			}
		};
		// type and value go into the query unencoded; the only calls shown pass digits, type "2"
		// with value "1" or "2".
		String urlString = ServerIP.CHNAGEINFO + "?userid=" + user.getUserId() + "&type=" + type + "&value=" + value;
		get.setResultCode(CHANGESEX);
		get.execute(urlString);
	}

	/** 更改现居地 */
	private void changeLiveAddr(UserEntity user) {
		// executes method calls the task
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		try {
			// Adding "" turns a null field into the text "null" before encoding, so URLEncoder
			// never receives null. Non-ASCII names become percent-escaped UTF-8.
			String urlString = ServerIP.CHANGELIVEADDR + "?userid=" + user.getUserId() + "&mapx=" + user.getMapx()
					+ "&mapy=" + user.getMapy() + "&province=" + URLEncoder.encode(user.getProvinceName() + "", "UTF-8")
					+ "&city=" + URLEncoder.encode(user.getCityName() + "", "UTF-8")
					+ "&garden=" + URLEncoder.encode(user.getGarden() + "", "UTF-8");
			// This code makes getCallback redraw the city view and store the user on success.
			get.setResultCode(CHANGLIVEADDR);
			get.execute(urlString);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}

	/** 更改常工作地点 */
	private void changeWorkAddr(UserEntity user) {
		// executes method calls the task
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		try {
			// Work fields are sent under the same parameter names as the home address; only the
			// endpoint tells them apart.
			String urlString = ServerIP.CHANGEWORKADDR + "?userid=" + user.getUserId() + "&mapx=" + user.getWMapx()
					+ "&mapy=" + user.getWMapy() + "&province=" + URLEncoder.encode(user.getWProvince() + "", "UTF-8")
					+ "&city=" + URLEncoder.encode(user.getWCity() + "", "UTF-8")
					+ "&garden=" + URLEncoder.encode(user.getWGarden() + "", "UTF-8");
			get.setResultCode(CHANGWORKADDR);
			get.execute(urlString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The caller sees back and logout as the same OK result.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		// Type "1" and the current text are passed to the edit screen. That screen's result is not
		// read here; onActivityResult reloads the user instead.
		case R.id.name:
			Intent intent = new Intent(this, ChangeMyInfoActivity.class);
			intent.putExtra("name", "昵称: ");
			intent.putExtra("content", name.getText().toString());
			intent.putExtra("type", "1");
			startActivityForResult(intent, CHANGE_INFO);
			break;
		case R.id.workaddr:
			Intent intent1 = new Intent(this, LocalActivity.class);
			startActivityForResult(intent1, MYWORKLOCAL);
			break;
		case R.id.city:
			Intent intent2 = new Intent(this, LocalActivity.class);
			startActivityForResult(intent2, MYLOCAL);
			break;
		case R.id.sex:
			// Passing this as listener routes the dialog's man and wman buttons back into onClick.
			sexDialog = DialogSex.showDialog(this, this);
			sexDialog.show();
			break;
		case R.id.headimg:
			// As with the sex dialog, its gallery and camera buttons come back to onClick.
			changHeadDialog = HeadImgDialog.showDialog(this, this);
			changHeadDialog.show();
			break;
		case R.id.phone:
			Intent intent4 = new Intent(this, ChangeMyPhoneActivity.class);
			intent4.putExtra("content", phone.getText().toString());
			intent4.putExtra("type", "7");
			// Shares request code CHANGE_INFO with the nickname edit, so both results are handled
			// the same way.
			startActivityForResult(intent4, CHANGE_INFO);
			break;
		case R.id.changepass:
			Intent intent5 = new Intent(this, ChangePassActivity.class);
			startActivity(intent5);
			break;
		case R.id.logout:
			// Clears the stored user, then closes with the same RESULT_OK as back.
			UserService.deleUser();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.man:
			// Choosing the current sex only shows a toast and leaves the dialog open. Otherwise
			// the request is sent and the dialog closed before any reply, and the view changes
			// only once getCallback sees success.
			if (user.getSex().equals("男")) {
				Toast.makeText(this, "信息和旧信息一样", Toast.LENGTH_SHORT).show();
			} else {
				change("2", "1");
				sexString = "男";
				sexDialog.dismiss();
			}
			break;
		case R.id.wman:
			if (user.getSex().equals("女")) {
				Toast.makeText(this, "信息和旧信息一样", Toast.LENGTH_SHORT).show();
			} else {
				change("2", "2");
				sexString = "女";
				sexDialog.dismiss();
			}
			break;
            //头像默认选择
		case R.id.info_gl_choose_img:
			// The dialog is dismissed before the picker starts, so changHeadDialog must already
			// exist from the headimg click.
			changHeadDialog.dismiss();
			Intent img = new Intent();
			img.setAction(Intent.ACTION_PICK);
			img.setType("image/*");
			startActivityForResult(img, FLAG_CHOOSE_IMG);

			break;
			//拍摄照片的选择
		case R.id.info_gl_choose_phone:
			changHeadDialog.dismiss();
			// If external storage is not mounted, the button just closes the dialog and does
			// nothing else.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//启动拍照程序
				try {
					localTempImageFileName = "";
					// The name is the current time in milliseconds plus ".jpg". It is kept in a
					// static field so onActivityResult can rebuild the same path after the camera
					// returns.
					localTempImageFileName = String.valueOf((new Date().getTime())) + ".jpg";
					File filePath = FILE_PIC_SCREENSHOT;
					if (!filePath.exists()) {
						// Creates caepool/images/screenshots under the external storage root when
						// it does not exist yet.
						filePath.mkdirs();
					}
			        Intent photo = new Intent( MediaStore.ACTION_IMAGE_CAPTURE) ;  
			        File f = new File(filePath, localTempImageFileName) ;  
			        Uri u = Uri.fromFile(f) ;  
			        photo.putExtra("orientation",0) ;  
			        // EXTRA_OUTPUT makes the camera write the full image to that file, which is
			        // why the FLAG_CHOOSE_PHONE result ignores the returned Intent.
			        photo.putExtra(MediaStore.EXTRA_OUTPUT,u) ;  
					startActivityForResult(photo, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "找不到相机", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		// Called for every reply, including requests that never showed a waiting indicator.
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					// The result code here is the one set on the JSONGet in change, changeLiveAddr
					// or changeWorkAddr. It is a separate number space from the onActivityResult
					// request codes, so CHANGWORKADDR and CHANGE_INFO sharing the value 3 do not collide.
					switch (resultCode) {
					// 服务器返回需求， 需更改相关地点信息
					case CHANGLIVEADDR:
						// The user already holds the new address, set in onActivityResult; success
						// only stores it and redraws the city.
						UserService.updateUserEntity(user);
						city.setText(user.getCityName() + user.getGarden());
						break;
					case CHANGESEX:
						// The server's data text is shown as-is before the local sex is updated.
						Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
						sex.setText(sexString);
						user.setSex(sexString);
						UserService.updateUserEntity(user);
						break;
					case CHANGWORKADDR:
						UserService.updateUserEntity(user);
						workaddr.setText(user.getWCity() + user.getWGarden());
						break;
					}
				} else {
					// A reply whose success is not "1" shows the server's error_msg, and the user
					// is read back from storage, without the address it did not confirm. A
					// JSONException is only printed.
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
					user = CarpoolApplication.getInstance().getUser_2();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null or empty response is reported as a network problem; the user is read back
			// as above.
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			user = CarpoolApplication.getInstance().getUser_2();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch and go straight to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The nickname and phone screens both use request code CHANGE_INFO. Either one just reloads
			// the user from the application and redraws all fields.
			case CHANGE_INFO:
				user = CarpoolApplication.getInstance().getUser_2();
				getData();
				break;
			case FLAG_CHOOSE_IMG:
				if (data != null) {
					//系统相册选择图的响应
					Uri uri = data.getData();
					// A URI with an authority is resolved through the MediaStore DATA column to a
					// file path; one without is treated as a file URI, and its path is used
					// directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						// A null or empty cursor shows a toast and returns early, which also skips
						// super.onActivityResult.
						if (null == cursor || !cursor.moveToFirst()) {
							System.out.println("图片加载失败");
							Toast.makeText(this, R.string.info_picture_find_fail, Toast.LENGTH_SHORT).show();
							if (cursor != null) {
								cursor.close();
							}
							return;
						}
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", path);
						// Crop results come back under FLAG_MODIFY_FINISH with the cropped file in
						// the "path" extra.
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					} else {
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				}
				break;
				
			case FLAG_CHOOSE_PHONE:
				//开启截取图片界面，进行截取大小选择
		         File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
		         Intent intent2 = new Intent(this, CropImageActivity.class);
				 intent2.putExtra("path", f.getAbsolutePath());
				 startActivityForResult(intent2, FLAG_MODIFY_FINISH);
				break;
				
			// The cropped image is decoded, rounded and shown at once, then uploaded; handler
			// reports the result and hides the waiting indicator.
			case FLAG_MODIFY_FINISH:
				if (data != null) {
					String path = data.getStringExtra("path");
					Bitmap b = BitmapFactory.decodeFile(path);
					headimg.setImageBitmap(ImageTools.toRoundBitmap(b));
					showWaiting();
					YBXApi.saveHead(new File(path), handler);
				}
				break;
			case MYLOCAL:
				// The picked point and names are written into user before the request is sent. A
				// failed reply reloads the user, dropping them, and the city view changes only on
				// success.
				user.setMapx(data.getStringExtra("longitude"));
				user.setMapy(data.getStringExtra("latitude"));
				user.setProvinceName(data.getStringExtra("province"));
				user.setCityName(data.getStringExtra("city"));
				user.setGarden(data.getStringExtra("address"));
				changeLiveAddr(user);
				break;
			case MYWORKLOCAL:
				user.setWMapx(data.getStringExtra("longitude"));
				user.setWMapy(data.getStringExtra("latitude"));
				user.setWProvince(data.getStringExtra("province"));
				user.setWCity(data.getStringExtra("city"));
				user.setWGarden(data.getStringExtra("address"));
				changeWorkAddr(user);
				break;
			}
		}
		// Runs for every result except the gallery branch's early return.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
