/*
 * Displays one image whose file name arrives as the "icon" Intent extra; the name is appended to a
 * fixed upload base URL and loaded through the shared ImageLoader.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.jibu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片预览：显示icon指定的图片
 */
public class PicturePreviewActivity extends Activity {
	private ImageView iv_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		// If the extra is missing, string concatenation makes "null" the file name.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + getIntent().getStringExtra("icon"), iv_picture);
	}
}
