/*
 * App-wide static constants and two activity registries. Activities are added to one list or the
 * other. exit finishes every activity in the first list and then ends the process. exitClose
 * finishes those in the second list and leaves the process running. The screen size fields are
 * plain statics that other code fills in.
 */
package com.telvilin.cstc.common;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The constants class for application.
 *
 */
public class Constant {

	/**
	 * Read by exit; the close list below is read only by exitClose.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();
	private static List<Activity> close = new ArrayList<Activity>();

	public final static String PLATFORM_TYPE = "Android";
	public final static String TYPE = "200";

	public static String FAILURE = "failure";
	public static String SUCCESS = "success";
	public static String ERROR = "error";

	// get the width and height of screen
	public static int WIDTH;
	/**
	 * Both stay 0 until some other code assigns them.
	 */
	public static int HEIGHT;

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void exit() {
		Log.d("exitActivity", "activity len:" + activities.size());
		for (Activity activity : activities) {
			if (null != activity) {
				Log.d("exitActivity", activity.getLocalClassName());
				activity.finish();
			}

		}
		// Ends the process once each non-null registered activity has been asked to finish.
		System.exit(0);
	}

	public static void addClose(Activity activity) {
		close.add(activity);
	}

	/**
	 * Finishes the activities in the close list without ending the process.
	 */
	public static void exitClose() {
		Log.d("exitActivity", "activity len:" + close.size());
		for (Activity activity : close) {
			if (null != activity) {
				Log.d("exitActivity", activity.getLocalClassName());
				activity.finish();
			}

		}

	}
	public static int SECONDE = 120;
}
