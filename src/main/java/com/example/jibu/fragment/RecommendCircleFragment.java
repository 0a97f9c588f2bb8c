/*
 * Lists recommended circles in a pull-to-refresh XListView, fetching them page by page from
 * circle_recommendList with only the page number as a parameter. Successful replies append parsed
 * rows to the list the adapter shows. Pull-to-refresh and the update broadcast clear that list and
 * restart at page 1, while load-more advances page. Tapping a row opens AddThisCircleActivity with
 * that circle's id. The receiver is registered on the host activity when the view is built and
 * unregistered in onDestroy.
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

public class RecommendCircleFragment extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView lv_recommendCircle;
	private CircleListViewAdapter adapter;
	/**
	 * Shared by the adapter and the reply handler; it is emptied before each reload from page 1,
	 * because replies only ever add rows.
	 */
	private List<Circle> list = new ArrayList<Circle>();
	private int page = 1;
	private Handler handler = new Handler();
	private int start = 0;
	private static int refreshCnt = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.fragment_recommend_circle, null);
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
		lv_recommendCircle = (XListView) view.findViewById(R.id.lv_recommendCircle);
		adapter = new CircleListViewAdapter(getActivity(), list, 2);
		lv_recommendCircle.setAdapter(adapter);
		lv_recommendCircle.setPullLoadEnable(true);
		lv_recommendCircle.setXListViewListener(this);
		lv_recommendCircle.setRefreshTime(Tools.getTime());

		// The first page is requested as soon as the adapter is attached, so the reply has a list
		// to fill.
		circle_RecommendList(page);
	}

	/**
	 * Asynchronous; nothing here waits for the reply, and onSuccess is where the rows arrive.
	 */
	private void circle_RecommendList(int page) {
		RequestParams params = new RequestParams();
		params.put("page", page);

		HttpUtil.post("circle_recommendList", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Status 300 shows a toast; statuses other than 200 and 300 are
							// ignored, and a JSONException is only printed.
							switch (response.getInt("jsonStatus")) {
							case 200:
								String jsonResult = response
										.getString("jsonResult");
								JSONArray array = new JSONArray(jsonResult);
								// a full page means more may follow, so show the footer
								if (array != null && array.length() >= 10) {
									lv_recommendCircle
											.setXListViewFooterViewVisibility(View.VISIBLE);
								} else {
									lv_recommendCircle
											.setXListViewFooterViewVisibility(View.GONE);
								}

								// Added to the end of the list, so later pages follow earlier
								// ones.
								list.addAll(JSONPaser
										.parseRecommendCircle(array));
								adapter.notifyDataSetChanged();
								ListViewUtil
										.setListViewHeightBasedOnChildren(lv_recommendCircle);
								break;
							case 300:
								ToastUtil.toast(getActivity(), "获取失败，服务器错误！");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void addListener() {
		lv_recommendCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddThisCircleActivity.class);
				// position is offset by the list header
				intent.putExtra("circleId", list.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Increments page first, so the next request asks for the page after the last one fetched.
	 */
	private void getItems() {
		page++;
		circle_RecommendList(page);
	}

	/**
	 * Stops both indicators and updates the shown refresh time.
	 */
	private void onLoad() {
		lv_recommendCircle.stopRefresh();
		lv_recommendCircle.stopLoadMore();
		lv_recommendCircle.setRefreshTime(Tools.getTime());
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then clears the list, resets page to 1 and requests again; the indicators
		// stop right after the request is posted, before its rows are added.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				circle_RecommendList(page);
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// After the same 2000 ms delay, loads the next page and stops the indicators.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getItems();
				onLoad();
			}
		}, 2000);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_circlelist.broadcast.action");
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Restarts the list from page 1 immediately when the update action arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("update_circlelist.broadcast.action")) {
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				circle_RecommendList(page);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onCreateView from the same activity.
		this.getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
