/*
 * One row of a score ranking: icon, name and total score, each set straight from the JSON by
 * JSONPaser.parseScoreRank.
 */
package com.example.jibu.entity;

/**
 * 积分排名
 */
public class ScoreRank {
	private String icon;
	private String name;
	private int totalScore;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
}
