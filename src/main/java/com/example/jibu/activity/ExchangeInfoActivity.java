package com.example.jibu.activity;

import android.app.Activity;

/**
 * 兑换信息（本提交没有它的内容）
 */
public class ExchangeInfoActivity extends Activity {
}
