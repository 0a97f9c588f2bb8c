/*
 * Stand-in for the Umeng update service, which is outside this app: update finds no update
 * and does nothing else.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** 检查更新：没有新版本 */
	public static void update(Context context) {
	}
}
