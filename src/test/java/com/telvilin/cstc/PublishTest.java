/*
 * Drives the publish form opened from MainActivity through its dialogs and pickers, then reads the
 * saved listing back from the backend with call to check each field as stored. Pickers are built
 * from the intent the form started for a result, and their result intent is fed back with
 * receiveResult, doing the work of the startActivityForResult round trip. Dialog wheels are set
 * through static fields of the dialog classes before their confirm button is tapped. One test
 * drives ChooseDateActivity's calendar alone, checking cells, colours and month titles against
 * java.time.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.service.UserService;
import com.telvilin.cstc.view.DialogChooseCWType;
import com.telvilin.cstc.view.DialogChooseTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** CSCaringPublishActivity, its dialogs and pickers, ChooseDateActivity. */
public class PublishTest extends AppTestBase {

	/** MainActivity's publish form once the stand-in GPS fix is stored (user logged in). */
	private static CSCaringPublishActivity form() {
		// Waits until MainActivity has stored a latitude, so the form and LocalActivity find a
		// position.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !CarpoolApplication.getInstance().getParem("Latitude").isEmpty());
		click(main, R.id.publish);
		// Builds the form from the intent the publish button started, so it gets MainActivity's
		// extras.
		return Robolectric.buildActivity(CSCaringPublishActivity.class, nextStarted(main)).setup().get();
	}

