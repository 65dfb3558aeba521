package com.telvilin.cstc;

import android.content.Intent;
import android.os.Bundle;

import com.telvilin.cstc.common.BaseActivity;

/**
 * 邀请朋友: hands a text about the app to Android's share chooser and closes.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "我在用停车共享，出租或求租车位都很方便，快来试试吧！");
		startActivity(Intent.createChooser(send, "邀请好友"));
		finish();
	}
}
