package com.telvilin.cstc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telvilin.cstc.service.UserService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import cstc.backend.BackendServer;

/**
 * Starts the backend replacement once, points the app at it, and starts each test anonymous
 * against an empty backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		// the app keeps its database under /data/data, as a device provides it
		new File("/data/data").mkdirs();
		if (backend == null) {
			backend = BackendServer.start(0);
			System.setProperty("cstc.server", backend.baseUrl());
		}
	}

	@Before
	public void cleanState() {
		backend.reset();
		UserService.deleUser();
	}

	/** Runs the main looper until the condition holds (requests run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the body while the backend gives no reply, then starts it again on the same port. */
	protected static void withoutBackend(Runnable body) {
		int port = backend.port();
		backend.stop();
		try {
			body.run();
		} finally {
			backend = BackendServer.start(port);
		}
	}

	/** GETs a backend path with the given name/value pairs and returns its "data". */
	protected static Object call(String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder(backend.baseUrl() + path + "?");
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		InputStream in = new URL(url.toString()).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		JSONObject reply = new JSONObject(out.toString("UTF-8"));
		if (!"1".equals(reply.getString("success"))) {
			throw new IllegalStateException(reply.getString("error_msg"));
		}
		return reply.get("data");
	}

	/** A new user on the backend; returns its userid. */
	protected static String register(String mobile, String password) throws Exception {
		call("user/smscode", "mobile", mobile, "msgtype", "register");
		String code = backend.sentCode(mobile, "register"); // the SMS
		return ((JSONObject) call("user/register", "mobile", mobile, "password", password,
				"password1", password, "sms_verify", code)).getString("userid");
	}

	/** Registers the user on the backend and logs in through LoginActivity. */
	protected static String login(String mobile) throws Exception {
		String userid = register(mobile, "123456");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(activity, R.id.account, mobile);
		setText(activity, R.id.password, "123456");
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> activity.isFinishing());
		return userid;
	}

	protected static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
