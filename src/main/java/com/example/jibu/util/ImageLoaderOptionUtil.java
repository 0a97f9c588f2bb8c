package com.example.jibu.util;

import android.graphics.Bitmap;

import com.example.jibu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptionUtil {
	/** 图片显示选项，type 决定默认图：challenge、userImg、recommend_activity */
	public static DisplayImageOptions getImageDisplayOption(String type) {
		int res = R.drawable.default_challenge;
		if ("userImg".equals(type)) {
			res = R.drawable.default_user_img;
		} else if ("recommend_activity".equals(type)) {
			res = R.drawable.default_recommend;
		}
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
