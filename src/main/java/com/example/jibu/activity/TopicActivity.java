package com.example.jibu.activity;

import android.app.Activity;

/**
 * 话题（本提交没有它的内容）
 */
public class TopicActivity extends Activity {
}
