/*
 * Small string checks: mainland mobile numbers and blank text.
 */
package com.telvilin.cstc.utils;

import java.util.regex.Pattern;

public class StringHelper {
	/**
	 * Eleven digits, second one 3 to 9, e.g. 13800000001.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 11位大陆手机号码
	 */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