	/**
	 * Taps submit and expects exactly this toast.
	 */
	private static void refused(Activity form, String why) {
		click(form, R.id.tv_order_ok);
		assertEquals(why, toast());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view in the latest dialog, which must be the one just opened.
	 */
	private static void tap(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void check(Dialog d, boolean on, int... ids) {
		for (int id : ids) {
			((CheckBox) d.findViewById(id)).setChecked(on);
		}
	}

	/**
	 * peek leaves the started intent queued, so back can still take it with nextStarted.
	 */
	private static <T extends Activity> T picker(Activity caller, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	/**
	 * Delivers RESULT_OK with the picker's result intent to the caller, using up the started
	 * intent.
	 */
	private static void back(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(nextStarted(caller), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** LocalActivity confirms the GPS point. */
	private static void address(Activity form) {
		click(form, R.id.cwaddr);
		LocalActivity local = picker(form, LocalActivity.class);
		// Waits until the picker shows an address, so its result carries one.
		waitFor(() -> local.findViewById(R.id.showAddr).getVisibility() == View.VISIBLE);
		click(local, R.id.sure);
		back(form, local);
	}

	/**
	 * Reads the first listing of the given type and joins the named fields with "|"; fields
	 * "duration starttime" could give "1|8:00".
	 */
	private static String listing(String userid, String type, String fields) throws Exception {
		JSONObject l = ((JSONArray) call("park/userlist", "userid", userid, "type", type)).getJSONObject(0);
		StringBuilder s = new StringBuilder();
		for (String f : fields.split(" ")) {
			s.append(s.length() == 0 ? "" : "|").append(l.getString(f));
		}
		return s.toString();
	}

	private static TextView cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.number);
	}

	@Test
	public void periodicOfferWithANewSpace() throws Exception {
		String uid = login("13900000001");
		CSCaringPublishActivity p = form();
		setText(p, R.id.titles, "相门车位");
		setText(p, R.id.cwno, "B2-018");
		click(p, R.id.cwtype);
		// Category index 1 is stored as category 2, as the final check shows.
		DialogChooseCWType.time1.setCurrentItem(1);
		tap(R.id.yes);
		address(p);
		click(p, R.id.zhouqi);
		Dialog days = ShadowDialog.getLatestDialog();
		// Starting from the weekday default, unchecking two, four and five and checking six leaves
		// days one, three and six.
		check(days, false, R.id.two, R.id.four, R.id.five);
		check(days, true, R.id.six);
		tap(R.id.sure);
		assertEquals("周一/三/六", text(p, R.id.zhouqi));
		click(p, R.id.time);
		// Indices 9 and 17 give 9:00 and 17:00 as stored.
		DialogChooseTime.time1.setCurrentItem(9);
		DialogChooseTime.time2.setCurrentItem(17);
		tap(R.id.ok);
		setText(p, R.id.price, "20");
		setText(p, R.id.remark, "夜间可停");
		click(p, R.id.tv_order_ok);
		waitFor(p::isFinishing);
		assertEquals("发布成功", toast());
		// The stored freedatename separates days with commas where the form used slashes; mapx
		// holds longitude and mapy latitude.
		assertEquals("相门车位|B2-018|2|姑苏区干将东路1000号|120.662347|31.313625|1|周一,周三,周六|9:00|17:00|20|夜间可停",
				listing(uid, "1", "parkname parkno category address mapx mapy duration freedatename starttime endtime "
						+ "price desc"));
	}

	@Test
	public void shortTermOfferOnAnotherSpaceOverPickedDates() throws Exception {
		String uid = login("13900000002");
		// Two spaces are added through the backend; the form preselects the first.
		for (String[] s : new String[][] { { "A-1", "1", "观前街38号" }, { "C-7", "3", "苏站路27号" } }) {
			call("space/add", "userid", uid, "parkno", s[0], "category", s[1], "address", s[2], "mapx", "120.6",
					"mapy", "31.3");
		}
		CSCaringPublishActivity p = form();
		// hascw appears once the form has loaded the user's spaces.
		waitFor(() -> p.findViewById(R.id.hascw).getVisibility() == View.VISIBLE);
		assertEquals("A-1    地上车位", text(p, R.id.cwinfo1));
		click(p, R.id.hascw);
		MyParkingChooseActivity spaces = picker(p, MyParkingChooseActivity.class);
		ListView rows = spaces.findViewById(R.id.mListView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Picking the second row, C-7, makes the form show its number and category label.
		rows.performItemClick(null, 1, 1);
		back(p, spaces);
		assertEquals("C-7    室内车位", text(p, R.id.cwinfo1));

		setText(p, R.id.titles, "火车站车位");
		click(p, R.id.pcmode);
		tap(R.id.yc);
		click(p, R.id.edate);
		ChooseDateActivity end = picker(p, ChooseDateActivity.class);
		// Moves to next month and taps its first day: seven header cells come first, then
		// getDayOfWeek() % 7 blanks with Sunday as 0, so a month starting on Wednesday puts day 1
		// at cell 10; the listener sits on the cell's parent.
		click(end, R.id.nextmonth);
		LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
		((View) cell(end.findViewById(R.id.dategrid), 7 + first.getDayOfWeek().getValue() % 7).getParent())
				.performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the grid redraws the tapped day, as before a next tap
		click(end, R.id.lastmonth); // a look back keeps the day picked
		cell(end.findViewById(R.id.dategrid), 7 + LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7
				+ LocalDate.now().getDayOfMonth() - 1);
		click(end, R.id.confirm);
		back(p, end);
		// A price of 0 is accepted.
		setText(p, R.id.price, "0");
		click(p, R.id.tv_order_ok);
		waitFor(p::isFinishing);
		// The range is stored from the start date shown on the form to the first of next month,
		// written year.month.day without padding.
		String dates = text(p, R.id.sdate) + "-" + first.getYear() + "." + first.getMonthValue() + ".1";
		assertEquals("火车站车位|C-7|苏站路27号|短期|" + dates + "|" + text(p, R.id.time).replace(" - ", "|") + "|0",
				listing(uid, "1", "parkname parkno address durationname freedatename starttime endtime price"));
	}

	@Test
	public void requestStoresTheCarThatTheNextRequestFormLocks() throws Exception {
		String uid = login("13900000003");
		CSCaringPublishActivity p = form();
		// This switches the form to a request, stored as type 2.
		click(p, R.id.two);
		setText(p, R.id.titles, "相门附近");
		address(p);
		click(p, R.id.cx);
		ChooseBrandActivity car = picker(p, ChooseBrandActivity.class);
		ListView brands = car.findViewById(R.id.brandlist), types = car.findViewById(R.id.typelist);
		waitFor(() -> brands.getAdapter() != null);
		// Picking a brand loads the type list for it.
		brands.performItemClick(null, 0, 0);
		waitFor(() -> types.getAdapter() != null);
		String brand = (String) brands.getAdapter().getItem(0), type = (String) types.getAdapter().getItem(0);
		types.performItemClick(null, 0, 0);
		back(p, car);
		setText(p, R.id.cp, "苏E12345");
		click(p, R.id.tv_order_ok);
		waitFor(p::isFinishing);
		assertEquals("相门附近|姑苏区干将东路1000号|苏E12345|" + brand + " " + type,
				listing(uid, "2", "parkname address carno carbrand"));
		UserEntity u = UserService.getUser();
		// Publishing a request also stores the car on the user: brand, type, plate and ids 1 and
		// 101.
		assertEquals(brand + type + "苏E12345 1 101", u.getCarBrand() + u.getCarType() + u.getCarNo() + " "
				+ u.getCarBrandId() + " " + u.getCarTypeId());
		assertTrue(u.getCarbrandicon().endsWith("/files/carbrand_1.png"));

		// A new request form takes the stored car and plate and disables both fields.
		CSCaringPublishActivity next = Robolectric.buildActivity(CSCaringPublishActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		assertEquals(type + "|苏E12345", text(next, R.id.cx) + "|" + text(next, R.id.cp));
		assertFalse(next.findViewById(R.id.cx).isEnabled() || next.findViewById(R.id.cp).isEnabled());
	}

	@Test
	public void incompleteOrInconsistentFormsAreRefused() throws Exception {
		String uid = login("13900000004");
		CSCaringPublishActivity p = form();
		// Refusals come in a fixed order (title, number, address, price), and each filled field
		// moves on to the next.
		refused(p, "请填写标题");
		setText(p, R.id.titles, "相门车位");
		refused(p, "请填写车位编号");
		setText(p, R.id.cwno, "B2-018");
		refused(p, "请选择车位地址");
		address(p);
		refused(p, "车位租金");
		setText(p, R.id.price, "20");

		click(p, R.id.time);
		// A start of 18:00 against the end of 18:00 is refused, and the time keeps its earlier
		// value.
		DialogChooseTime.time1.setCurrentItem(18);
		tap(R.id.ok);
		assertEquals("开始时间小于结束时间|8:00 - 18:00", toast() + "|" + text(p, R.id.time));
		// short-term from today to today: the start is not before the end
		click(p, R.id.pcmode);
		tap(R.id.yc);
		refused(p, "开始时间必须早于结束时间");
		click(p, R.id.pcmode);
		tap(R.id.zq);
		click(p, R.id.zhouqi);
		Dialog days = ShadowDialog.getLatestDialog();
		// Unchecking every weekday leaves none picked, which is refused.
		check(days, false, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five);
		tap(R.id.sure);
		assertEquals("请选择周期", toast());
		// The same dialog is reused: the weekend days are checked and confirmed.
		check(days, true, R.id.six, R.id.seven);
		tap(R.id.sure);
		// periodic mode chosen again: back to Monday to Friday, the weekend dropped
		click(p, R.id.pcmode);
		tap(R.id.zq);
		assertEquals("周一至周五", text(p, R.id.zhouqi));
		click(p, R.id.tv_order_ok);
		waitFor(p::isFinishing);
		// only the last, complete form reached the backend
		assertEquals(1, ((JSONArray) call("park/userlist", "userid", uid, "type", "1")).length());
		// Stored as duration 1 on days 1 to 5 from 8:00 to 18:00.
		assertEquals("1|1,2,3,4,5|8:00|18:00", listing(uid, "1", "duration freedate starttime endtime"));
	}

	@Test
	public void calendarOffersTodayToThreeMonthsAheadAndCrossesTheYear() {
		ChooseDateActivity c = Robolectric.buildActivity(ChooseDateActivity.class).setup().get();
		GridView grid = c.findViewById(R.id.dategrid);
		LocalDate today = LocalDate.now();
		String title = today.getYear() + "年" + today.getMonthValue() + "月";
		// The title is the year and month of today.
		assertEquals(title, text(c, R.id.monthtitle));
		String heads = "";
		// The first seven cells hold the weekday headers, starting with Sunday.
		for (int i = 0; i < 7; i++) {
			heads += cell(grid, i).getText();
		}
		assertEquals("日一二三四五六", heads);
		// Starting one month back makes past days part of the check.
		click(c, R.id.lastmonth);
		for (int m = -1; m < 12; m++) {
			LocalDate first = today.plusMonths(m).withDayOfMonth(1);
			// Day d sits at 6 + offset + d, with offset getDayOfWeek() % 7; a month starting on
			// Sunday puts day 1 at cell 7.
			int at = 6 + first.getDayOfWeek().getValue() % 7;
			// Cells are checked only up to three months ahead; later months are only paged
			// through.
			for (LocalDate day = first; m <= 3 && day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
				TextView number = cell(grid, at + day.getDayOfMonth());
				assertEquals(String.valueOf(day.getDayOfMonth()), number.getText().toString());
				// A day is open from today up to, but not including, the same date three months
				// on; today is blue, other open days black, the rest light gray.
				boolean open = !day.isBefore(today) && day.isBefore(today.plusMonths(3));
				int color = day.equals(today) ? R.color.main_color_blue : open ? R.color.black : R.color.light_gray;
				assertEquals(day.toString(), c.getColor(color), number.getCurrentTextColor());
			}
			// Thirteen clicks forward from one month back end twelve months ahead.
			click(c, R.id.nextmonth);
		}
		// Twelve months on, the title shows next year and the same month.
		assertEquals((today.getYear() + 1) + "年" + today.getMonthValue() + "月", text(c, R.id.monthtitle));
		for (int m = 0; m < 12; m++) {
			click(c, R.id.lastmonth);
		}
		assertEquals(title, text(c, R.id.monthtitle));
	}
}
