/*
 * Plain holder for one calendar day's booking data: a status flag, the day's bookable total,
 * whether booking is open, and the holiday name and day type. Every field except the int flag is
 * text, and the getters and setters pass values through unchecked.
 */
package com.telvilin.cstc.bean;

public class MCalendar {

	private String HAO;
	private String FANG;
	// 状态
	private int flag;
	// 某天可预约总数
	private String total;

	// 是否可以预约
	private String isappointment;
	// 假日名称
	private String holidayname;
	// 节假日属性
	private String dayproperty;

	/**
	 * HAO and FANG are stored and returned exactly as given, with no conversion or checks.
	 */
	public String getHAO() {
        return HAO;
    }

    public void setHAO(String hAO) {
        HAO = hAO;
    }

    public String getFANG() {
        return FANG;
    }

    public void setFANG(String fANG) {
        FANG = fANG;
    }

    public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getIsappointment() {
		return isappointment;
	}

	public void setIsappointment(String isappointment) {
		this.isappointment = isappointment;
	}

	public String getHolidayname() {
		return holidayname;
	}

	public void setHolidayname(String holidayname) {
		this.holidayname = holidayname;
	}

	public String getDayproperty() {
		return dayproperty;
	}

	public void setDayproperty(String dayproperty) {
		this.dayproperty = dayproperty;
	}

}
