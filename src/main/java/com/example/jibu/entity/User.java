/*
 * Plain holder for one circle member: icon, name, gender as a string, total score and creation
 * time as a string. No field is checked or derived, so an unset String stays null and an unset
 * score stays 0.
 */
package com.example.jibu.entity;

/**
 * 圈子成员
 */
public class User {
	private String userIcon;
	private String userName;
	private String gender;
	private int totalScore;
	private String createTime;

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
