/*
 * Shows a paged list of health items for the category id and title passed in the launching intent.
 * Each page is fetched by a POST to health_list, and the results are appended to a list that the
 * adapter and the item-click handler share. Pull-to-refresh clears that list and reloads page 1,
 * while load-more advances the page counter; both run after a 2-second delay and then reset the
 * scroll view's indicators. A broadcast receiver registered in onCreate also reloads page 1.
 * onDestroy sends an update broadcast and unregisters the receiver.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.adapter.HealthListAdapter;
import com.example.jibu.entity.HealthList;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.XScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthInformationCategoryActivity extends Activity implements XScrollView.IXScrollViewListener{
	
	private ListView lv_healthInfo;
	private HealthListAdapter adapter;
	private TextView tv_title;
	/**
	 * Sent unchanged as the flag extra on every item tap; nothing in this class changes it.
	 */
	private int flag = 2;
	/**
	 * Current page number: reset to 1 on refresh or broadcast and incremented by getItems, so
	 * successive load-more calls request 2, 3 and so on.
	 */
	private int page = 1;
	private int categoryId,start = 0;
	private String name;
	/**
	 * Responses append here, and the adapter and click handler read the same list, so a row
	 * position indexes straight into it.
	 */
	private List<HealthList> list = new ArrayList<HealthList>();
	private XScrollView mScrollView;
	/**
	 * Static, so the count carries over between instances of this activity in the same process;
	 * each refresh copies it into start.
	 */
	private static int refreshCnt = 0;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_category);
		// Falls back to -1 when the launching intent has no categoryId; that value is still sent
		// to the server as is.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		name = getIntent().getStringExtra("name");
		setViews();
		health_List(page);
		addListener();
		registerBroadCastReceiver();
	}
	
	private void setViews() {
		mScrollView = (XScrollView) findViewById(R.id.sv_healthNews_category);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());
		// The ListView sits in a separately inflated layout handed to the XScrollView, so the
		// outer view scrolls; focus is turned off and the list's height is set from its children
		// after each load.
		View view = LayoutInflater.from(this).inflate(R.layout.scrollview_list_content_1, null);
		if(view != null)
		{
			lv_healthInfo = (ListView) view.findViewById(R.id.content_list);
			adapter = new HealthListAdapter(this, list);
			lv_healthInfo.setAdapter(adapter);
			lv_healthInfo.setFocusable(false);
			lv_healthInfo.setFocusableInTouchMode(false);
		}
		mScrollView.setView(view);
	}
	
	/**
	 * Appends results rather than replacing them; callers clear list first when page 1 should
	 * start fresh.
	 */
	private void health_List(int page)
	{
		RequestParams params = new RequestParams();
		params.put("categoryId", categoryId);
		params.put("page", page);
		HttpUtil.post("health_list", params,new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// Ten or more items show the load-more footer. A shorter page hides it,
						// so it is treated as the last page.
						if(array != null && array.length() >= 10)
						{
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						}
						else
						{
							mScrollView.setXScrollViewVisibility(View.GONE);
						}
						// Appending and then sizing the ListView to its children keeps every
						// loaded row visible inside the outer scroll view.
						list.addAll(JSONPaser.parseHealthList(array));
						adapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeightBasedOnChildren(lv_healthInfo);
						break;
					// Status 300 shows an error toast; other statuses and JSON errors leave the
					// list unchanged.
					case 300:
						ToastUtil.toast(HealthInformationCategoryActivity.this, "获取失败，服务器错误！");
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
	
	private void addListener(){
		lv_healthInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HealthInformationCategoryActivity.this, NewsContentActivity.class);
				intent.putExtra("flag", flag);
				// position is used directly as an index into list, matching the adapter built on
				// that same list.
				intent.putExtra("healthId", list.get(position).getId());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("content", list.get(position).getSummaryContent());
				startActivity(intent);
			}
		});
	}
	

	private void getItems()
	{
		// Moves to the next page, so page 1 becomes 2, and the results of that page are appended.
		page++;
		health_List(page);
	}
	
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(Tools.getTime());
	}
	/**
	 * Handles clicks on the back view by finishing the activity; any other view id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_healthInfo:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Runs on the main thread after 2000 ms; clearing before the request makes the new page 1
		// replace the old entries, and onLoad then stops both indicators and stamps the time.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				start = ++refreshCnt;
				list.clear();
				adapter.notifyDataSetChanged();
				page=1;
				health_List(page);
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// After 2000 ms requests the next page; the added rows appear once the response arrives
		// and calls notifyDataSetChanged again.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				getItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	

	/** Unregistered in onDestroy. */
	private MyBroadcastReceiver mBroadcastReceiver;

	/**
	 * 注册一个更新的广播
	 */
	private void registerBroadCastReceiver() {
		IntentFilter mFilter = new IntentFilter(
				"update_browser.broadcast.action");
		mBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(mBroadcastReceiver, mFilter);
		super.onRestart();
	}
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_browser.broadcast.action")) {
				
			}
			// Discards all loaded pages and fetches page 1 again.
			list.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			health_List(page);
		}
	}
	/**
	 * Sends the update_healthnews action to any registered receiver when this screen is destroyed,
	 * and stops its own receiver.
	 */
	protected void onDestroy() {
		Intent mIntent = new Intent("update_healthnews.broadcast.action");
		// 发送广播
		sendBroadcast(mIntent);
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
