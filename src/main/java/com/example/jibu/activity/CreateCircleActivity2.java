package com.example.jibu.activity;

import android.app.Activity;

/**
 * 创建圈子（本提交没有它的内容）
 */
public class CreateCircleActivity2 extends Activity {
}
