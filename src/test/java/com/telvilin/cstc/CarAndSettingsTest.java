/*
 * Robolectric tests for the car, feedback, invite and settings screens, driven as a user would
 * reach them. Screens are chained by taking the intent one activity started, via nextStarted, and
 * building the next activity from it. Where a parent waits for a result, the child's result code
 * and intent are handed back through receiveResult between pause and resume. After each action the
 * tests check the screen text, the user held by UserService, and what the backend returns to
 * direct call queries.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilin.cstc.service.UserService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My car, feedback, invite friends, more settings, car model. */
public class CarAndSettingsTest extends AppTestBase {
	/**
	 * Account that login uses, and that the direct user/login queries read back with password
	 * 123456.
	 */
	private static final String MOBILE = "13800000001";

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs the whole create, start and resume sequence, so views are laid out before
		// the caller clicks them.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent fromCenter(int row) {
		// Starting from the center makes each test use the exact intent that center row builds,
		// extras included.
		var center = start(MyCenterActivity.class, null);
		center.findViewById(row).performClick();
		return nextStarted(center);
	}

	private static String names(ListView list) {
		// Items are joined by single spaces and trimmed, so an empty adapter gives "" and a name
		// holding a space would split in tap.
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s += " " + list.getAdapter().getItem(i);
		}
		return s.trim();
	}

	private static void tap(ListView list, String name) {
		// The position is the name's index in adapter order, recovered by splitting the same
		// joined string names builds.
		shadowOf(list).performItemClick(Arrays.asList(names(list).split(" ")).indexOf(name));
	}

	/** Runs ChooseBrandActivity: taps each brand, checks its types, then taps the type. */
	private static ChooseBrandActivity pick(Intent started, String type, String... brandThenTypes) {
		// Arguments after type come in pairs: a brand to tap, then the space-joined type list it
		// must show, e.g. "宝马", "3系 5系 X1".
		var choose = start(ChooseBrandActivity.class, started);
		ListView brands = choose.findViewById(R.id.brandlist);
		ListView types = choose.findViewById(R.id.typelist);
		// Brands arrive asynchronously, so tapping before the adapter exists would hit an empty
		// list.
		waitFor(() -> brands.getAdapter() != null);
		for (int i = 0; i < brandThenTypes.length; i += 2) {
			tap(brands, brandThenTypes[i]);
			// Copied into a local so the lambda captures a fixed value rather than the changing
			// loop index.
			String want = brandThenTypes[i + 1];
			waitFor(() -> types.getAdapter() != null && names(types).equals(want));
		}
		tap(types, type);
		// Choosing a type must close the chooser; only then is its result intent ready for the
		// caller to pass on.
		assertTrue(choose.isFinishing());
		return choose;
	}

	/** Saves a value in the ChangeMyInfoActivity that a row of MyCarInfoActivity starts. */
	private static void edit(ActivityController<MyCarInfoActivity> car, int row, int field, String value) {
		car.get().findViewById(row).performClick();
		Intent started = nextStarted(car.get());
		// Pausing before the child starts follows the order Android uses when one activity covers
		// another.
		car.pause();
		var e = start(ChangeMyInfoActivity.class, started);
		setText(e, field, value);
		e.findViewById(R.id.submit).performClick();
		// Submitting may wait on the backend, so the test waits for the screen to close rather
		// than checking at once.
		waitFor(e::isFinishing);
		// Returns the edit screen's own result code and intent, so the car screen updates only if
		// the edit succeeded.
		shadowOf(car.get()).receiveResult(started, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		car.resume();
	}

	@Test
	public void myCarChangesModelPlateAndFrameNumber() throws Exception {
		login(MOBILE);
		var car = Robolectric.buildActivity(MyCarInfoActivity.class, fromCenter(R.id.carlayout)).setup();
		car.get().findViewById(R.id.cartype).performClick();
		Intent started = nextStarted(car.get());
		car.pause();
		ChooseBrandActivity choose = pick(started, "5系", "宝马", "3系 5系 X1");
		shadowOf(car.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		car.resume();
		// The car type label joins brand and type with no space between them.
		waitFor(() -> "宝马5系".equals(text(car.get(), R.id.cartype)));
		edit(car, R.id.carno, R.id.chepaicontent, "苏E12345");
		edit(car, R.id.carfnum, R.id.chejiacontent, "LX12345");
		assertEquals("苏E12345 LX12345", text(car.get(), R.id.carno) + " " + text(car.get(), R.id.carfnum));

		// The backend stores the choice as numeric ids (brand 2, type 202 here), while UserService
		// keeps the display names.
		var u = (JSONObject) call("user/login", "mobile", MOBILE, "password", "123456");
		assertEquals("2 202 苏E12345 LX12345", String.join(" ", u.getString("carbrandid"), u.getString("cartypeid"),
				u.getString("carno"), u.getString("carfnum")));
		var s = UserService.getUser();
		assertEquals("宝马 5系 苏E12345 LX12345", String.join(" ", s.getCarBrand(), s.getCarType(), s.getCarNo(),
				s.getCarfnum()));
		// A fresh center must pick up the edited car from the stored user.
		var center = start(MyCenterActivity.class, null);
		assertEquals("宝马5系 苏E12345", text(center, R.id.carbrandtype) + " " + text(center, R.id.carno));
	}

	@Test
	public void brandsSortWithAtFirstAndHashLast() {
		var choose = start(ChooseBrandActivity.class, null);
		ListView brands = choose.findViewById(R.id.brandlist);
		// The brand list loads asynchronously, so the test waits for its adapter before reading
		// it.
		waitFor(() -> brands.getAdapter() != null);
		assertEquals("奥迪 宝马 本田 别克 大众 丰田 日产 现代", names(brands));
		// brands with the special keys, as a backend may send them (the catalogue here has none)
		String data = "";
		for (String b : new String[] { "Z众泰", "#其他", "A奥迪", "@热门", "C长安", "#更多", "@推荐" }) {
			// Each entry's first character becomes the key and the rest the name, e.g. "Z众泰" gives
			// firstletter Z and brandname 众泰.
			data += ",{\"brandid\":\"9\",\"firstletter\":\"" + b.charAt(0) + "\",\"brandname\":\""
					+ b.substring(1) + "\"}";
		}
		// Every entry starts with a comma, so substring(1) removes the leading one; the reply
		// replaces the list already shown.
		choose.getCallback(1, "{\"success\":\"1\",\"data\":[" + data.substring(1) + "]}");
		// "@" keys sort before letters, letters run A, C, Z, and "#" keys come last.
		assertEquals("热门 推荐 奥迪 长安 众泰 其他 更多", names(brands)); // equal keys keep the order sent
	}

	/**
	 * type "5" edits the plate and "6" the frame number; content is the current value, so typing
	 * it unchanged is refused as well.
	 */
	private static void refused(String type, int field, String content, String typed, String toast) {
		Intent i = new Intent().putExtra("type", type).putExtra("content", content);
		var e = start(ChangeMyInfoActivity.class, i);
		setText(e, field, typed);
		e.findViewById(R.id.submit).performClick();
		assertEquals(toast, toast());
		assertFalse(e.isFinishing());
	}

	private static void feedback(QuestionCallbackActivity q, String phone, String question) {
		setText(q, R.id.phone, phone);
		setText(q, R.id.content, question);
		q.findViewById(R.id.submit).performClick();
	}

	@Test
	public void refusedInputsReachNothing() throws Exception {
		login(MOBILE);
		// Six characters, one short of the seven a plate needs.
		refused("5", R.id.chepaicontent, "", "苏E1234", "请输入七位车牌号");
		refused("5", R.id.chepaicontent, "苏E12345", "苏E12345", "请更新最新信息");
		refused("6", R.id.chejiacontent, "", "LX123456", "请输入七位车架号");
		refused("6", R.id.chejiacontent, "LX12345", "LX12345", "请更新最新信息");
		var q = start(QuestionCallbackActivity.class, null);
		// A ten-digit phone number is refused before the question is checked.
		feedback(q, "1390000000", "问题");
		assertEquals("请输入您正确的联系方式", toast());
		// A question of spaces only counts as empty.
		feedback(q, "13900000002", "  ");
		assertEquals("反馈信息不能为空！", toast());
		assertFalse(q.isFinishing());
		// Neither refused edit nor refused feedback may have reached the backend, so both car
		// fields stay empty and the FAQ list has no entries.
		var u = (JSONObject) call("user/login", "mobile", MOBILE, "password", "123456");
		assertEquals("", u.getString("carno") + u.getString("carfnum"));
		assertEquals(0, ((JSONArray) call("faq/list")).length());
	}

	@Test
	public void feedbackReachesTheBackendAndCloses() throws Exception {
		// login returns the user id, which the backend stores with the feedback.
		String userid = login(MOBILE);
		var q = start(QuestionCallbackActivity.class, fromCenter(R.id.quest));
		feedback(q, "13900000002", "希望多一些地下车位");
		waitFor(q::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());
		JSONObject faq = ((JSONArray) call("faq/list")).getJSONObject(0);
		assertEquals(userid + " 13900000002 希望多一些地下车位",
				faq.getString("userid") + " " + faq.getString("phone") + " " + faq.getString("question"));
	}

	@Test
	public void serverRefusalsShowErrorMsg() throws Exception {
		login(MOBILE);
		var car = Robolectric.buildActivity(MyCarInfoActivity.class).setup();
		car.get().findViewById(R.id.cartype).performClick();
		Intent started = nextStarted(car.get());
		// The choice is made while the account still exists; the reset happens before the car
		// screen receives the result, so saving it fails.
		ChooseBrandActivity choose = pick(started, "朗逸", "大众", "朗逸 帕萨特 途观");
		var q = start(QuestionCallbackActivity.class, null);
		backend.reset(); // the account is gone on the server
		shadowOf(car.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		waitFor(() -> "用户不存在".equals(toast()));
		// On failure the label keeps its placeholder and the stored brand stays empty.
		assertEquals("请选择车型", text(car.get(), R.id.cartype));
		assertEquals("", UserService.getUser().getCarBrand());
		// Clears the earlier identical toast, so the wait below only succeeds on a new one from
		// the feedback.
		ShadowToast.reset();
		feedback(q, "13900000002", "问题");
		waitFor(() -> "用户不存在".equals(toast()));
		assertFalse(q.isFinishing());
	}

	@Test
	public void inviteFriendsStartsTheShareChooser() throws Exception {
		login(MOBILE);
		var share = start(ShareActivity.class, fromCenter(R.id.share));
		// ShareActivity starts the chooser itself and then closes, leaving no screen of its own.
		Intent chooser = nextStarted(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent, which carries the plain-text invitation.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("停车共享"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void moreSettingsShowsTheVersion() throws Exception {
		login(MOBILE);
		var set = start(MoreSetActivity.class, fromCenter(R.id.set));
		// The settings screen shows the version the app reports.
		assertEquals("1.0", text(set, R.id.version));
	}
}
