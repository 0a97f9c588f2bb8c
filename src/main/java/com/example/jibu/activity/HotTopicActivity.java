/*
 * Shows hot topics in a pull-to-refresh list that works in both directions, loading pages by POST
 * to circle_hotTopicList. Pulling down clears the list and reloads page 1, and pulling up
 * increments the page and appends its results. Every successful response updates the list shared
 * with the adapter, then notifies the adapter and ends the refresh animation. An empty page adds
 * nothing and shows a toast instead.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.TopicListViewAdapter;
import com.example.jibu.entity.Topic;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicActivity extends Activity {

	private PullToRefreshListView lv_hotTopic;
	private TopicListViewAdapter adapter;
	private List<Topic> list = new ArrayList<Topic>();
	/**
	 * Last requested page; a pull-up still increments it after an empty page came back.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_topic);
		setViews();
		addListener();
	}

	/**
	 * 初始化界面
	 */
	private void setViews() {
		lv_hotTopic = (PullToRefreshListView) findViewById(R.id.lv_hotTopic);
		// BOTH turns on pull-down refresh and pull-up paging, which are handled by the listener
		// set in addListener.
		lv_hotTopic.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TopicListViewAdapter(this, list);
		lv_hotTopic.setAdapter(adapter);
		// The first page is requested here, before the refresh listener is attached.
		circle_HotTopicList(page);
	}

	/**
	 * 跟圈热门话题列表
	 * 
	 * @param page
	 *            :页码
	 */
	private void circle_HotTopicList(int page) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		HttpUtil.post("circle_hotTopicList", params,new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// An empty array means the request went past the last page, such as page 4
						// when only 3 exist, so nothing is added.
						if(array.length() > 0)
							list.addAll(JSONPaser.parseHotTopic(array));
						else
						{
							ToastUtil.toast(HotTopicActivity.this, "没有更多了...");
						}
						break;
					case 300:
						ToastUtil.toast(HotTopicActivity.this, "获取失败，服务器错误！");
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the switch for every successful HTTP response, whatever its status or
				// parse result, so the refresh indicator stops.
				adapter.notifyDataSetChanged();
				lv_hotTopic.onRefreshComplete();
			}
		});
	}

	private void addListener() {
		lv_hotTopic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = Tools.getTime();
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Clearing before the request makes page 1 replace the list instead of
						// extending it.
						list.clear();
						adapter.notifyDataSetChanged();
						page = 1;
						circle_HotTopicList(page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After page 1 has loaded, successive pulls request page 2 and then page
						// 3, each appending to the list.
						page++;
						circle_HotTopicList(page);
					}
				});
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            :所有可点击按钮
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_hottopic_back:
			finish();
			break;
		default:
			break;
		}
	}
}
