/*
 * Holds a city and a location as text, read through getters only.
 */
package com.telvilin.cstc.bean;

/**
 * 途经站点
 */
public class LocalBean {
	private String city;
	private String location;

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}
}
