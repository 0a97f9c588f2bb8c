/*
 * Holds one article's id, title, content, imgUrl, createTime as text and clickCount. It has the
 * same fields as HealthList except that it stores content instead of summaryContent.
 */
package com.example.jibu.entity;

/**
 * 微技能文章
 */
public class HealthNews {
	private int id;
	private String title;
	private String content;
	private String imgUrl;
	private String createTime;
	/**
	 * Defaults to 0 until setClickCount runs.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
