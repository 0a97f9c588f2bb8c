/*
 * Holds a circle's id, name, icon, description and two counts; CircleListViewAdapter shows
 * topicCount or memberCount depending on its type.
 */
package com.example.jibu.entity;

/**
 * 圈子
 */
public class Circle {
	private int id;
	private String name;
	private String icon;
	private String description;
	/**
	 * Counts start at 0 until set, so an unset count is displayed as 0.
	 */
	private int memberCount;
	private int topicCount;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}
}
