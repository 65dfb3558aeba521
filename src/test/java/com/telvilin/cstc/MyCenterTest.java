/*
 * Robolectric tests for the personal center, the my-information screen and its editors, and head
 * picture cropping and upload. open() clicks a row, asserts which activity was started and builds
 * it, and result() hands that child's result code and intent back to the screen that started it,
 * the same path Android takes on return. Tests set up data with direct backend calls, drive the
 * screens, then compare what the screens show, what UserService holds, and what user/login
 * returns. Several tests reset the backend part way through, so the stored user becomes unknown to
 * it and each screen's error path runs.
 */
package com.telvilin.cstc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.service.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My center, my information, head picture. */
public class MyCenterTest extends AppTestBase {
	/**
	 * PLACE is the address the location screen resolves for the fix this class stores before
	 * opening it.
	 */
	static final String M = "13800000001", M2 = "13800000002", PLACE = "苏州市姑苏区干将东路1000号";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Built without an intent, as when a screen is opened directly.
	 */
	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks; starts the screen asked for. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Asserting the started class makes a wrong click fail here rather than in a later step.
		click(from, id);
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands the result back. */
	static void result(Activity from, Activity done) {
		// The child's own launch intent stands for the request, matching the intent the parent
		// started.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * Does not wait for the screen, because callers expect either success or a refusal.
	 */
	static ChangePassActivity changePass(Activity mi, String old) {
		ChangePassActivity cp = open(mi, R.id.changepass, ChangePassActivity.class);
		setText(cp, R.id.oldpass, old);
		setText(cp, R.id.newpass, "654321");
		setText(cp, R.id.newpassagain, "654321");
		click(cp, R.id.submit);
		return cp;
	}

	/** Picks the file in the gallery; returns the crop screen. */
	static CropImageActivity pick(MyInformationActivity mi, File file) {
		click(mi, R.id.headimg);
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		// Answers the gallery request with the file's URI; the information screen then starts the
		// crop screen from it.
		shadowOf(mi).receiveResult(nextStarted(mi), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return Robolectric.buildActivity(CropImageActivity.class, nextStarted(mi)).setup().get();
	}

	static File picture(Activity a) throws Exception {
		// A 400 by 200 PNG written to the cache directory.
		File f = new File(a.getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void centerShowsUserListingAndSpace() throws Exception {
		String id = register(M, "123456");
		// Sex value "2" is shown with the woman drawable.
		call("user/changeinfo", "userid", id, "type", "2", "value", "2");
		call("space/add", "userid", id, "parkno", "B-12", "category", "2", "address", "干将路", "mapx", "120", "mapy", "31");
		// The offer points at the saved space by parkspaceid, so its number and type come from
		// that space.
		call("park/chuzu", "userid", id, "parkname", "出租位", "price", "5", "parkspaceid", "1", "duration", "1",
				"freedate", "1", "starttime", "08:00", "endtime", "18:00");
		call("park/qiuzu", "userid", id, "parkname", "求租位", "address", "观前街", "mapx", "120", "mapy", "31",
				"duration", "1", "freedate", "2", "starttime", "8:00", "endtime", "9:00", "carbrand", "1", "cartype",
				"101", "carno", "苏E12345");
		LoginActivity a = start(LoginActivity.class);
		setText(a, R.id.account, M);
		setText(a, R.id.password, "123456");
		// Logs in through the login screen, which closes on success.
		click(a, R.id.login);
		waitFor(a::isFinishing);
		MyCenterActivity c = start(MyCenterActivity.class);
		waitFor(() -> text(c, R.id.name).equals("出租位") && text(c, R.id.caraddr).equals("B-12"));
		// The end field holds the day and the times separated by two spaces.
		assertEquals("用户0001 苏E12345 干将路 周一  08:00-18:00 地下车位",
				String.join(" ", text(c, R.id.username), text(c, R.id.carno), text(c, R.id.star),
						text(c, R.id.end), text(c, R.id.addrtype)));
		assertEquals(R.drawable.woman, shadowOf(((ImageView) c.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
		// Parallel arrays: the row at each index must start the screen at the same index.
		int[] rows = { R.id.head, R.id.carlayout, R.id.mychewei, R.id.note, R.id.share, R.id.quest, R.id.set };
		Class<?>[] screens = { MyInformationActivity.class, MyCarInfoActivity.class, MyParkingActivity.class,
				HadRouteActivity.class, ShareActivity.class, QuestionCallbackActivity.class, MoreSetActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(c, rows[i]);
			assertEquals(screens[i].getName(), nextStarted(c).getComponent().getClassName());
		}
		click(c, R.id.two);
		// The second tab shows the request, and the car information row becomes visible for it.
		waitFor(() -> text(c, R.id.name).equals("求租位"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.carinfo).getVisibility());
		click(c, R.id.note1);
		// The listing-history link passes the selected type, 2 for requests.
		assertEquals(2, nextStarted(c).getIntExtra("type", 0));
	}

	@Test
	public void centerWithoutUserOrListingOfAType() throws Exception {
		// With no stored user the center closes at once.
		assertTrue(start(MyCenterActivity.class).isFinishing());
		String id = login(M);
		MyCenterActivity c = start(MyCenterActivity.class);
		// With no listings, both empty-state messages are shown.
		waitFor(() -> c.findViewById(R.id.txttxt).getVisibility() == View.VISIBLE
				&& c.findViewById(R.id.txttxttxt).getVisibility() == View.VISIBLE);
		// With nothing listed, the link to the listing history is disabled.
		assertFalse(c.findViewById(R.id.note1).isEnabled());
		call("park/chuzu", "userid", id, "parkname", "出租位", "price", "5", "parkno", "A-1", "category", "1",
				"address", "干将路", "mapx", "120", "mapy", "31", "duration", "1", "freedate", "1",
				"starttime", "08:00", "endtime", "18:00");
		// A fresh center is needed to load the offer posted after the first one opened.
		MyCenterActivity offer = start(MyCenterActivity.class);
		waitFor(() -> text(offer, R.id.name).equals("出租位"));
		click(offer, R.id.two);
		waitFor(() -> offer.findViewById(R.id.txttxt).getVisibility() == View.VISIBLE);
		// With no request posted, the request tab's fields stay empty.
		assertEquals("", text(offer, R.id.name) + text(offer, R.id.star) + text(offer, R.id.end));
		backend.reset(); // the stored user is unknown to the backend now
		start(MyCenterActivity.class);
		waitFor(() -> "用户不存在".equals(toast()));
	}

	@Test
	public void informationChangesReachBackendAndUser() throws Exception {
		login(M);
		MyInformationActivity mi = start(MyInformationActivity.class);
		ChangeMyInfoActivity n = open(mi, R.id.name, ChangeMyInfoActivity.class);
		// The "&" must reach the backend unchanged; the login data compared at the end holds the
		// name as stored.
		setText(n, R.id.namecontent, "小明&小红");
		click(n, R.id.submit);
		waitFor(n::isFinishing);
		result(mi, n);
		assertEquals("小明&小红", text(mi, R.id.name));
		click(mi, R.id.sex);
		// Choosing the woman option updates the label once the backend confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.wman).performClick();
		waitFor(() -> text(mi, R.id.sex).equals("女"));
		CarpoolApplication app = CarpoolApplication.getInstance(); // the fix MainActivity stores
		app.setParem("Latitude", "31.313412");
		app.setParem("Longitude", "120.660287");
		app.setParem("locCity", "苏州市");
		// Both the home and the work place go through the same location screen and resolve to the
		// same address.
		for (int place : new int[] { R.id.city, R.id.workaddr }) {
			LocalActivity l = open(mi, place, LocalActivity.class);
			waitFor(() -> l.findViewById(R.id.showAddr).getVisibility() == View.VISIBLE);
			click(l, R.id.sure);
			result(mi, l);
			waitFor(() -> text(mi, place).equals(PLACE));
		}
		ChangeMyPhoneActivity p = open(mi, R.id.phone, ChangeMyPhoneActivity.class);
		setText(p, R.id.phone, M2);
		click(p, R.id.sendCode);
		// The label starts a countdown once the code request succeeds.
		waitFor(() -> text(p, R.id.sendCode).startsWith("剩余"));
		// Reads the code the backend recorded for this number and purpose.
		setText(p, R.id.code, backend.sentCode(M2, "changephone")); // the SMS
		click(p, R.id.submit);
		waitFor(p::isFinishing);
		result(mi, p);
		assertEquals(M2, text(mi, R.id.phone));
		// Changes the password from 123456 to 654321 and waits for the screen to close.
		waitFor(changePass(mi, "123456")::isFinishing);
		// Logging in with the new phone and new password shows that both reached the backend.
		JSONObject b = (JSONObject) call("user/login", "mobile", M2, "password", "654321");
		UserEntity u = UserService.getUser();
		assertEquals(String.join(" ", b.getString("nickname"), b.getString("sex"), b.getString("garden"),
				b.getString("gdmapx"), b.getString("workplace"), b.getString("wpmapx"), M2, "654321"),
				String.join(" ", u.getNickName(), u.getSex(), u.getGarden(), u.getMapx(), u.getWGarden(), u.getWMapx(),
						u.getPhone(), u.getUserPass()));
		// Logging out closes the screen and removes the stored user.
		click(mi, R.id.logout);
		assertTrue(mi.isFinishing());
		assertNull(UserService.getUser());
	}

	@Test
	public void informationRefusals() throws Exception {
		login(M);
		MyInformationActivity mi = start(MyInformationActivity.class);
		ChangeMyInfoActivity n = open(mi, R.id.name, ChangeMyInfoActivity.class);
		// One character is too short for a nickname.
		setText(n, R.id.namecontent, "小");
		click(n, R.id.submit);
		assertEquals("请输入2位以上昵称", toast());
		// The account's current nickname counts as no change.
		setText(n, R.id.namecontent, "用户0001");
		click(n, R.id.submit);
		assertEquals("请更新最新信息", toast());
		click(mi, R.id.sex);
		// Picking the sex already stored is refused.
		ShadowDialog.getLatestDialog().findViewById(R.id.man).performClick();
		assertEquals("信息和旧信息一样", toast());
		ChangePassActivity cp = changePass(mi, "000000");
		// The wrong old password is refused by the backend, so the test waits for the toast.
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(cp.isFinishing());
	}

	@Test
	public void headPictureIsCroppedAndUploaded() throws Exception {
		login(M);
		MyInformationActivity mi = start(MyInformationActivity.class);
		CropImageActivity crop = pick(mi, picture(mi));
		click(crop, R.id.crop_ok);
		result(mi, crop);
		waitFor(() -> "头像上传成功！".equals(toast()));
		byte[] head = Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("path")).toPath());
		// The cropped head picture is 300 pixels wide, from a 400-pixel-wide source.
		assertEquals(300, BitmapFactory.decodeByteArray(head, 0, head.length).getWidth());
		String url = ((JSONObject) call("user/login", "mobile", M, "password", "123456")).getString("avatar");
		assertEquals(url, UserService.getUser().getUserPic());
		// The bytes served at the avatar URL equal the cropped file.
		assertArrayEquals(head, new URL(url).openStream().readAllBytes());
	}

	@Test
	public void headPictureFailures() throws Exception {
		login(M);
		MyInformationActivity mi = start(MyInformationActivity.class);
		click(mi, R.id.headimg); // a gallery picture its provider has no row for
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		// Media row 9 does not exist, so the picture cannot be found.
		Uri gone = Uri.parse("content://media/external/images/media/9");
		shadowOf(mi).receiveResult(nextStarted(mi), Activity.RESULT_OK, new Intent().setData(gone));
		assertEquals(mi.getString(R.string.info_picture_find_fail), toast());
		// No crop screen starts for it.
		assertNull(nextStarted(mi));
		// For a file that does not exist, the crop screen starts and closes itself with the same
		// toast.
		assertTrue(pick(mi, new File(mi.getCacheDir(), "none.png")).isFinishing());
		assertEquals(mi.getString(R.string.info_picture_find_fail), toast());
		CropImageActivity crop = pick(mi, picture(mi));
		click(crop, R.id.crop_ok);
		backend.reset(); // the upload names a user the backend no longer knows
		result(mi, crop);
		waitFor(() -> "头像上传失败！".equals(toast()));
		// After the failed upload the user's picture stays empty.
		assertEquals("", UserService.getUser().getUserPic());
	}
}
