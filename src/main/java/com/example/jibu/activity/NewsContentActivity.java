/*
 * Shows a news item whose "title" and "content" strings come from the launching Intent's extras;
 * nothing is loaded from the network.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.jibu.R;

/**
 * 资讯内容：显示传入的标题和内容
 */
public class NewsContentActivity extends Activity {
	private TextView tv_title, tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_content);
		setViews();
	}

	private void setViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// A missing extra yields null, which is passed straight to setText.
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_content.setText(getIntent().getStringExtra("content"));
	}
}
