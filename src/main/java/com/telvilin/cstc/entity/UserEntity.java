/*
 * Holds the logged-in user's profile as strings, with a getter and a setter per field and no
 * checks. UserService copies every field to and from its own column of the table "user".
 */
package com.telvilin.cstc.entity;

import com.telvilin.cstc.db.EntityBase;

/**
 * 当前登录用户, kept in the table "user" (see UserTable).
 */
public class UserEntity extends EntityBase {

	/**
	 * Every field starts as null; UserService stores a null field as SQL NULL and reads it back as
	 * null.
	 */
	private String userId;
	/**
	 * Kept as given; UserService writes it to its own column like any other field.
	 */
	private String userPass;
	private String nickName;
	/**
	 * UserService saves this in the column returned by avatar(), not in one named after this
	 * field.
	 */
	private String userPic;
	private String phone;
	private String sex;
	private String carBrand;
	private String carType;
	private String carBrandId;
	private String carTypeId;
	private String carNo;
	private String carfnum;
	private String provinceName;
	private String cityName;
	private String garden;
	/**
	 * mapx and mapy are strings, so whoever reads them must parse them.
	 */
	private String mapx;
	private String mapy;
	private String lastlogintime;
	/**
	 * wMapx, wMapy, wCity, wGarden and wProvince form a second set beside mapx, mapy, cityName,
	 * garden and provinceName, and each is stored in its own column (wmapx and so on).
	 */
	private String wMapx;
	private String wMapy;
	private String wCity;
	private String wGarden;
	private String wProvince;
	private String carbrandicon;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarBrandId() {
		return carBrandId;
	}

	public void setCarBrandId(String carBrandId) {
		this.carBrandId = carBrandId;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarfnum() {
		return carfnum;
	}

	public void setCarfnum(String carfnum) {
		this.carfnum = carfnum;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getGarden() {
		return garden;
	}

	public void setGarden(String garden) {
		this.garden = garden;
	}

	public String getMapx() {
		return mapx;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	/**
	 * The accessors write the prefix as a capital W, so the field is reached through getWMapx and
	 * setWMapx.
	 */
	public String getWMapx() {
		return wMapx;
	}

	public void setWMapx(String wMapx) {
		this.wMapx = wMapx;
	}

	public String getWMapy() {
		return wMapy;
	}

	public void setWMapy(String wMapy) {
		this.wMapy = wMapy;
	}

	public String getWCity() {
		return wCity;
	}

	public void setWCity(String wCity) {
		this.wCity = wCity;
	}

	public String getWGarden() {
		return wGarden;
	}

	public void setWGarden(String wGarden) {
		this.wGarden = wGarden;
	}

	public String getWProvince() {
		return wProvince;
	}

	public void setWProvince(String wProvince) {
		this.wProvince = wProvince;
	}

	public String getCarbrandicon() {
		return carbrandicon;
	}

	/**
	 * The value is not checked: setting null here clears the stored icon text on the next save or
	 * update.
	 */
	public void setCarbrandicon(String carbrandicon) {
		this.carbrandicon = carbrandicon;
	}
}
