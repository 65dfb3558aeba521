/*
 * Stores the logged-in user as a row of the table "user". saveUser clears the table and inserts
 * one row; getUser reads back the first row or null; updateUserEntity rewrites the row with the
 * same userId; and deleUser empties the table. toValues and getUser each map every UserEntity
 * field to one column named by UserTable, so both must change together when a field is added. Each
 * call opens a DataAccessBroker and closes it in a finally.
 */
package com.telvilin.cstc.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvilin.cstc.common.CarpoolApplication;
import com.telvilin.cstc.db.DataAccessBroker;
import com.telvilin.cstc.db.DataAccessFactory;
import com.telvilin.cstc.entity.UserEntity;
import com.telvilin.cstc.table.UserTable;

/**
 * 当前用户的本地存储: one row of the table "user" in the app's database.
 */
public class UserService {

	/**
	 * Called anew by each public method, and the broker it returns is closed by that method's
	 * finally.
	 */
	private static DataAccessBroker broker() {
		return DataAccessFactory.Instance(CarpoolApplication.getInstance());
	}

	/**
	 * Puts every field under its column's name, and a null field becomes SQL NULL; note that the
	 * avatar column takes userPic.
	 */
	private static ContentValues toValues(UserEntity user) {
		UserTable t = UserTable.Current();
		ContentValues v = new ContentValues();
		v.put(t.userId().ColumnCaption, user.getUserId());
		v.put(t.userPass().ColumnCaption, user.getUserPass());
		v.put(t.nickName().ColumnCaption, user.getNickName());
		v.put(t.avatar().ColumnCaption, user.getUserPic());
		v.put(t.phone().ColumnCaption, user.getPhone());
		v.put(t.sex().ColumnCaption, user.getSex());
		v.put(t.carBrand().ColumnCaption, user.getCarBrand());
		v.put(t.carType().ColumnCaption, user.getCarType());
		v.put(t.carBrandId().ColumnCaption, user.getCarBrandId());
		v.put(t.carTypeId().ColumnCaption, user.getCarTypeId());
		v.put(t.carNo().ColumnCaption, user.getCarNo());
		v.put(t.carfnum().ColumnCaption, user.getCarfnum());
		v.put(t.provinceName().ColumnCaption, user.getProvinceName());
		v.put(t.cityName().ColumnCaption, user.getCityName());
		v.put(t.garden().ColumnCaption, user.getGarden());
		v.put(t.mapx().ColumnCaption, user.getMapx());
		v.put(t.mapy().ColumnCaption, user.getMapy());
		v.put(t.lastlogintime().ColumnCaption, user.getLastlogintime());
		v.put(t.wmapx().ColumnCaption, user.getWMapx());
		v.put(t.wmapy().ColumnCaption, user.getWMapy());
		v.put(t.wcity().ColumnCaption, user.getWCity());
		v.put(t.wgarden().ColumnCaption, user.getWGarden());
		v.put(t.wprovince().ColumnCaption, user.getWProvince());
		v.put(t.carbrandicon().ColumnCaption, user.getCarbrandicon());
		return v;
	}

	/**
	 * 获取当前用户, null when nobody is logged in
	 */
	public static UserEntity getUser() {
		DataAccessBroker broker = broker();
		try {
			// The query has no selection or order, so with the single row saveUser keeps, this is
			// that row; with more rows, the first one returned wins.
			Cursor c = broker.dbR().query(UserTable.C_TableName, null, null, null, null, null, null);
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				// Each column is found by name, not by position, so the column order of the table
				// does not matter.
				UserTable t = UserTable.Current();
				UserEntity user = new UserEntity();
		user.setUserId(c.getString(c.getColumnIndex(t.userId().ColumnCaption)));
		user.setUserPass(c.getString(c.getColumnIndex(t.userPass().ColumnCaption)));
		user.setNickName(c.getString(c.getColumnIndex(t.nickName().ColumnCaption)));
		user.setUserPic(c.getString(c.getColumnIndex(t.avatar().ColumnCaption)));
		user.setPhone(c.getString(c.getColumnIndex(t.phone().ColumnCaption)));
		user.setSex(c.getString(c.getColumnIndex(t.sex().ColumnCaption)));
		user.setCarBrand(c.getString(c.getColumnIndex(t.carBrand().ColumnCaption)));
		user.setCarType(c.getString(c.getColumnIndex(t.carType().ColumnCaption)));
		user.setCarBrandId(c.getString(c.getColumnIndex(t.carBrandId().ColumnCaption)));
		user.setCarTypeId(c.getString(c.getColumnIndex(t.carTypeId().ColumnCaption)));
		user.setCarNo(c.getString(c.getColumnIndex(t.carNo().ColumnCaption)));
		user.setCarfnum(c.getString(c.getColumnIndex(t.carfnum().ColumnCaption)));
		user.setProvinceName(c.getString(c.getColumnIndex(t.provinceName().ColumnCaption)));
		user.setCityName(c.getString(c.getColumnIndex(t.cityName().ColumnCaption)));
		user.setGarden(c.getString(c.getColumnIndex(t.garden().ColumnCaption)));
		user.setMapx(c.getString(c.getColumnIndex(t.mapx().ColumnCaption)));
		user.setMapy(c.getString(c.getColumnIndex(t.mapy().ColumnCaption)));
		user.setLastlogintime(c.getString(c.getColumnIndex(t.lastlogintime().ColumnCaption)));
		user.setWMapx(c.getString(c.getColumnIndex(t.wmapx().ColumnCaption)));
		user.setWMapy(c.getString(c.getColumnIndex(t.wmapy().ColumnCaption)));
		user.setWCity(c.getString(c.getColumnIndex(t.wcity().ColumnCaption)));
		user.setWGarden(c.getString(c.getColumnIndex(t.wgarden().ColumnCaption)));
		user.setWProvince(c.getString(c.getColumnIndex(t.wprovince().ColumnCaption)));
		user.setCarbrandicon(c.getString(c.getColumnIndex(t.carbrandicon().ColumnCaption)));
				return user;
			} finally {
				// The cursor closes before the broker, so all reads are done first.
				c.close();
			}
		} finally {
			broker.close();
		}
	}

	/**
	 * 保存登录用户, replacing any other
	 */
	public static void saveUser(UserEntity user) {
		DataAccessBroker broker = broker();
		try {
			SQLiteDatabase db = broker.dbW();
			// Deleting before inserting means the table holds only this one row after the call.
			db.delete(UserTable.C_TableName, null, null);
			db.insert(UserTable.C_TableName, null, toValues(user));
		} finally {
			broker.close();
		}
	}

	/**
	 * 更新用户信息
	 */
	public static void updateUserEntity(UserEntity user) {
		DataAccessBroker broker = broker();
		try {
			// Changes only the row whose userId matches; if no row matches, nothing is written, so
			// saveUser must have stored the user first.
			broker.dbW().update(UserTable.C_TableName, toValues(user),
					UserTable.Current().userId().ColumnCaption + "=?", new String[] { user.getUserId() });
		} finally {
			broker.close();
		}
	}

	/**
	 * 退出登录
	 */
	public static void deleUser() {
		DataAccessBroker broker = broker();
		try {
			// With the table empty, getUser returns null afterwards.
			broker.dbW().delete(UserTable.C_TableName, null, null);
		} finally {
			broker.close();
		}
	}
}
