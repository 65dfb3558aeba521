/*
 * Drives the parking-space screens (list, add, details, choose) and the listings screen through
 * Robolectric, and checks each UI step against the backend's own lists fetched with call. Each
 * test logs in the same mobile number and seeds data straight through backend calls wherever a UI
 * step is not the subject. It then starts each activity from the intent its caller started, so
 * every screen gets the extras a real tap would send. Helpers build row views from adapters, tap
 * buttons that must be visible, and click a button of the latest dialog.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilin.cstc.adapter.CSOCartListAdapter;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.view.DialogChooseCWType;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My parking spaces and my listings. */
public class ParkingTest extends AppTestBase {
	/**
	 * Every test logs in with this number; login returns the user id passed to the backend calls.
	 */
	private static final String MOBILE = "13800000002";

	/**
	 * Runs before each test so a position is stored even when MainActivity is never started, as in
	 * the tests that open parking screens directly.
	 */
	@Before
	public void freshStart() throws Exception {
		// the fix MainActivity stores
		CarpoolApplication app = CarpoolApplication.getInstance();
		app.setParem("Latitude", "31.313625");
		app.setParem("Longitude", "120.662347");
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views can be clicked at
	 * once.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Joins the texts of the given TextViews with single spaces and drops the leading one; ids
	 * showing "C-7", "室内车位" and "观前街38号" give "C-7 室内车位 观前街38号".
	 */
	private static String text(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += " " + ((TextView) v.findViewById(id)).getText();
		}
		return s.trim();
	}

	/**
	 * Asks the adapter for a new row with no view to reuse, so each call binds the adapter's
	 * current data; clicks on the row still reach the adapter's listeners.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps a button of a row, which must be showing. */
	private static void tap(View row, int id) {
		// Checking visibility first makes the test fail on a button the user could not see, since
		// performClick fires on hidden views too.
		assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		row.findViewById(id).performClick();
	}

	/** Taps a button of the last dialog: is it still showing? */
	private static boolean confirm(int button) {
		// The result tells whether the dialog survived the click, so assertFalse(confirm(...))
		// checks that the button dismissed it.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
		return d.isShowing();
	}

	/** The keys of each item of the user's list at the backend path, "," between keys */
	private static String items(String path, String userid, String... keys) throws Exception {
		JSONArray a = (JSONArray) call(path, "userid", userid, "type", "1");
		String s = "";
		for (int i = 0; i < a.length(); i++) {
			for (String k : keys) {
				// The first key opens each item with a space and every later key adds a comma; the
				// final trim removes the space before the first item.
				s += (k == keys[0] ? " " : ",") + a.getJSONObject(i).getString(k);
			}
		}
		return s.trim();
	}

	private static String spaces(String userid) throws Exception {
		return items("space/list", userid, "parkno", "category", "isdefault");
	}

	private static void addSpace(String userid) throws Exception {
		call("space/add", "userid", userid, "parkno", "C-7", "category", "3", "address", "观前街38号", "mapx",
				"120.63", "mapy", "31.31");
	}

	/**
	 * Opens the centre screen, taps the given row and returns the intent it started, so the next
	 * screen gets the same extras as from a real tap.
	 */
	private static Intent fromCenter(int row) {
		MyCenterActivity center = start(MyCenterActivity.class, null);
		center.findViewById(row).performClick();
		return nextStarted(center);
	}

