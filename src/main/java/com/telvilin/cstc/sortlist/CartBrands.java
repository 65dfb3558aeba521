/*
 * Plain data holder for one brand: id, icon, name and a first-letter key, each a string with a
 * getter and setter and no checks. PinyinComparator sorts by firstletter, so a null there makes
 * its compare throw.
 */
package com.telvilin.cstc.sortlist;

public class CartBrands {
	private String brandid;  //id
	private String brandicon; //图标
	private String brandname;  //名称
	private String firstletter;
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	public String getBrandicon() {
		return brandicon;
	}
	public void setBrandicon(String brandicon) {
		this.brandicon = brandicon;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getFirstletter() {
		return firstletter;
	}
	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}
	
}
