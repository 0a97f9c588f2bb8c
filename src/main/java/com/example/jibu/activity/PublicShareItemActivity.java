package com.example.jibu.activity;

import android.app.Activity;

/**
 * 动态详情（本提交没有它的内容）
 */
public class PublicShareItemActivity extends Activity {
}
