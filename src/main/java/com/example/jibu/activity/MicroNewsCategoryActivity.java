/*
 * Shows the paged article list of one micro-skill category inside an XScrollView with
 * pull-to-refresh and load-more. The category id (-1 if absent) and name come from the starting
 * intent. microList(page) posts the id and page number and appends the parsed HealthNews items to
 * the list the adapter holds. Refresh and the "update_browser.broadcast.action" receiver clear the
 * list and reload page 1, while load-more advances the page. On destroy, the activity broadcasts
 * "update_micronews.broadcast.action" so MicroNewsActivity reloads its categories.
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
import com.example.jibu.adapter.HealthNewsAdapter;
import com.example.jibu.entity.HealthNews;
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

//微技能种类列表详细页面
public class MicroNewsCategoryActivity extends Activity implements XScrollView.IXScrollViewListener {
	private ListView lv_microNews_category;
	private HealthNewsAdapter adapter;
	private List<HealthNews> list = new ArrayList<HealthNews>(); // 记录从服务器获取的数据集合
	private TextView tv_activity_title;
	private int categoryId;
	private String name;
	/**
	 * Set to 1 on each refresh and broadcast reload, and increased by one for each load-more.
	 */
	private int page = 1; // 对应传递给服务端的页码
	private int start = 0;
	/**
	 * Passed as the "flag" extra to NewsContentActivity together with the tapped item's id, title
	 * and content.
	 */
	private int flag = 1;// 传给内容页面的标识

	private XScrollView mScrollView;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_news_category);
		// 获取分类ID和名称
		categoryId = getIntent().getIntExtra("id", -1);
		name = getIntent().getStringExtra("name");
		setViews();
		microList(page);
		addListener();
		registerBroadCastReceiver();
	}

	private void setViews() {
		mScrollView = (XScrollView) findViewById(R.id.sv_microNews_category);
		tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_activity_title.setText(name);

		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());
		// The list lives in its own inflated layout and is handed to the scroll view, which holds
		// it as its content.
		View view = LayoutInflater.from(this).inflate(R.layout.scrollview_list_content_1, null);
		if (view != null) {
			lv_microNews_category = (ListView) view.findViewById(R.id.content_list);
			adapter = new HealthNewsAdapter(MicroNewsCategoryActivity.this, list);
			lv_microNews_category.setAdapter(adapter);
			// 列表不获取焦点
			lv_microNews_category.setFocusable(false);
			lv_microNews_category.setFocusableInTouchMode(false);
		}
		// Runs after the adapter is set, so the scroll view receives a list that is ready to fill.
		mScrollView.setView(view);
	}

	/**
	 * 监听事件,跳转内容详细页面
	 */
	private void addListener() {
		lv_microNews_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MicroNewsCategoryActivity.this, NewsContentActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("healthId", list.get(position).getId());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("content", list.get(position).getContent());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取微技能某个分类下的列表
	 * 
	 * @param page 页码
	 */
	private void microList(int page) {
		// The server pages by number; the category id is sent with every page request.
		RequestParams params = new RequestParams();
		params.put("categoryId", categoryId);
		params.put("page", page);
		HttpUtil.post("micro_list", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// 页面显示上拉的判断
						if (array != null && array.length() >= 10) {
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						} else {
							mScrollView.setXScrollViewVisibility(View.GONE);
						}
						// Appends rather than replaces, so page 2 extends page 1; callers clear
						// the list first when a fresh load is needed.
						list.addAll(JSONPaser.parseHealthNews(array));
						adapter.notifyDataSetChanged();
						// Runs after the adapter notification, so it works on the updated rows.
						ListViewUtil.setListViewHeightBasedOnChildren(lv_microNews_category);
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
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		// After a 2500 ms delay, clears the rows, resets to page 1 and requests it; onLoad stops
		// the indicators right after the request is sent, not when its response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1; // 页码还原
				microList(page);
				onLoad();
			}
		}, 2500);
	}

	/**
	 * 上拉加载更多事件
	 */
	@Override
	public void onLoadMore() {
		// After 2500 ms, requests the next page and stops the indicators in the same way as
		// refresh.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2500);
	}

	private static int refreshCnt = 0;

	private void geneItems() {
		// Increments before the request; for example, after the first load of page 1, this
		// requests page 2.
		page++;
		microList(page);
	}

	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(Tools.getTime());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_health_news:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新文章详情的广播接收者
	 */
	private MyBroadcastReceiver receiver;

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_browser.broadcast.action")) {
			}
			// The filter admits only "update_browser.broadcast.action", so every delivery clears
			// the rows and reloads from page 1.
			list.clear();
			adapter.notifyDataSetChanged();
			page = 1; // 页码还原
			microList(page);
		}
	}

	private void registerBroadCastReceiver() {
		IntentFilter filter = new IntentFilter("update_browser.broadcast.action");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Tells MicroNewsActivity to reload its categories, whose click times this screen's visit
		// may have changed.
		Intent intent = new Intent("update_micronews.broadcast.action");
		sendBroadcast(intent);
		super.onDestroy();
		// Pairs with the registration in registerBroadCastReceiver, called from onCreate.
		unregisterReceiver(receiver);
	}
}
