package com.example.jibu.activity;

import android.app.Activity;

/**
 * 我的记录（本提交没有它的内容）
 */
public class MyRecordActivity extends Activity {
}
