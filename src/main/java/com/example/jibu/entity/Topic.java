/*
 * Holds one topic as JSONPaser.parseHotTopic fills it. That parser reads every field with
 * getString or getInt, so a missing key makes the whole parse throw rather than leave a default
 * here. The creation time stays the server's string.
 */
package com.example.jibu.entity;

/**
 * 话题
 */
public class Topic {
	/**
	 * Server id of the topic; as an int it reads 0 until it is set.
	 */
	private int id;
	private String title;
	private String content;
	private String icon;
	private String userIcon;
	private String userName;
	private String createTime;
	/**
	 * Both counters are stored as received, and nothing in this class increments them.
	 */
	private int clickCount;
	private int commentCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
