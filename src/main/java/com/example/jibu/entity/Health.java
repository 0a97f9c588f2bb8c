/*
 * Holds a category's id, name, icon, description, totalNumber and unReadCount. The two counts are
 * separate fields, and nothing here keeps unReadCount at or below totalNumber.
 */
package com.example.jibu.entity;

/**
 * 资讯或微技能分类
 */
public class Health {
	private int id;
	private String name;
	private String icon;
	private String description;
	private int totalNumber;
	private int unReadCount;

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

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
