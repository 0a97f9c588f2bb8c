package com.example.jibu.activity;

import android.app.Activity;

/**
 * 圈子详情（本提交没有它的内容）
 */
public class AddThisCircleActivity extends Activity {
}
