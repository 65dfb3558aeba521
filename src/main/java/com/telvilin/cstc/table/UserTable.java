/*
 * Describes the "user" table as a single shared TableInfo whose columns are registered once, on
 * the first Current() call. Each column is added under a key taken from a public static C_ string,
 * and each accessor method looks its column up again by that same key through GetColumnInfoByName.
 * The key strings, the Add calls in Initial and the accessors must agree for a lookup to find a
 * column.
 */
package com.telvilin.cstc.table;

import com.telvilin.cstc.db.ColumnInfo;
import com.telvilin.cstc.db.TableInfo;

public class UserTable extends TableInfo {

	/**
	 * Sets the inherited table name to the same text as C_TableName. A UserTable made directly
	 * with this constructor gets no columns from this class; only the instance Initial builds has
	 * them added.
	 */
	public UserTable() {
		_tableName = "user";
	}

	/**
	 * Null until the first Current() call, then the shared instance for every later call.
	 */
	protected static UserTable _current;

	/**
	 * Builds the instance on the first call only; later calls return the same object with its
	 * columns already added.
	 */
	public static UserTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	/**
	 * Only reached through Current(), after class initialisation has assigned every static C_
	 * string, so the keys declared further down the class already hold their values here.
	 */
	private static void Initial() {
		_current = new UserTable();
		// userId is the only column created with true as the third argument; every column here
		// declares the type String.
		_current.Add(C_userId, new ColumnInfo(C_userId, "userId", true, "String"));
		_current.Add(C_userName, new ColumnInfo(C_userName, "userName", false, "String"));
		_current.Add(C_userPass, new ColumnInfo(C_userPass, "userPass", false, "String"));
		_current.Add(C_userEmail, new ColumnInfo(C_userEmail, "userEmail", false, "String"));
		// Added under the key C_avatar, whose value is avatar, while the column name passed is
		// userPic, so avatar() finds this entry by the key and not by the column name.
		_current.Add(C_avatar, new ColumnInfo(C_avatar, "userPic", false, "String"));

		_current.Add(C_nickName, new ColumnInfo(C_nickName, "nickName", false, "String"));
		_current.Add(C_userName, new ColumnInfo(C_userName, "userName", false, "String"));
		_current.Add(C_phone, new ColumnInfo(C_phone, "phone", false, "String"));
		_current.Add(C_sex, new ColumnInfo(C_sex, "sex", false, "String"));
		_current.Add(C_qq, new ColumnInfo(C_qq, "qq", false, "String"));
		_current.Add(C_carBrand, new ColumnInfo(C_carBrand, "carBrand", false, "String"));
		_current.Add(C_carType, new ColumnInfo(C_carType, "carType", false, "String"));
		_current.Add(C_carNo, new ColumnInfo(C_carNo, "carNo", false, "String"));
		_current.Add(C_carfnum, new ColumnInfo(C_carfnum, "carfnum", false, "String"));
		_current.Add(C_points, new ColumnInfo(C_points, "points", false, "String"));
		
		_current.Add(C_provinceName, new ColumnInfo(C_provinceName, "provinceName", false, "String"));
		_current.Add(C_cityName, new ColumnInfo(C_cityName, "cityName", false, "String"));
		_current.Add(C_carBrandId, new ColumnInfo(C_carBrandId, "carBrandId", false, "String"));
		_current.Add(C_carTypeId, new ColumnInfo(C_carTypeId, "carTypeId", false, "String"));
		_current.Add(C_garden, new ColumnInfo(C_garden, "garden", false, "String"));
		_current.Add(C_mapy, new ColumnInfo(C_mapy, "mapy", false, "String"));
		_current.Add(C_mapx, new ColumnInfo(C_mapx, "mapx", false, "String"));
		_current.Add(C_wgarden, new ColumnInfo(C_wgarden, "wgarden", false, "String"));
		_current.Add(C_wmapy, new ColumnInfo(C_wmapy, "wmapy", false, "String"));
		_current.Add(C_wmapx, new ColumnInfo(C_wmapx, "wmapx", false, "String"));
		_current.Add(C_wcity, new ColumnInfo(C_wcity, "wcity", false, "String"));
		_current.Add(C_wprovince, new ColumnInfo(C_wprovince, "wprovince", false, "String"));
		_current.Add(C_loginid, new ColumnInfo(C_loginid, "loginid", false, "String"));
		_current.Add(C_lastlogintime, new ColumnInfo(C_lastlogintime, "lastlogintime", false, "String"));
		_current.Add(C_carbrandicon, new ColumnInfo(C_carbrandicon, "carbrandicon", false, "String"));
	}

	/**
	 * Key strings: each value is both the key passed to Add in Initial and the name its accessor
	 * looks up. The fields are not final, so each must keep the value it had when Initial ran or
	 * its accessor asks for a key that was never added.
	 */
	public static String C_TableName = "user";

