/*
 * Holds one medal's name, icon and whether the user owns it, as JSONPaser.parseMedalDetail fills
 * them from each array element.
 */
package com.example.jibu.entity;

/**
 * 徽章
 */
public class MedalList {
	private String name;
	private String icon;
	private boolean owned;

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

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}
}
