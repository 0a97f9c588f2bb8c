/*
 * Static helpers that format the current time through SimpleDateFormat patterns, cut fixed slices
 * out of "yyyy-MM-dd HH:mm:ss" strings, and format numbers and durations.
 */
package com.example.jibu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期、数字格式工具类
 */
public class Tools {

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getDate() {
		return now("yyyy-MM-dd");
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDate1() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 刷新时间 */
	public static String getTime() {
		return now("MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss -> MM-dd HH:mm */
	public static String getFormatDate3(String date) {
		// Indexes 5 to 15 keep "MM-dd HH:mm"; a string shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		return date.substring(5, 16);
	}

	/** yyyy-MM-dd HH:mm:ss -> HH:mm */
	public static String getFormatDate4(String date) {
		return date.substring(11, 16);
	}

	/** 保留两位小数 */
	public static String formatDouble(double d) {
		return String.format("%.2f", d);
	}

	/** float 转 double，去掉精度误差（0.1f -> 0.1） */
	public static double floatToDouble(float f) {
		// The float's shortest decimal string is parsed, so 0.1f becomes 0.1 rather than the
		// widened 0.10000000149011612.
		return Double.parseDouble(String.valueOf(f));
	}

	/** 毫秒 -> HH:mm:ss */
	public static String getFormatTime(long millis) {
		long s = millis / 1000;
		// Example: 3725000 ms gives s = 3725, so the result is 01:02:05; hours do not wrap at 24.
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
