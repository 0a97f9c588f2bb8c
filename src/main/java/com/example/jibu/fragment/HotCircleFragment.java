/*
 * Shows a paged list of hot circles from "circle_hotList" in an XListView that supports
 * pull-to-refresh and load-more. onCreateView resets to page 1 and setViews requests it.
 * onLoadMore asks for the next page and appends it, while onRefresh and the
 * "update_circlelist.broadcast.action" broadcast clear the list and reload page 1. Every response
 * appends to the shared list, so each page-1 reload must clear the list before it sends the
 * request.
 */
package com.example.jibu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.jibu.R;
import com.example.jibu.activity.AddThisCircleActivity;
import com.example.jibu.adapter.CircleListViewAdapter;
import com.example.jibu.entity.Circle;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：热门圈子
 *
 */
public class HotCircleFragment extends Fragment implements XListView.IXListViewListener{
	private View view;
	private List<Circle> list = new ArrayList<Circle>();
	private CircleListViewAdapter adapter;
	private XListView lv_hotCircle;
	/**
	 * The 1-based number of the last page requested; getItems raises it, and each reload resets it
	 * to 1.
	 */
	private int page = 1;
	private Handler handler;
	/**
	 * Static, so the count is shared by all instances; on each refresh start takes the new value,
	 * for example 1 after the first refresh.
	 */
	private static int refreshCnt = 0;
	private int start = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.fragment_hot_circle, null);
			// A rebuilt view loads the list again from page 1, so the kept rows are dropped first.
			list.clear();
			page = 1;
			setViews();
			addListener();
			registerBoradcastReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	private void setViews() {
		// 获取ListView对象
		lv_hotCircle = (XListView) view.findViewById(R.id.lv_hotCircle);
		adapter = new CircleListViewAdapter(getActivity(), list, 2);
		lv_hotCircle.setAdapter(adapter);
		// Turns on load-more, which leads to onLoadMore through the listener set below.
		lv_hotCircle.setPullLoadEnable(true);
		lv_hotCircle.setXListViewListener(this);
		handler = new Handler();
		lv_hotCircle.setRefreshTime(Tools.getTime());
		// The first page is requested as soon as the views exist; there is no connectivity check
		// here.
		circle_HotList(page);
	}

	/**
	 * 分页圈子列表
	 */
	private void circle_HotList(int page) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		HttpUtil.post("circle_hotList", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							switch (response.getInt("jsonStatus")) {
							case 200:
								String jsonResult = response
										.getString("jsonResult");
								JSONArray array = new JSONArray(jsonResult);
								// 根据返回条数显示或隐藏FooterView
								if (array != null && array.length() >= 10) {
									lv_hotCircle.setXListViewFooterViewVisibility(View.VISIBLE);
								} else {
									lv_hotCircle.setXListViewFooterViewVisibility(View.GONE);
								}
								// 解析检索后的数据
								List<Circle> circles = JSONPaser.parseHotCircle(array);
								// Rows are appended, not replaced, which is why every page-1
								// reload clears the list first.
								list.addAll(circles);// 加载获取的数据
								adapter.notifyDataSetChanged();// 刷新数据
								// 重新调整ListView的高度
								ListViewUtil.setListViewHeightBasedOnChildren(lv_hotCircle);
								break;
							case 300:
								ToastUtil.toast(getActivity(), "获取失败，服务器错误！");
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
	
	// 为ListView添加选中事件
	private void addListener() {
		// 圈子选中事件
		lv_hotCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddThisCircleActivity.class);
				// Click positions run one ahead of list indexes: position 1 opens list item 0.
				intent.putExtra("circleId", list.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载下一页数据，追加到列表下面
	 */
	private void getItems() {
		page++;
		circle_HotList(page);
	}

	/**
	 * Called right after a request is sent, so the indicators stop before its response arrives.
	 */
	private void onLoad() {
		lv_hotCircle.stopRefresh();
		lv_hotCircle.stopLoadMore();
		lv_hotCircle.setRefreshTime(Tools.getTime());
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then clears the list, resets to page 1, requests it and stops the
		// indicators.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				// 网络请求加载第一页数据
				circle_HotList(page);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getItems();
				onLoad();
			}
		}, 2000);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does the same reset as onRefresh, but at once and without touching the refresh
			// indicators.
			if (intent.getAction().equals("update_circlelist.broadcast.action")) {
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				// 网络请求加载第一页数据，刷新列表
				circle_HotList(page);
			}
		}
	};
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_circlelist.broadcast.action");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreateView, using the same activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
