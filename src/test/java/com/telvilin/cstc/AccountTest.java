/*
 * Robolectric tests driving the login, registration and forgotten-password screens against the
 * backend replacement of AppTestBase, checking toasts, activity results, the saved user and,
 * through direct backend calls, what the server stored. The helpers fill fields and click, and
 * verification codes are read from backend.sentCode instead of an SMS. Each test starts with no
 * saved user and an empty backend, so accounts are registered first where needed.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.common.Constant;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.service.UserService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in, register, forgotten password. */
public class AccountTest extends AppTestBase {
	/**
	 * Two valid-format numbers; M is registered where an account must exist, and M2 is never
	 * registered beforehand.
	 */
	static final String M = "13800000001", M2 = "13800000002";

	/** Asks for a code on the screen; returns the code the backend sent to the phone (the SMS). */
	static String sendCode(Activity a, String phone) throws Exception {
		setText(a, R.id.phone, phone);
		a.findViewById(R.id.sendCode).performClick();
		// The countdown text starting with 剩余 shows the code request went through; the code type
		// is register for RegisteActivity and maintenance otherwise.
		waitFor(() -> ((Button) a.findViewById(R.id.sendCode)).getText().toString().startsWith("剩余"));
		return backend.sentCode(phone, a instanceof RegisteActivity ? "register" : "maintenance");
	}

	static void submit(Activity a, String pass, String again, String code) {
		setText(a, R.id.pass, pass);
		setText(a, R.id.passagain, again);
		setText(a, R.id.code, code);
		a.findViewById(R.id.submit).performClick();
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void logIn(LoginActivity a, String mobile, String pass) {
		setText(a, R.id.account, mobile);
		setText(a, R.id.password, pass);
		a.findViewById(R.id.login).performClick();
	}

	@Test
	public void logInSavesUser() throws Exception {
		String id = register(M, "secret1");
		LoginActivity a = loginScreen();
		logIn(a, M, "secret1");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("登录成功", toast());
		UserEntity u = CarpoolApplication.getInstance().getUser_2();
		// Expects the backend's default nickname and sex for the new account alongside its id and
		// phone.
		assertEquals(id + " " + M + " 用户0001 男", u.getUserId() + " " + u.getPhone() + " " + u.getNickName() + " " + u.getSex());
	}

	@Test
	public void logInRefusals() throws Exception {
		register(M, "secret1");
		LoginActivity a = loginScreen();
		// Each row is mobile, password and expected toast; they are asserted without waitFor, so
		// the screen must refuse them before any request. 1380000000 has ten digits and 12345 five
		// characters.
		String[][] refused = { { "", "secret1", "请输入手机号码" }, { "1380000000", "secret1", "请输入正确的手机号码" },
				{ M, "", "请输入密码" }, { M, "12345", "请输入6位以上密码" } };
		for (String[] r : refused) {
			logIn(a, r[0], r[1]);
			assertEquals(r[2], toast());
		}
		logIn(a, M, "wrong12");
		// A wrong password needs the server's answer, hence waitFor.
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		assertNull(UserService.getUser());
	}

	@Test
	public void registerSavesUserAndClosesLogin() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.regist).performClick();
		Intent i = nextStarted(login);
		RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class, i).setup().get();
		String code = sendCode(a, M2);
		assertFalse(a.findViewById(R.id.sendCode).isEnabled());
		submit(a, "secret2", "secret2", code);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Feeds the registration result back to the login screen, as Android would on return;
		// login must then close with RESULT_OK as well.
		shadowOf(login).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Logging in straight on the backend yields the userid that the saved user must carry.
		JSONObject back = (JSONObject) call("user/login", "mobile", M2, "password", "secret2");
		UserEntity u = UserService.getUser();
		assertEquals(back.getString("userid") + " " + M2, u.getUserId() + " " + u.getPhone());
	}

	@Test
	public void registerRefusals() throws Exception {
		register(M, "secret1");
		RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class).setup().get();
		setText(a, R.id.phone, M);
		a.findViewById(R.id.sendCode).performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		String code = sendCode(a, M2);
		submit(a, "secret2", "secret3", code);
		assertEquals("两次输入的密码不一致", toast());
		// Picks a code guaranteed to differ from the real one.
		submit(a, "secret2", "secret2", code.equals("0000") ? "1111" : "0000");
		waitFor(() -> "验证码错误".equals(toast())); // the server checks the code
		assertFalse(a.isFinishing());
		assertNull(UserService.getUser());
	}

	@Test
	public void forgottenPasswordResets() throws Exception {
		// Registers M with 123456 and logs in, so a saved user exists whose password should
		// change.
		login(M);
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forget).performClick();
		UserForgetPassActivity a = Robolectric.buildActivity(UserForgetPassActivity.class, nextStarted(login)).setup().get();
		String code = sendCode(a, M);
		long sent = System.currentTimeMillis();
		View send = a.findViewById(R.id.sendCode); // a finger taps it again during the countdown
		send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Just over 2.5 s after sending, the label must show SECONDE − 2, one tick a second, with
		// the extra tap changing nothing.
		waitFor(() -> System.currentTimeMillis() - sent > 2500);
		assertEquals("剩余" + (Constant.SECONDE - 2) + "秒", ((Button) send).getText().toString());
		submit(a, "654321", "654321", code);
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", toast());
		assertEquals("654321", UserService.getUser().getUserPass());
		// Logging in with the new password on the earlier login screen shows the server has it
		// too.
		logIn(login, M, "654321");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void forgottenPasswordRefusals() throws Exception {
		register(M, "123456");
		UserForgetPassActivity a = Robolectric.buildActivity(UserForgetPassActivity.class).setup().get();
		setText(a, R.id.phone, M2);
		a.findViewById(R.id.sendCode).performClick();
		waitFor(() -> "该手机号未注册".equals(toast()));
		setText(a, R.id.phone, M);
		// No code was requested yet, and the expiry toast is asserted at once, before any request.
		submit(a, "654321", "654321", "1234");
		assertEquals("验证码已过期！", toast());
		String code = sendCode(a, M);
		submit(a, "654321", "654321", code.equals("0000") ? "1111" : "0000");
		waitFor(() -> "验证码错误".equals(toast())); // the server checks the code
		submit(a, "654321", "654320", code);
		waitFor(() -> "两次输入的密码不一致".equals(toast()));
		assertFalse(a.isFinishing());
		// call throws unless the old password still works, so nothing changed on the server.
		call("user/login", "mobile", M, "password", "123456");
	}
}
