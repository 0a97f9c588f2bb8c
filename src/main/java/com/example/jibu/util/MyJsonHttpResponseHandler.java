/*
 * Gives every request the same failure handling: all three onFailure overloads log the throwable
 * and show a network-error toast. Success handling is left to subclasses, which call
 * super.onSuccess first.
 */
package com.example.jibu.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求失败时提示用户的 JsonHttpResponseHandler
 */
public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
	/**
	 * Used only for the toast; HabitFragment and MeFragment pass their activity.
	 */
	private Context context;

	public MyJsonHttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		fail(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		fail(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		fail(throwable);
	}

	private void fail(Throwable throwable) {
		Log.e("Error", "Error", throwable);
		ToastUtil.toast(context, "网络异常，请检查你的网络！");
	}
}
