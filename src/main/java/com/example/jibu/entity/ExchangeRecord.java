/*
 * Holds one exchange record read by ExchangeRecordAdapter: name, icon, score, and createTime,
 * which the adapter shows as text without parsing.
 */
package com.example.jibu.entity;

/**
 * 兑换记录
 */
public class ExchangeRecord {
	private String name;
	private String icon;
	private int score;
	private String createTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
