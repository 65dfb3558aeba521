/*
 * Carries one parking entry as plain strings, numbers and times included, so callers parse price,
 * distance, mapx, mapy or the times themselves; only parkno and status can be changed through this
 * class.
 */
package com.telvilin.cstc.bean;

/**
 * 停车信息 (出租/求租)
 */
public class ParkInfoBeam {

	/**
	 * Every field starts as null, and apart from parkno and status none has a setter here, so a
	 * getter returns null until the fields are filled by code outside this class's own methods.
	 */
	private String timeid;
	private String userid;
	private String type;
	private String parkname;
	private String address;
	private String mapx;
	private String mapy;
	private String parkno;
	private String categoryname;
	private String price;
	private String durationname;
	private String freedatename;
	private String starttime;
	private String endtime;
	private String desc;
	private String status;
	private String createtime;
	private String betweentime;
	private String nickname;
	private String sex;
	private String avatar;
	private String mobile;
	private String carno;
	private String carbrand;
	private String infonum;
	private String distance;

	public String getTimeid() {
		return timeid;
	}

	public String getUserid() {
		return userid;
	}

	public String getType() {
		return type;
	}

	public String getParkname() {
		return parkname;
	}

	public String getAddress() {
		return address;
	}

	public String getMapx() {
		return mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public String getParkno() {
		return parkno;
	}

	/**
	 * Replaces the value getParkno returns with no check, so null or an empty string is stored as
	 * given.
	 */
	public void setParkno(String parkno) {
		this.parkno = parkno;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getPrice() {
		return price;
	}

	public String getDurationname() {
		return durationname;
	}

	public String getFreedatename() {
		return freedatename;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getDesc() {
		return desc;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Like setParkno, this stores the given text unchecked, and getStatus then returns it as is.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getBetweentime() {
		return betweentime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCarno() {
		return carno;
	}

	public String getCarbrand() {
		return carbrand;
	}

	public String getInfonum() {
		return infonum;
	}

	public String getDistance() {
		return distance;
	}
}
