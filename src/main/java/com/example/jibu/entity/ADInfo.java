/*
 * Holds a banner image url and its content text, set and read through plain accessors.
 */
package com.example.jibu.entity;

/**
 * 轮播图片信息
 */
public class ADInfo {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
