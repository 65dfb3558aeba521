/*
 * Builds every server endpoint from one base address. The base is read once, when the class loads,
 * from the system property "cstc.server", with a built-in default when the property is not set.
 */
package com.telvilin.cstc.service;

/**
 * 服务器接口地址. The base address comes from the system property "cstc.server".
 */
public class ServerIP {
	/**
	 * The base must end with '/', since each path below is appended straight to it.
	 */
	public static final String SERVER = System.getProperty("cstc.server",
			"http://127.0.0.1:8080/");

	/**
	 * These are final constants computed at class load, so setting the property after the class
	 * has loaded changes none of them.
	 */
	public static final String USERLOGIN = SERVER + "user/login";
	public static final String REGISTER = SERVER + "user/register";
	public static final String GETYANZM = SERVER + "user/smscode";
	public static final String GETBACKPASS = SERVER + "user/getbackpass";
	public static final String CHANGEPASS = SERVER + "user/changepass";
	public static final String CHNAGEINFO = SERVER + "user/changeinfo";
	public static final String CHANGELIVEADDR = SERVER + "user/changeliveaddr";
	public static final String CHANGEWORKADDR = SERVER + "user/changeworkaddr";
	public static final String UPLOADHEAD = SERVER + "user/uploadhead";
	public static final String SENDFAQ = SERVER + "user/sendfaq";
	public static final String VERSION = SERVER + "app/version";

	/**
	 * The paths fall into groups by prefix: user, app, park, space, car and files.
	 */
	public static final String PARKMAP = SERVER + "park/map";
	public static final String PARKLIST = SERVER + "park/list";
	public static final String PARKDETAIL = SERVER + "park/detail";
	public static final String PARKINGOTHERDETAIL = SERVER + "park/other";
	public static final String USERPARKLIST = SERVER + "park/userlist";
	public static final String CHUZUPUBLISH = SERVER + "park/chuzu";
	public static final String QIUZUPUBLISH = SERVER + "park/qiuzu";
	public static final String CHANGESFSTATUS = SERVER + "park/status";
	public static final String DELETERECORDE = SERVER + "park/delete";
	public static final String USEPARKNOTICE = SERVER + "park/notice";

	public static final String PARKINGLIST = SERVER + "space/list";
	public static final String ADDPARKING = SERVER + "space/add";
	public static final String DELETEPARKING = SERVER + "space/delete";
	public static final String SETMORENPARK = SERVER + "space/setdefault";

	public static final String CARBRANDS = SERVER + "car/brands";
	public static final String CARTYPES = SERVER + "car/types";

	/**
	 * Prefix for server files; callers append a file path to it.
	 */
	public static final String IMAGEPATH = SERVER + "files/";
}
