/*
 * One entry of the daily ranking built by JSONPaser.parseWalkRank; steps are a whole int while
 * distance is a double.
 */
package com.example.jibu.entity;

/**
 * 今日排行
 */
public class WalkRank {
	private String userIcon;
	private String userName;
	private int totalStep;
	/**
	 * Read with getDouble, so a distance such as 3.25 keeps its fraction.
	 */
	private double totalKm;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(int totalStep) {
		this.totalStep = totalStep;
	}

	public double getTotalKm() {
		return totalKm;
	}

	public void setTotalKm(double totalKm) {
		this.totalKm = totalKm;
	}
}
