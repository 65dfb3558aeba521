package com.telvilin.cstc.net;

/**
 * 运行环境信息
 */
public class SystemInfoUtil {
	/**
	 * true when the app runs on a PC rather than a phone: no update is offered then.
	 */
	public static boolean ISPC = false;
}
