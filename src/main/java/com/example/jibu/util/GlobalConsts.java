/*
 * Holds one public static string constant that other classes can share.
 */
package com.example.jibu.util;

public class GlobalConsts {
	/** 用户运动记录 */
	public static final String USER_RUNRECORD = "user_runRecord";
}