	public static String C_userId = "userId";
	public static String C_userName = "userName";
	public static String C_userPass = "userPass";
	public static String C_userEmail = "userEmail";
	public static String C_avatar = "avatar";
	public static String C_nickName = "nickName";
	public static String C_phone = "phone";
	public static String C_sex = "sex";

	/**
	 * Each accessor only calls GetColumnInfoByName with its C_ key. Call it on the instance from
	 * Current(), the one whose columns Initial added.
	 */
	public ColumnInfo userId() {
		return GetColumnInfoByName(C_userId);
	}

	public ColumnInfo userName() {
		return GetColumnInfoByName(C_userName);
	}

	public ColumnInfo userPass() {
		return GetColumnInfoByName(C_userPass);
	}

	public ColumnInfo userEmail() {
		return GetColumnInfoByName(C_userEmail);
	}

	public ColumnInfo avatar() {
		return GetColumnInfoByName(C_avatar);
	}

	public ColumnInfo nickName() {
		return GetColumnInfoByName(C_nickName);
	}

	public ColumnInfo phone() {
		return GetColumnInfoByName(C_phone);
	}

	public ColumnInfo sex() {
		return GetColumnInfoByName(C_sex);
	}

	public static String C_qq = "qq";
	public static String C_carBrand = "carBrand";
	public static String C_carType = "carType";
	public static String C_carNo = "carNo";
	public static String C_carfnum = "carfnum";
	public static String C_points = "points";

	public ColumnInfo qq() {
		return GetColumnInfoByName(C_qq);
	}

	public ColumnInfo carBrand() {
		return GetColumnInfoByName(C_carBrand);
	}

	public ColumnInfo carType() {
		return GetColumnInfoByName(C_carType);
	}
	/**
	 * Uses C_carBrandId, which is declared further down; being static, it is assigned before any
	 * instance method can run.
	 */
	public ColumnInfo carBrandId() {
		return GetColumnInfoByName(C_carBrandId);
	}

	public ColumnInfo carTypeId() {
		return GetColumnInfoByName(C_carTypeId);
	}

	public ColumnInfo carNo() {
		return GetColumnInfoByName(C_carNo);
	}

	public ColumnInfo carfnum() {
		return GetColumnInfoByName(C_carfnum);
	}

	public ColumnInfo points() {
		return GetColumnInfoByName(C_points);
	}

	/**
	 * Location keys; C_carBrandId and C_carTypeId also belong here, as the ids next to the
	 * C_carBrand and C_carType text columns.
	 */
	public static String C_provinceName = "provinceName";
	public static String C_cityName = "cityName";
	public static String C_carBrandId = "carBrandId";
	public static String C_carTypeId = "carTypeId";
	public ColumnInfo provinceName(){
		return GetColumnInfoByName(C_provinceName);
	}
	public ColumnInfo cityName(){
		return GetColumnInfoByName(C_cityName);
	}
	//garden,mapy,mapx,wgarden,wmapy,wmapx
	public static String C_garden="garden";
	public static String C_mapy="mapy";
	public static String C_mapx="mapx";
	public static String C_wgarden="wgarden";
	public static String C_wmapy="wmapy";
	public static String C_wmapx="wmapx";
	
	/**
	 * Keys added last in Initial; all are plain String columns with false as the third argument,
	 * like every column except userId.
	 */
	public static String C_wprovince="wprovince";
	public static String C_wcity="wcity";
	public static String C_loginid="loginid";
	public static String C_lastlogintime="lastlogintime";
	public static String C_carbrandicon="carbrandicon";

	
	/**
	 * Map and garden accessors read the columns added in Initial under the keys listed in the
	 * comment above.
	 */
	public ColumnInfo garden(){
		return GetColumnInfoByName(C_garden);
	}
	public ColumnInfo mapx(){
		return GetColumnInfoByName(C_mapx);
	}
	public ColumnInfo mapy(){
		return GetColumnInfoByName(C_mapy);
	}
	public ColumnInfo wgarden(){
		return GetColumnInfoByName(C_wgarden);
	}
	public ColumnInfo wmapx(){
		return GetColumnInfoByName(C_wmapx);
	}
	public ColumnInfo wmapy(){
		return GetColumnInfoByName(C_wmapy);
	}
	
	/**
	 * Same pattern for the w-prefixed location fields, the login id and time, and the brand icon.
	 */
	public ColumnInfo wcity(){
		return GetColumnInfoByName(C_wcity);
	}
	public ColumnInfo wprovince(){
		return GetColumnInfoByName(C_wprovince);
	}
	public ColumnInfo loginid(){
		return GetColumnInfoByName(C_loginid);
	}
	public ColumnInfo lastlogintime(){
		return GetColumnInfoByName(C_lastlogintime);
	}
	public ColumnInfo carbrandicon(){
		return GetColumnInfoByName(C_carbrandicon);
	}

}
