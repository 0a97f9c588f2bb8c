package com.example.jibu.activity;

import android.app.Activity;

/**
 * 挑战详情（本提交没有它的内容）
 */
public class ChallengeDetailActivity extends Activity {
}
