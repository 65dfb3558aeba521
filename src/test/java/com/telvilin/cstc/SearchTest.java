/*
 * Exercises place picking and search: LocalActivity returns the map centre or a place found by
 * name, and FindRouteActivity passes the place to FindRouteResultActivity. The result screen lists
 * the nearest listings and marks them on the map. Offers are created through backend calls, and
 * the result is compared with the backend's own park/map answer for the same point. Map moves go
 * through setMapStatus. Picker results are fed back with the picker's own result code, so a
 * cancelled pick reaches the caller as cancelled.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.common.CarpoolApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** FindRouteActivity, FindRouteResultActivity, LocalActivity, SearchMapAddrActivity. */
public class SearchTest extends AppTestBase {

	/** MainActivity once the stand-in GPS fix (31.313625,120.662347, 苏州市) is stored. */
	private static MainActivity located() {
		// Returns only after MainActivity has stored a latitude, so later screens find a position.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !CarpoolApplication.getInstance().getParem("Latitude").isEmpty());
		return main;
	}

	private static <T extends Activity> T started(Activity caller, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	/**
	 * Passes on whatever code the picker set, so a back press arrives as a cancel, not as
	 * RESULT_OK.
	 */
	private static void back(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(nextStarted(caller), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** Pans LocalActivity's map to the point and waits for its address. */
	private static void moveTo(LocalActivity local, double lat, double lng, String shown) {
		// Pans the map, then waits for the address shown for the new centre.
		map(local).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
		waitFor(() -> text(local, R.id.showAddr).equals(shown));
	}

	private static String extras(Intent i) {
		// Joins the five extras with "|"; a missing one reads as null.
		return i.getStringExtra("address") + "|" + i.getStringExtra("city") + "|" + i.getStringExtra("province")
				+ "|" + i.getStringExtra("latitude") + "|" + i.getStringExtra("longitude");
	}

	private static void publish(String userid, String type, String name, String lat, String lng) throws Exception {
		// Type "1" publishes an offer through chuzu and any other type a request through qiuzu;
		// mapx is longitude, mapy latitude, and the name doubles as the address.
		call("park/" + (type.equals("1") ? "chuzu" : "qiuzu"), "userid", userid, "parkname", name, "parkno", "1",
				"category", "1", "address", name, "mapx", lng, "mapy", lat, "duration", "1", "freedate", "1",
				"starttime", "8:00", "endtime", "9:00", "price", "5", "carbrand", "1", "cartype", "101", "carno",
				"苏E1");
	}

	@Test
	public void searchAroundAPickedPlaceListsAndMarksTheNearestOffersFirst() throws Exception {
		String owner = register("13800000001", "123456");
		publish(owner, "1", "金鸡湖车位", "31.318653", "120.685530");
		publish(owner, "1", "平门车位", "31.329", "120.622");
		publish(owner, "1", "北广场车位", "31.3365", "120.6178");
		// A request next to the searched point must not appear in an offer search.
		publish(owner, "2", "火车站求车位", "31.3362", "120.6178");
		MainActivity main = located();
		main.findViewById(R.id.search).performClick();
		FindRouteActivity find = Robolectric.buildActivity(FindRouteActivity.class, nextStarted(main)).setup().get();
		LocalActivity local = started(find, LocalActivity.class);
		// Pans to a point next to the third offer.
		moveTo(local, 31.336214, 120.617802, "姑苏区苏站路27号");
		local.findViewById(R.id.sure).performClick();
		back(find, local);
		Intent search = nextStarted(find);
		// The search intent carries the picked point, its city and type 1, an offer search.
		assertEquals("31.336214|120.617802|苏州市|1", search.getStringExtra("latitude") + "|"
				+ search.getStringExtra("longitude") + "|" + search.getStringExtra("city") + "|"
				+ search.getIntExtra("type", 0));
		FindRouteResultActivity result = Robolectric.buildActivity(FindRouteResultActivity.class, search).setup().get();
		ListView list = result.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter().getCount() > 0);

		// The backend's answer for the same point and type gives the expected order.
		JSONArray expected = (JSONArray) call("park/map", "type", "1", "mapx", "120.617802", "mapy", "31.336214");
		assertEquals(3, list.getAdapter().getCount());
		java.util.List<Marker> markers = map(result).getMarkers();
		assertEquals(3, markers.size());
		// Each row matches the backend item at the same position by timeid, its marker sits at the
		// row's latitude, and the marker's z-index is its position.
		for (int i = 0; i < 3; i++) {
			ParkInfoBeam row = (ParkInfoBeam) list.getAdapter().getItem(i);
			assertEquals(expected.getJSONObject(i).getString("timeid"), row.getTimeid());
			assertEquals(Double.parseDouble(row.getMapy()), markers.get(i).getPosition().latitude, 1e-9);
			assertEquals(i, markers.get(i).getZIndex());
		}
		// Nearest first: the third offer lies almost on the searched point, the first one farthest
		// off.
		assertEquals("北广场车位|平门车位|金鸡湖车位", ((ParkInfoBeam) list.getAdapter().getItem(0)).getParkname() + "|"
				+ ((ParkInfoBeam) list.getAdapter().getItem(1)).getParkname() + "|"
				+ ((ParkInfoBeam) list.getAdapter().getItem(2)).getParkname());
		assertEquals("出租查找结果", text(result, R.id.tv_head_title));

		// The list and map buttons each show their own view and hide the other.
		result.findViewById(R.id.list).performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.listv).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.mapview).getVisibility());
		result.findViewById(R.id.map).performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.mapview).getVisibility());

		// Clicking the second marker opens a dialog naming that offer.
		map(result).performMarkerClick(markers.get(1));
		assertEquals("平门车位", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.address1)).getText()
				.toString());
		// Clicking the third row starts the details with its timeid as extra id.
		list.performItemClick(null, 2, 2);
		assertEquals(expected.getJSONObject(2).getString("timeid"), nextStarted(result).getStringExtra("id"));

		// Locate moves the map back to the stored position.
		result.findViewById(R.id.locate).performClick();
		waitFor(() -> map(result).getMapStatus().target.longitude == 120.662347);
		assertEquals(31.313625, map(result).getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void placePickerReturnsTheMapCentreOrAPlaceFoundByName() {
		located();
		LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// The picker first shows the address of the stored position.
		waitFor(() -> text(local, R.id.showAddr).equals("姑苏区干将东路1000号"));
		// another city is named in full; the returned address leaves it out
		moveTo(local, 31.245402, 121.506377, "上海市浦东新区世纪大道1号");
		local.findViewById(R.id.sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
		assertEquals("浦东新区世纪大道1号|上海市|上海市|31.245402|121.506377", extras(shadowOf(local).getResultIntent()));

		LocalActivity again = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// txtsearch opens the search by name, whose picked row becomes this picker's result.
		again.findViewById(R.id.txtsearch).performClick();
		SearchMapAddrActivity byName = started(again, SearchMapAddrActivity.class);
		setText(byName, R.id.searchkey, "火车站");
		byName.findViewById(R.id.search).performClick();
		ListView found = byName.findViewById(R.id.addrlist);
		waitFor(() -> found.getAdapter().getCount() == 3);
		found.performItemClick(null, 1, 1);
		back(again, byName);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("上海火车站|上海市|上海市|31.255817|121.462312", extras(shadowOf(again).getResultIntent()));
	}

	@Test
	public void refusedNamesCancelledPickAndNoResults() {
		MainActivity main = located();
		// Selects the request search, as the result title checked at the end shows.
		main.findViewById(R.id.two).performClick();
		main.findViewById(R.id.search).performClick();
		FindRouteActivity find = Robolectric.buildActivity(FindRouteActivity.class, nextStarted(main)).setup().get();
		ActivityController<LocalActivity> picker = Robolectric.buildActivity(LocalActivity.class,
				shadowOf(find).peekNextStartedActivityForResult().intent).setup();
		LocalActivity local = picker.get();
		local.findViewById(R.id.txtsearch).performClick();
		// The picker is paused and stopped while the search screen is in front, then restarted and
		// resumed as on a real return.
		picker.pause().stop();
		SearchMapAddrActivity byName = started(local, SearchMapAddrActivity.class);
		// An empty search key is refused before any search.
		byName.findViewById(R.id.search).performClick();
		assertEquals("请输入地址", toast());
		setText(byName, R.id.searchkey, "停车楼");
		byName.findViewById(R.id.search).performClick();
		waitFor(() -> "没有找到相关地址".equals(toast()));
		byName.findViewById(R.id.back).performClick();
		picker.restart();
		back(local, byName);
		picker.resume();
		assertFalse(local.isFinishing());
		// back from the search, locating still works
		waitFor(() -> true);
		// While this property is set, locating reports the point whose address is awaited below;
		// finally clears it even if the wait fails.
		System.setProperty("baidu.location", "31.245402,121.506377");
		try {
			local.findViewById(R.id.locate).performClick();
			waitFor(() -> text(local, R.id.showAddr).equals("上海市浦东新区世纪大道1号"));
		} finally {
			System.clearProperty("baidu.location");
		}
		// Leaving the picker by back returns it to the search screen as a cancel.
		local.findViewById(R.id.back).performClick();
		back(find, local);
		// the pick was cancelled: no search yet, the place can be chosen again
		assertNull(nextStarted(find));
		assertFalse(find.isFinishing());
		find.findViewById(R.id.chooseaddr).performClick();
		LocalActivity second = started(find, LocalActivity.class);
		waitFor(() -> text(second, R.id.showAddr).equals("姑苏区干将东路1000号"));
		second.findViewById(R.id.sure).performClick();
		back(find, second);
		// A request search at the stored position finds nothing: the empty view shows and the map
		// has no markers.
		FindRouteResultActivity result = Robolectric.buildActivity(FindRouteResultActivity.class, nextStarted(find))
				.setup().get();
		waitFor(() -> result.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		assertEquals("求租查找结果", text(result, R.id.tv_head_title));
		assertEquals(0, map(result).getMarkers().size());
	}
}
