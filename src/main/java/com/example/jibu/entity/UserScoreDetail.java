/*
 * One line of a score history from JSONPaser.parseUserScoreDetail: a text, the points as an int,
 * and the time kept as the server's string.
 */
package com.example.jibu.entity;

/**
 * 积分明细
 */
public class UserScoreDetail {
	private String content;
	private int score;
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
