package com.example.jibu.activity;

import android.app.Activity;

/**
 * 骑行（本提交没有它的内容）
 */
public class RunActivity extends Activity {
}
