/*
 * Robolectric tests for MainActivity as launched with no intent: map markers, the list view,
 * switching listing type, relocation, version updates and exit on back. @Before stores two offers
 * and one request around the default location fix and sets the backend version to 1.0, so no
 * update prompt appears unless a test changes it. The baidu.location system property moves the
 * fix; it is cleared before and after each test so one test's position does not reach the next.
 * MainActivity.VIEWTYPE is static and is reset to the map view for the same reason.
 */
package com.telvilin.cstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.telvilin.cstc.bean.ParkInfoBeam;
import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.net.HttpDownloader;
import com.telvilin.cstc.view.DialogAddressCuo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.util.List;

/** The main screen as Android starts it. */
public class MainScreenTest extends AppTestBase {
	/**
	 * Id of the account that posts listings; reassigned when a test resets the backend and
	 * registers again.
	 */
	private String owner;

	@Before
	public void listings() throws Exception {
		// A static view mode left as the list view by an earlier test would hide the map here.
		MainActivity.VIEWTYPE = MainActivity.MAP;
		System.clearProperty("baidu.location");
		// Matches the app's own version with forceupdate "0", so startup shows no update dialog.
		call("app/setversion", "version", "1.0", "forceupdate", "0");
		owner = register("13800000001", "123456");
		// the stand-in GPS reports 31.313625,120.662347 by default
		offer("远处车位", 31.33, 120.70);
		// About 0.0004 degrees north of the default fix, while 远处车位 lies several kilometres away;
		// this gives a fixed nearest-first order.
		offer("近处车位", 31.314, 120.663);
		call("park/qiuzu", "userid", owner, "parkname", "求租车位", "address", "求租路", "mapx", "120.664",
				"mapy", "31.315", "duration", "1", "freedate", "1,2", "starttime", "8:00", "endtime", "18:00",
				"carbrand", "1", "cartype", "101", "carno", "苏E12345");
	}

	@After
	public void position() {
		System.clearProperty("baidu.location");
	}

	private void offer(String name, double lat, double lng) throws Exception {
		// mapx is the longitude and mapy the latitude; parkno and address are derived from the
		// name.
		call("park/chuzu", "userid", owner, "parkname", name, "duration", "1", "freedate", "1,2",
				"starttime", "8:00", "endtime", "18:00", "price", "10", "parkno", name, "category", "1",
				"address", name + "路", "mapx", "" + lng, "mapy", "" + lat);
	}

	/**
	 * Returns only once the map holds the expected number of markers, which also means list2 is
	 * filled.
	 */
	private static MainActivity start(int markers) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> map.getMarkers().size() == markers);
		return main;
	}

	private static List<Marker> markers(MainActivity main) {
		return ((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers();
	}

	@Test
	public void mapShowsOffersNearestFirstAndOpensTheirDetail() {
		MainActivity main = start(2);
		List<Marker> markers = markers(main);
		// The nearest offer gets the first marker.
		assertEquals(31.314, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(31.33, markers.get(1).getPosition().latitude, 1e-9);
		// The second marker has z-index 1.
		assertEquals(1, markers.get(1).getZIndex());

		((MapView) main.findViewById(R.id.bmapView)).getMap().performMarkerClick(markers.get(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("远处车位", ((TextView) dialog.findViewById(R.id.address1)).getText().toString());
		dialog.findViewById(R.id.rela).performClick();
		Intent detail = nextStarted(main);
		assertEquals(CaringDetailActivity.class.getName(), detail.getComponent().getClassName());
		// list2 holds listings in marker order, and the detail intent carries the listing's timeid
		// as "id".
		assertEquals(main.list2.get(1).getTimeid(), detail.getStringExtra("id"));

		// a distance in whole kilometres, without a decimal point
		ParkInfoBeam whole = new Gson().fromJson("{parkname:'a',address:'b',price:'10',distance:'12'}",
				ParkInfoBeam.class);
		Dialog wholeDialog = DialogAddressCuo.showDialog(main, whole, 1);
		assertEquals("12km", ((TextView) wholeDialog.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void listShowsTheSameOffersAndNoinfoWhenEmpty() throws Exception {
		MainActivity main = start(2);
		ListView list = main.findViewById(R.id.mListView);
		main.findViewById(R.id.list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the nearest offer, the same as on the map.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("近处车位", ((TextView) row.findViewById(R.id.parkname)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.noinfo).getVisibility());
		list.performItemClick(row, 0, 0);
		assertEquals(main.list2.get(0).getTimeid(), nextStarted(main).getStringExtra("id"));

		// Switching back to the map makes the map container visible again.
		main.findViewById(R.id.map).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mapview).getVisibility());

		// Resetting removes every listing; version 1.0 is set again so no update dialog appears on
		// the new screen.
		backend.reset();
		call("app/setversion", "version", "1.0");
		MainActivity empty = start(0);
		empty.findViewById(R.id.list).performClick();
		waitFor(() -> empty.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
		// The reset also removed the account, so a new owner is registered before posting.
		owner = register("13800000002", "123456");
		offer("新车位", 31.314, 120.663);
		// Returning to the map reloads, so the new offer shows and the empty-list notice is
		// hidden.
		empty.findViewById(R.id.map).performClick();
		waitFor(() -> markers(empty).size() == 1);
		assertFalse(empty.findViewById(R.id.noinfo).isShown());
	}

	@Test
	public void rentWantedSwitchReloadsWithRequests() {
		MainActivity main = start(2);
		main.findViewById(R.id.two).performClick();
		waitFor(() -> markers(main).size() == 1);
		// The second tab loads wanted requests, and only one was posted.
		assertEquals(2, main.type);
		assertEquals("求租车位", main.list2.get(0).getParkname());
	}

	@Test
	public void locateStoresTheFixAndReloadsAroundIt() {
		MainActivity main = start(2);
		assertEquals("近处车位", main.list2.get(0).getParkname());
		// Moves the fix onto the far offer, so after relocating that offer is the nearest.
		System.setProperty("baidu.location", "31.33,120.70");
		main.findViewById(R.id.locate).performClick();
		waitFor(() -> "远处车位".equals(main.list2.get(0).getParkname()));
		CarpoolApplication app = CarpoolApplication.getInstance();
		assertEquals("31.33", app.getParem("Latitude"));
		// The stored value is the double's string form, so 120.70 is saved as "120.7".
		assertEquals("120.7", app.getParem("Longitude"));
		assertTrue(app.getParem("locCity").length() > 0);
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// 1.1 is newer than 1.0, so startup shows a dialog holding desc.
		call("app/setversion", "version", "1.1", "desc", "修复问题");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// OK downloads the package, then starts an install view of the downloaded file.
		dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(HttpDownloader.NEW_VERSION_PATH + HttpDownloader.FILE_NAME);
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void forcedUpdateSkipsTheDialogAndNoReplyShowsTheNetworkToast() throws Exception {
		// forceupdate "1" starts the download with no dialog.
		call("app/setversion", "version", "1.1", "forceupdate", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());

		withoutBackend(() -> {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> "您的网速不给力，请稍后重试".equals(toast()));
		});
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = start(2);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows the toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", toast());
		assertTrue(!main.isFinishing());
		// Turns System.exit into a SecurityException carrying its status, so the exit can be
		// observed without stopping the JVM; every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press comes at once, well inside the two seconds.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in every case, so later tests run without the exit trap.
			System.setSecurityManager(null);
		}
		// The activity is finished before the process exit is attempted.
		assertTrue(main.isFinishing());
	}
}
