package com.telvilin.cstc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具: dates as "yyyy-MM-dd" and hours in the form of DialogChooseTime.names ("8:00").
 */
public class DateTool {

	/**
	 * 今天, "yyyy-MM-dd".
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The current whole hour, e.g. "14:00" at 14:35.
	 */
	public static String getNowHourMin() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":00";
	}

	/**
	 * Two hours after the current whole hour, at most "24:00" (the last of DialogChooseTime.names).
	 */
	public static String nextTwoHour() {
		return Math.min(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2, 24) + ":00";
	}

	/**
	 * Today plus n months, "yyyy-MM-dd".
	 */
	public static String getDateAddMonth(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * 比较两个日期: 1 when date1 comes before date2, -1 when it is after, 0 when they are the same
	 * day or one of them is not a date. Accepts
	 * "yyyy-MM-dd", "yyyy-M-d" and the same with dots ("yyyy.MM.dd").
	 */
	public static int campare(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
		try {
			Date d1 = df.parse(date1.replace(".", "-"));
			Date d2 = df.parse(date2.replace(".", "-"));
			return d1.before(d2) ? 1 : d1.after(d2) ? -1 : 0;
		} catch (ParseException e) {
			return 0;
		}
	}
}
