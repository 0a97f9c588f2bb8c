/*
 * The same ring with a blue arc and a kilometre unit, set after the parent constructor runs.
 */
package com.example.jibu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 骑行的圆环进度：换颜色和单位
 */
public class CircleBarInnerRide extends CircleBarInner {

	public CircleBarInnerRide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColor = 0xff3d8fe0;
		mUnit = "公里";
	}
}
