/*
 * Keeps three prebuilt display option sets, one per placeholder picture, and hands one out by type
 * name.
 */
package com.example.jibu.util;

import android.graphics.Bitmap;

import com.example.jibu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptionUtil {
	private static final DisplayImageOptions CHALLENGE = build(R.drawable.default_challenge);
	private static final DisplayImageOptions USER_IMG = build(R.drawable.default_user_img);
	private static final DisplayImageOptions RECOMMEND = build(R.drawable.default_recommend);

	/** 图片显示选项，type 决定默认图：challenge、userImg、recommend_activity */
	public static DisplayImageOptions getImageDisplayOption(String type) {
		// equals is called on the literal, so a null type raises no exception; null or any other
		// name, including challenge, gets CHALLENGE.
		if ("userImg".equals(type)) {
			return USER_IMG;
		} else if ("recommend_activity".equals(type)) {
			return RECOMMEND;
		}
		return CHALLENGE;
	}

	private static DisplayImageOptions build(int res) {
		// One picture covers loading, an empty URI and failure; images are cached in memory and on
		// disk and decoded as RGB_565.
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