	@Test
	public void spacesAreAddedListedMadeDefaultDeletedAndChosen() throws Exception {
		String userid = login(MOBILE);
		// The controller is kept, not just the activity, so the list can be paused and resumed
		// around the add screen.
		var list = Robolectric.buildActivity(MyParkingActivity.class, fromCenter(R.id.mychewei)).setup();
		// With no space yet, the list screen opens the add screen by itself; the wait covers its
		// load.
		waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
		Intent toAdd = nextStarted(list.get());
		// Pausing puts the list in the background while the add screen is in front; resuming it
		// later triggers the reload checked below.
		list.pause();
		var add = start(MyParkingAddActivity.class, toAdd);
		add.findViewById(R.id.cwtype).performClick();
		// The wheel's value is set directly before confirming; index 1 is saved as category 2, as
		// the backend check below shows.
		DialogChooseCWType.time1.setValue(1); // the user turns the wheel to the second category
		assertFalse(confirm(R.id.yes));
		add.findViewById(R.id.cwaddr).performClick();
		Intent toLocal = nextStarted(add);
		var local = start(LocalActivity.class, toLocal);
		waitFor(() -> local.findViewById(R.id.showAddr).getVisibility() == View.VISIBLE);
		local.findViewById(R.id.sure).performClick();
		// The picker's result carries the address and longitude, kept to compare with what the
		// list and the chooser show later.
		Intent place = shadowOf(local).getResultIntent();
		String addr = place.getStringExtra("address"), x = place.getStringExtra("longitude");
		// Hands the picker's result to the add screen as if it had come back from
		// startActivityForResult.
		shadowOf(add).receiveResult(toLocal, shadowOf(local).getResultCode(), place);
		setText(add, R.id.cwno, "B2-018");
		add.findViewById(R.id.tv_order_ok).performClick();
		waitFor(add::isFinishing);
		// The only space is made the default: its isdefault is 1.
		assertEquals("B2-018,2,1", spaces(userid));

		// A second space added through the backend must appear once the list resumes.
		addSpace(userid);
		list.resume();
		ListView lv = list.get().findViewById(R.id.mListView);
		// Waits for the reload after resume to fill the adapter with both spaces.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("B2-018 地下车位 [默认]" + addr, text(row(lv, 0), R.id.caraddr, R.id.addrtype, R.id.caraddress));
		assertEquals("C-7 室内车位 观前街38号", text(row(lv, 1), R.id.caraddr, R.id.addrtype, R.id.caraddress));

		// Clicking the second row opens the details of space C-7.
		shadowOf(lv).performItemClick(1);
		var details = start(MyParkingDetailsActivity.class, nextStarted(list.get()));
		assertEquals("室内车位 C-7 观前街38号", text(details.getWindow().getDecorView(), R.id.addrtype, R.id.addrno,
				R.id.address));
		// Making C-7 the default clears the flag on B2-018, so one space stays default.
		details.findViewById(R.id.moren).performClick();
		waitFor(() -> "设置成功".equals(toast()));
		assertEquals("C-7,3,1 B2-018,2,0", spaces(userid));
		// Delete asks first; after the confirmed dialog the details screen finishes and B2-018 is
		// the default again.
		details.findViewById(R.id.delete).performClick();
		confirm(R.id.ok);
		waitFor(details::isFinishing);
		assertEquals("B2-018,2,1", spaces(userid));

		// The chooser, started without an intent, lists the one remaining space.
		var choose = start(MyParkingChooseActivity.class, null);
		ListView cl = choose.findViewById(R.id.mListView);
		waitFor(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1);
		shadowOf(cl).performItemClick(0);
		// Picking a row sets a result holding the space's id, category, number, address and
		// longitude.
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals("1 2 B2-018 " + addr + " " + x, String.join(" ", back.getStringExtra("id"),
				back.getStringExtra("type"), back.getStringExtra("no"), back.getStringExtra("addr"),
				back.getStringExtra("x")));
	}

