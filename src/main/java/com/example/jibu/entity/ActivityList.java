/*
 * Holds one local activity: id, name, logoUrl, address and startTime as a string. Each field stays
 * 0 or null until its setter runs.
 */
package com.example.jibu.entity;

/**
 * 同城活动
 */
public class ActivityList {
	private int id;
	private String name;
	private String logoUrl;
	private String address;
	/**
	 * Kept as raw text; ActivityListViewAdapter passes it through Tools.getFormatDate3 before
	 * display.
	 */
	private String startTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
