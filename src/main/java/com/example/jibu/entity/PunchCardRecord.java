/*
 * Holds one check-in entry as JSONPaser.parsePunchCardRecord builds it from a user_punchCardList
 * reply. HabitFragment appends these to the list its adapter shows. The getters and setters only
 * store and return values and check nothing.
 */
package com.example.jibu.entity;

/**
 * 打卡记录
 */
public class PunchCardRecord {
	private String username;
	private String userIcon;
	private int totalCount;
	/**
	 * Kept as the string the server sent and never parsed here.
	 */
	private String signTime;
	private int yearCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public int getYearCount() {
		return yearCount;
	}

	public void setYearCount(int yearCount) {
		this.yearCount = yearCount;
	}
}
