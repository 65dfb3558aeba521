package com.telvilin.cstc;

import android.app.Dialog;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.telvilin.cstc.bean.ParkInfoBeam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (CarpoolApplication, then the launcher MainActivity) against
 * the backend replacement on 127.0.0.1, lets its first requests finish and prints the main
 * screen. Run it with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = main.findViewById(R.id.bmapView);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		System.out.println("cstc: main screen at " + main.getClass().getSimpleName()
				+ ", backend " + backend.baseUrl());
		System.out.println("listings of type " + main.type + ": " + main.list2.size());
		for (ParkInfoBeam park : main.list2) {
			System.out.println("  " + park.getParkname() + " | " + park.getAddress() + " | "
					+ park.getDistance() + " km");
		}
		System.out.println("markers on the map: " + map.getMap().getMarkers().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView title = dialog.findViewById(R.id.dialog_title);
			TextView message = dialog.findViewById(R.id.dialog_message);
			System.out.println("dialog: " + title.getText() + " / " + message.getText());
		}
	}
}
