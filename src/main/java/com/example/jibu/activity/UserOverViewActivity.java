package com.example.jibu.activity;

import android.app.Activity;

/**
 * 个人资料（本提交没有它的内容）
 */
public class UserOverViewActivity extends Activity {
}