	@Test
	public void addRefusesMissingNumberOrAddressAndOpensOncePerVisit() throws Exception {
		String userid = login(MOBILE);
		// Started without an intent, unlike the first test, and still opens the add screen because
		// the user has no space.
		var list = Robolectric.buildActivity(MyParkingActivity.class).setup();
		waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
		list.pause();
		var add = start(MyParkingAddActivity.class, nextStarted(list.get()));
		// Checks run number first, so an empty form is refused for the number before the address.
		add.findViewById(R.id.tv_order_ok).performClick();
		assertEquals("请填写标题", toast());
		setText(add, R.id.cwno, "B2-018");
		add.findViewById(R.id.cwaddr).performClick();
		// A cancelled picker leaves no address, so the next submit is refused for that.
		shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_CANCELED, null);
		add.findViewById(R.id.tv_order_ok).performClick();
		assertEquals("请选择地址", toast());
		// Neither refusal finished the screen or reached the backend, whose list stays empty.
		assertFalse(add.isFinishing());
		assertEquals("", spaces(userid));
		// Resuming with still no space finishes the list instead of opening the add screen a
		// second time.
		list.resume(); // back from the add screen without adding
		waitFor(list.get()::isFinishing);
		assertNull(nextStarted(list.get()));
		// A fresh instance opens the add screen again, so the once-only rule holds per visit, not
		// for good.
		var again = start(MyParkingActivity.class, null); // a later visit, still without a space
		// Waiting for either outcome makes a wrong finish fail on the assertion below instead of
		// timing out.
		waitFor(() -> again.isFinishing() || shadowOf(again).peekNextStartedActivity() != null);
		assertFalse(again.isFinishing());
		assertEquals(MyParkingAddActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/** An offer on the user's first space */
	private static void publish(String userid, String name) throws Exception {
		// Each offer is on space id 1, free on days 1 and 3 from 8:00 to 18:00 at price 10.
		call("park/chuzu", "userid", userid, "parkname", name, "duration", "1", "freedate", "1,3", "starttime",
				"8:00", "endtime", "18:00", "price", "10", "parkspaceid", "1");
	}

	@Test
	public void listingsAreClosedOpenedAndDeleted() throws Exception {
		String userid = login(MOBILE);
		addSpace(userid);
		publish(userid, "平江车位");
		publish(userid, "相门车位");
		publish(userid, "观前车位");
		var had = start(HadRouteActivity.class, fromCenter(R.id.note));
		ListView lv = had.findViewById(R.id.mListView);
		var a = (CSOCartListAdapter) lv.getAdapter();
		// Three offers listed; the one published last shows first.
		waitFor(() -> a.getCount() == 3);
		assertEquals("观前车位", text(row(lv, 0), R.id.publishtime));
		// Outside edit mode the row shows no delete button.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.delete).getVisibility());
		// Closing an open offer asks first; once confirmed its status turns from 1 to 2.
		tap(row(lv, 0), R.id.close);
		assertFalse(confirm(R.id.ok));
		waitFor(() -> a.getItem(0).getStatus().equals("2"));
		// The backend lists newest first, and only the closed offer has status 2.
		assertEquals("观前车位,2 相门车位,1 平江车位,1", items("park/userlist", userid, "parkname", "status"));
		// A closed row hides close and shows status, which reopens the offer after confirmation.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.close).getVisibility());
		tap(row(lv, 0), R.id.status);
		confirm(R.id.ok);
		waitFor(() -> a.getItem(0).getStatus().equals("1"));
		assertEquals("观前车位,1 相门车位,1 平江车位,1", items("park/userlist", userid, "parkname", "status"));

		// Edit mode shows the complete button and the delete buttons.
		had.findViewById(R.id.edit).performClick();
		assertEquals(View.VISIBLE, had.findViewById(R.id.complete).getVisibility());
		// The rows are built while all three offers still exist, so positions 1 and 2 are the two
		// older offers; the wait checks that the replies leave only the closed one.
		tap(row(lv, 0), R.id.close); // then both other rows deleted before any reply
		confirm(R.id.ok);
		tap(row(lv, 1), R.id.delete);
		tap(row(lv, 2), R.id.delete);
		waitFor(() -> a.getCount() == 1 && a.getItem(0).getStatus().equals("2"));
		assertEquals("观前车位", a.getItem(0).getParkname());
		assertEquals("观前车位,2", items("park/userlist", userid, "parkname", "status"));
	}

	@Test
	public void emptyEditCancelsDeletedElsewhereAndNoReply() throws Exception {
		String userid = login(MOBILE);
		// With nothing published, the listings screen shows its empty view.
		var empty = start(HadRouteActivity.class, fromCenter(R.id.note));
		waitFor(() -> empty.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		// Edit on an empty list only shows a toast and stays out of edit mode.
		empty.findViewById(R.id.edit).performClick();
		assertEquals("没有可编辑的订单，快去发布吧", toast());
		assertEquals(View.GONE, empty.findViewById(R.id.complete).getVisibility());

		addSpace(userid);
		publish(userid, "观前车位");
		var had = start(HadRouteActivity.class, fromCenter(R.id.note));
		ListView lv = had.findViewById(R.id.mListView);
		var a = (CSOCartListAdapter) lv.getAdapter();
		waitFor(() -> a.getCount() == 1);
		// Details opened directly with id "1" and type "3", the space added just before.
		var details = start(MyParkingDetailsActivity.class, new Intent().putExtra("id", "1").putExtra("type", "3"));
		details.findViewById(R.id.delete).performClick();
		// Cancel dismisses the dialog without a request, both here and for closing the offer, so
		// the backend check below finds the space and the open offer unchanged.
		assertFalse(confirm(R.id.cancel));
		tap(row(lv, 0), R.id.close);
		assertFalse(confirm(R.id.cancel));
		assertEquals("C-7,3,1 观前车位,1", spaces(userid) + " " + items("park/userlist", userid, "parkname", "status"));

		call("space/delete", "parkspaceid", "1"); // on another device: the space and its offer go
		// The details screen still holds the deleted space: set-default and delete are both
		// refused with a toast and the screen stays open.
		details.findViewById(R.id.moren).performClick();
		waitFor(() -> "车位不存在".equals(toast()));
		// Clearing the toast makes the next wait see a new one, not the text already shown.
		ShadowToast.reset();
		details.findViewById(R.id.delete).performClick();
		confirm(R.id.ok);
		waitFor(() -> "车位不存在".equals(toast()));
		assertFalse(details.isFinishing());
		// Closing the vanished offer is refused and its row stays open with status 1.
		tap(row(lv, 0), R.id.close);
		confirm(R.id.ok);
		waitFor(() -> "该信息不存在或已被删除".equals(toast()));
		assertEquals("1", a.getItem(0).getStatus());
		// In edit mode a delete is refused the same way and the row remains.
		had.findViewById(R.id.edit).performClick();
		ShadowToast.reset();
		tap(row(lv, 0), R.id.delete);
		waitFor(() -> "该信息不存在或已被删除".equals(toast()));
		assertEquals(1, a.getCount());

		// With the backend unreachable, delete and set-default show different network toasts, and
		// the row count is unchanged.
		withoutBackend(() -> {
			tap(row(lv, 0), R.id.delete);
			waitFor(() -> "连接超时".equals(toast()));
			details.findViewById(R.id.moren).performClick();
			waitFor(() -> "您的网速不给力，请稍后重试".equals(toast()));
		});
		assertEquals(1, a.getCount());
	}
}
