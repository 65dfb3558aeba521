/*
 * Wraps one private preferences file: reads go straight to the file, while putString only stages
 * values on a single editor made at construction, which commit writes out.
 */
package com.telvilin.cstc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file: puts are kept until commit.
 */
public class SharedPrefUtil {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	/**
	 * Until this runs, staged values are not returned by getString.
	 */
	public void commit() {
		editor.commit();
	}
}
