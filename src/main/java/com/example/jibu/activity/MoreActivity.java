package com.example.jibu.activity;

import android.app.Activity;

/**
 * 更多活动（本提交没有它的内容）
 */
public class MoreActivity extends Activity {
}
