/*
 * Carries one day's step total, the only value JSONPaser.parseMyWalkRecord reads from each record.
 */
package com.example.jibu.entity;

/**
 * 某天的记步记录
 */
public class MyRecord {
	private int totalStep;

	public int getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(int totalStep) {
		this.totalStep = totalStep;
	}
}
