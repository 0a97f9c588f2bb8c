package com.example.jibu.activity;

import android.app.Activity;

/**
 * 活动详情（本提交没有它的内容）
 */
public class ActivityDetailActivity extends Activity {
}
