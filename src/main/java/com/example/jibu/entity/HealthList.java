/*
 * Holds one list entry: id, title, summaryContent, imgUrl, createTime as text and clickCount, all
 * through plain accessors.
 */
package com.example.jibu.entity;

/**
 * 健康资讯
 */
public class HealthList {
	private int id;
	private String title;
	/**
	 * Holds only the summary text, whereas HealthNews carries a full content field instead.
	 */
	private String summaryContent;
	private String imgUrl;
	private String createTime;
	private int clickCount;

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

	public String getSummaryContent() {
		return summaryContent;
	}

	public void setSummaryContent(String summaryContent) {
		this.summaryContent = summaryContent;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
}
