/*
 * Robolectric tests for the listing detail screen: its fields, map markers, contact dialog,
 * navigation and the owner's other listings. Listings are posted straight to the backend, then the
 * detail is opened from a map marker, from an intent carrying a listing id, or from the owner's
 * other-listings list. located() waits until MainActivity has stored a location fix, since the
 * detail screen's own-position marker and the route start depend on it. The static shown holds the
 * controller of the most recent detail, so a test can take that screen through pause, stop and
 * destroy.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.telvilin.cstc.common.CarpoolApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cstc.backend.BackendServer;

/** CaringDetailActivity, its contact dialog, other listings and navigation. */
public class DetailTest extends AppTestBase {

	/** MainActivity once the stand-in GPS fix (31.313625,120.662347) is stored. */
	private static MainActivity located() {
		// Building MainActivity is what obtains and stores the fix; the caller may ignore the
		// returned activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !CarpoolApplication.getInstance().getParem("Latitude").isEmpty());
		return main;
	}

	/**
	 * Overwritten by every detail() call, so it always refers to the last detail screen built.
	 */
	private static ActivityController<CaringDetailActivity> shown;

	private static CaringDetailActivity detail(Intent intent) {
		shown = Robolectric.buildActivity(CaringDetailActivity.class, intent).setup();
		CaringDetailActivity d = shown.get();
		// The placeholder title is two characters long; a loaded "出租详情" or "求租详情" has four, so the
		// length shows that the listing has arrived.
		waitFor(() -> text(d, R.id.notice).length() > 0 && text(d, R.id.tv_head_title).length() > 2);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Posts a rental offer: mapx takes the longitude and mapy the latitude; freedate "1,3" is
	 * shown as weekdays Monday and Wednesday.
	 */
	private static void offer(String userid, String name, String addr, String lat, String lng) throws Exception {
		call("park/chuzu", "userid", userid, "parkname", name, "parkno", "B-12", "category", "2", "address", addr,
				"mapx", lng, "mapy", lat, "duration", "1", "freedate", "1,3", "starttime", "8:00", "endtime", "18:00",
				"desc", "限高2米", "price", "15");
	}

	/**
	 * Posts a wanted request at a fixed longitude with the given latitude; it has no price or
	 * description, so those rows stay hidden on the detail.
	 */
	private static void request(String userid, String name, String lat) throws Exception {
		call("park/qiuzu", "userid", userid, "parkname", name, "address", "东北街178号", "mapx", "120.634671",
				"mapy", lat, "duration", "2", "freedate", "2030.5.1-2030.5.3", "starttime", "9:00", "endtime",
				"11:00", "carbrand", "1", "cartype", "101", "carno", "苏E12345");
	}

	@Test
	public void offerFromTheMapShowsItsDetailNoticeMapAndRoute() throws Exception {
		// The first account registered shows as 用户0001 on the detail.
		String owner = register("13800000001", "123456");
		offer(owner, "观前街车位", "观前街38号", "31.314563", "120.629873");
		offer(owner, "火车站车位", "苏站路27号", "31.336214", "120.617802");
		MainActivity main = located();
		MapView map = main.findViewById(R.id.bmapView);
		// Markers arrive asynchronously after the listings load.
		waitFor(() -> map.getMap().getMarkers().size() == 2);
		map.getMap().performMarkerClick(map.getMap().getMarkers().get(0));
		// The marker dialog's row starts the detail with that listing's id.
		ShadowDialog.getLatestDialog().findViewById(R.id.rela).performClick();
		CaringDetailActivity d = detail(nextStarted(main));

		assertEquals("出租详情", text(d, R.id.tv_head_title));
		assertEquals("观前街车位", text(d, R.id.name));
		assertEquals("用户0001", text(d, R.id.username));
		assertEquals("B-12", text(d, R.id.carno));
		// category 2 is shown as an underground space.
		assertEquals("地下车位", text(d, R.id.cartype));
		assertEquals("观前街38号", text(d, R.id.addr));
		assertEquals("15元/天", text(d, R.id.price));
		assertEquals("周期", text(d, R.id.pcmode));
		assertEquals("周一,周三", text(d, R.id.date));
		assertEquals("8:00 - 18:00", text(d, R.id.time));
		assertEquals("限高2米", text(d, R.id.remark));
		assertEquals(BackendServer.DEFAULT_NOTICE, text(d, R.id.notice));
		// Two offers by the owner minus the one shown leaves one other.
		assertEquals("该用户还有其他1条车位信息可以查看", text(d, R.id.other));
		// the listing and the user's own position
		java.util.List<Marker> points = ((MapView) d.findViewById(R.id.bmapView)).getMap().getMarkers();
		// The listing's marker comes first and the user's position second.
		assertEquals(2, points.size());
		assertEquals(31.314563, points.get(0).getPosition().latitude, 1e-9);
		assertEquals(120.629873, points.get(0).getPosition().longitude, 1e-9);
		assertEquals(31.313625, points.get(1).getPosition().latitude, 1e-9);
		assertEquals(120.662347, points.get(1).getPosition().longitude, 1e-9);

		// anonymous: contacting asks to log in
		d.findViewById(R.id.connect).performClick();
		// With nobody logged in, contact sends the user to the login screen instead of opening the
		// dialog.
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());

		d.findViewById(R.id.daohang).performClick();
		// Route planning starts the navigator asynchronously and for a result, so the test waits
		// for that pending start.
		waitFor(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		Intent route = nextStarted(d);
		BNavigatorActivity nav = Robolectric.buildActivity(BNavigatorActivity.class, route).setup().get();
		assertEquals("姑苏区干将东路1000号", text(nav, R.id.startname));
		// the map's bd09ll degrees reach the navigator as GCJ02 degrees, a few hundred metres off
		String[] start = text(nav, R.id.startlatlng).split(","), end = text(nav, R.id.endlatlng).split(",");
		// A tolerance of 1e-4 degrees, about ten metres, allows for rounding in the converted
		// coordinates.
		assertEquals(31.3080, Double.parseDouble(start[0]), 1e-4);
		assertEquals(120.6558, Double.parseDouble(start[1]), 1e-4);
		assertEquals("观前街38号", text(nav, R.id.endname));
		assertEquals(31.3084, Double.parseDouble(end[0]), 1e-4);
		assertEquals(120.6234, Double.parseDouble(end[1]), 1e-4);

		// closing the screen ends its map
		shown.pause().stop().destroy();
		assertEquals(0, ((MapView) d.findViewById(R.id.bmapView)).getMap().getMarkers().size());
	}

	@Test
	public void requestDetailContactsTheOwnerAndListsTheOwnersOtherRequests() throws Exception {
		String owner = register("13800000002", "123456");
		request(owner, "拙政园求车位", "31.330125");
		request(owner, "博物馆求车位", "31.328932");
		// Index 1 of the owner's type-2 list holds the request the name check below shows, 拙政园求车位.
		String timeid = ((JSONArray) call("park/userlist", "userid", owner, "type", "2")).getJSONObject(1)
				.getString("timeid");
		located();
		// A different user logs in, so contact offers call and SMS rather than the login screen.
		login("13900000009");
		CaringDetailActivity d = detail(new Intent(RuntimeEnvironment.getApplication(),
				CaringDetailActivity.class).putExtra("id", timeid));

		assertEquals("求租详情", text(d, R.id.tv_head_title));
		assertEquals("拙政园求车位", text(d, R.id.name));
		assertEquals("苏E12345", text(d, R.id.carno));
		// Brand id 1 and type id 101 are shown by name.
		assertEquals("奥迪 A4L", text(d, R.id.cartype));
		assertEquals(View.GONE, d.findViewById(R.id.priceline).getVisibility());
		// duration "2" is shown as short-term, with the date range printed as sent.
		assertEquals("短期", text(d, R.id.pcmode));
		assertEquals("2030.5.1-2030.5.3", text(d, R.id.date));
		assertEquals(View.GONE, d.findViewById(R.id.remarklinear).getVisibility());

		d.findViewById(R.id.connect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要联系车主吗？", shadowOf(ask).getMessage().toString());
		// Only confirming the question starts the call, and it starts asynchronously, hence the
		// wait.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent call = nextStarted(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		d.findViewById(R.id.connect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ems).performClick();
		// SMS opens straight away, addressed to the owner's number with a ready-made message body.
		Intent sms = nextStarted(d);
		assertEquals("smsto:13800000002", sms.getDataString());
		assertEquals("您好，我对您在错时停车发布的信息很感兴趣，想和你详细了解一下", sms.getStringExtra("sms_body"));

		d.findViewById(R.id.otherlinear).performClick();
		HadRouteActivity others = Robolectric.buildActivity(HadRouteActivity.class, nextStarted(d)).setup().get();
		ListView list = others.findViewById(R.id.mListView);
		// Only the owner's other request is listed, not the one already being shown.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("求租信息", text(others, R.id.txt));
		list.getAdapter().getView(0, null, list).performClick();
		// opened from that list, the other detail does not offer the list again
		CaringDetailActivity other = detail(nextStarted(others));
		assertEquals("博物馆求车位", text(other, R.id.name));
		assertEquals(View.GONE, other.findViewById(R.id.otherlinear).getVisibility());
	}

	@Test
	public void unknownListingAndNoReplyShowTheirToasts() throws Exception {
		located();
		login("13900000009");
		CaringDetailActivity d = Robolectric.buildActivity(CaringDetailActivity.class,
				new Intent().putExtra("id", "99")).setup().get();
		// Unknown id 99: the notice still loads while a toast reports that the listing is missing.
		waitFor(() -> text(d, R.id.notice).length() > 0 && "该信息不存在或已被删除".equals(toast()));
		assertEquals(BackendServer.DEFAULT_NOTICE, text(d, R.id.notice));
		assertEquals("详情", text(d, R.id.tv_head_title));
		// The title keeps its placeholder and the name stays empty.
		assertEquals("", text(d, R.id.name));
		// without a listing, its other listings, navigation and contact stay shut
		d.findViewById(R.id.otherlinear).performClick();
		d.findViewById(R.id.daohang).performClick();
		d.findViewById(R.id.connect).performClick();
		waitFor(() -> true);
		assertNull(nextStarted(d));
		// No contact dialog with an SMS choice has been opened.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ems));

		withoutBackend(() -> {
			// With no backend reply the detail reports a network failure instead.
			Robolectric.buildActivity(CaringDetailActivity.class, new Intent().putExtra("id", "1")).setup();
			waitFor(() -> "您的网速不给力，请稍后重试".equals(toast()));
		});
	}
}
