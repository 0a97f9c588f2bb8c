/*
 * Holds one post: the author's id, name and icon, a type id, content, createTime as text, three
 * counters and a list of image names. Every field is set and read through plain accessors, with no
 * checks.
 */
package com.example.jibu.entity;

import java.util.List;

/**
 * 动态
 */
public class Dynamic {
	private int id;
	private int userId;
	private String userName;
	private String icon;
	private int dynamicTypeId;
	private String content;
	private String createTime;
	/**
	 * The counters default to 0 and change only through their setters; nothing here keeps them
	 * non-negative.
	 */
	private int zanCount;
	private int commentCount;
	private int loveCount;
	/**
	 * getIconList returns the stored list itself, so a caller that changes it changes this object;
	 * it is null until setIconList runs.
	 */
	private List<String> iconList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getDynamicTypeId() {
		return dynamicTypeId;
	}

	public void setDynamicTypeId(int dynamicTypeId) {
		this.dynamicTypeId = dynamicTypeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}

	public List<String> getIconList() {
		return iconList;
	}

	public void setIconList(List<String> iconList) {
		this.iconList = iconList;
	}
}
