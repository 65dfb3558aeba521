/*
 * Base of the screens: each one registers with Constant when created and gets one reusable waiting
 * dialog that is shown and hidden around slow work.
 */
package com.telvilin.cstc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 所有界面的基类: registers the screen for Constant.exit and shows a waiting dialog around requests.
 */
public class BaseActivity extends Activity {
	private ProgressDialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.addActivity(this);
	}

	public void showWaiting() {
		if (waiting == null) {
			waiting = new ProgressDialog(this);
			waiting.setMessage("请稍候...");
			waiting.setCancelable(true);
		}
		if (!isFinishing()) {
			waiting.show();
		}
	}

	public void hideWaiting() {
		if (waiting != null && waiting.isShowing()) {
			waiting.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is hidden before super.onDestroy so it is not left open on a destroyed
		// screen.
		hideWaiting();
		super.onDestroy();
	}
}
