/*
 * Holds an ad's icon, its url and two integer ids, referenceTypeId and objectId. No field is
 * checked or derived, and unset ints stay 0.
 */
package com.example.jibu.entity;

/**
 * 广告
 */
public class Advertisement {
	private String icon;
	private int referenceTypeId;
	private int objectId;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getReferenceTypeId() {
		return referenceTypeId;
	}

	public void setReferenceTypeId(int referenceTypeId) {
		this.referenceTypeId = referenceTypeId;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
