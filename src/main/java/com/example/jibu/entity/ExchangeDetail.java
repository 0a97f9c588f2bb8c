/*
 * Holds an exchangeable item's icon, name, score and buyMemberCount, all set and read through
 * plain accessors with no checks.
 */
package com.example.jibu.entity;

/**
 * 兑换商品
 */
public class ExchangeDetail {
	private String icon;
	private String name;
	private int score;
	private int buyMemberCount;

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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getBuyMemberCount() {
		return buyMemberCount;
	}

	public void setBuyMemberCount(int buyMemberCount) {
		this.buyMemberCount = buyMemberCount;
	}
}
