/*
 * Opens an activity of the given class from any context with a plain explicit intent.
 */
package com.example.jibu.util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
	/** 打开一个Activity */
	public static void startAty(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
