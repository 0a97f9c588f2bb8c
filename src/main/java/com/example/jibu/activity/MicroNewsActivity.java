/*
 * Lists health micro-skill categories and opens one category's article list on tap.
 * micro_CategoryList refills the list in place, which is the same object the adapter was given, so
 * the rows follow the latest response. A tap records the time for that category under
 * "microTimepre" plus its id, then starts MicroNewsCategoryActivity with the name and id. A
 * receiver reloads the categories on "update_micronews.broadcast.action", which
 * MicroNewsCategoryActivity sends when it is destroyed. On its own destroy, this activity
 * broadcasts "update.me.broadcast.action".
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.HealthListViewAdapter;
import com.example.jibu.entity.Health;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//健康微技能
public class MicroNewsActivity extends Activity {
	private ListView lv_microNews;
	private SharedPreferences sharedPreferences;
	/**
	 * Shared with the adapter; it must be changed in place, because replacing it would leave the
	 * adapter on the old list.
	 */
	private List<Health> list = new ArrayList<Health>();
	private HealthListViewAdapter adapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_news);
		if (sharedPreferences == null) {
			sharedPreferences = getSharedPreferences("user_file_name", MODE_PRIVATE);
		}
		lv_microNews = (ListView) findViewById(R.id.lv_fresh_news);
		adapter = new HealthListViewAdapter(MicroNewsActivity.this, list);
		lv_microNews.setAdapter(adapter);
		setListener();
		micro_CategoryList();
		registerBoradcastReceiver();
	}

	private void micro_CategoryList() {
		// Posts no parameters and uses the plain library handler, so any shared behaviour of
		// MyJsonHttpResponseHandler does not apply here.
		HttpUtil.post("micro_categoryList", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// Clearing before adding makes a reload replace the rows instead of
						// duplicating them.
						list.clear();
						list.addAll(JSONPaser.parseMicroNews(array,MicroNewsActivity.this));
						// The adapter is notified at once, as the list has changed, and once more
						// 500 ms later on the list view's thread.
						adapter.notifyDataSetChanged();
						lv_microNews.postDelayed(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						}, 500);
						break;
					case 300:
						ToastUtil.toast(getApplicationContext(), "获取失败，服务器错误！");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 监听事件，跳转详细内容
	 */
	private void setListener() {
		lv_microNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MicroNewsActivity.this, MicroNewsCategoryActivity.class);
				// The position indexes the shared list directly, so the list must match what the
				// adapter shows.
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
				//记录某个微技能种类列表的点击时间
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// Each category gets its own key; for example, id 3 is stored under
				// "microTimepre3".
				edit.putString("microTimepre"+list.get(position).getId(), Tools.getDate1());
				edit.commit();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_freshnews:
			finish();
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_micronews.broadcast.action")) {
				MicroNewsActivity.this.micro_CategoryList(); // 刷新页面
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_micronews.broadcast.action"); // 添加需要等到的广播的intent
		registerReceiver(mBroadcastReceiver, myIntentFilter); // 注册否则广播接受不到
	}

	@Override
	protected void onDestroy() {
		Intent intent = new Intent("update.me.broadcast.action");
		// The broadcast is sent before teardown so that listeners for that action can refresh.
		sendBroadcast(intent);
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
