/*
 * Lists health information categories fetched from "health_categoryList" and opens a category when
 * it is tapped. onCreateView loads the preferences and calls setViews, which binds the adapter,
 * checks connectivity and shows a progress dialog with a 60-second timeout. With no network it
 * hides the dialog and shows a tip; otherwise it requests the categories, and the response
 * callbacks fill the shared list and dismiss the dialog. Tapping a row starts the category
 * activity and stores today's date for that category. The "update_healthnews.broadcast.action"
 * broadcast requests the list again; the receiver is registered in onCreateView and unregistered
 * in onDestroy.
 */
package com.example.jibu.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jibu.R;
import com.example.jibu.activity.HealthInformationCategoryActivity;
import com.example.jibu.adapter.HealthListViewAdapter;
import com.example.jibu.entity.Health;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：健康资讯分类
 * 
 */
public class HealthInformationFragment extends Fragment {
	
	private View view;
	/**
	 * Shared by the adapter and the click handler; click positions index it directly.
	 */
	private List<Health> list = new ArrayList<Health>();
	private HealthListViewAdapter adapter;
	private ListView lv_hlCategory;
	private TextView tv_tip;
	// 自定义进度对话框
	private MyProgressDialog mProgressDialog;
	private SharedPreferences sharedPreferences;
	/**
	 * Read only once, in setViews, so later broadcasts send requests without checking the network
	 * again.
	 */
	private NetworkInfo activeNetworkInfo;// 当前可用的网络连接，无则为null

	/**
	 * On message 100 it notifies the adapter on the main thread; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.activity_health_information, null);
			// Loaded once per fragment instance and kept when the view is rebuilt; the click
			// handler writes to it.
			if (sharedPreferences == null)
				sharedPreferences = getActivity().getSharedPreferences(
						"user_file_name", Context.MODE_PRIVATE);
			setViews();
			addListener();
			// Registered last so that the adapter and dialog exist before a broadcast can start a
			// reload.
			registerBoradcastReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	private void setViews() {
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		lv_hlCategory = (ListView) view.findViewById(R.id.lv_hlCategory);
		adapter = new HealthListViewAdapter(getActivity(), list);
		lv_hlCategory.setAdapter(adapter);

		// 获取当前活动的可用的网络连接
		ConnectivityManager nw = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = nw.getActiveNetworkInfo();

		// 实例化自定义进度提醒框并设置超时监听器
		mProgressDialog = MyProgressDialog.createProgressDialog(
				getActivity(), 60000, new MyProgressDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(ProgressDialog dialog) {
						Toast.makeText(getActivity(), "请求超时,请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
		mProgressDialog.setMessage("亲，正在加载数据...");
		// Keeps the dialog from being dismissed by a touch outside it while the data loads.
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before the network check. Without a network it is dismissed at
		// once; otherwise the response callbacks below dismiss it.
		mProgressDialog.show();

		// 判断是否有可用的网络连接，无网络或飞行模式下为null
		if (activeNetworkInfo == null) {
			mProgressDialog.dismiss();
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("网络异常，数据加载失败");
		} else {
			tv_tip.setVisibility(View.GONE);
			getHealthCategoryList();
		}
	}

	/**
	 * 检索所有分类
	 */
	private void getHealthCategoryList() {
		HttpUtil.post("health_categoryList", null,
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
								JSONArray jsonArray = new JSONArray(jsonResult);

								// Cleared first so a repeat request, such as one started by the
								// broadcast, replaces the categories instead of adding duplicates.
								list.clear();
								// 解析检索后的数据
								List<Health> mList = JSONPaser.parseHealth(
										jsonArray, getActivity());
								list.addAll(mList);
								// The adapter is told at once, as the list has changed, and once
								// more 500 ms later.
								adapter.notifyDataSetChanged();
								lv_hlCategory.postDelayed(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
									}
								}, 500);
								// 关闭对话框
								mProgressDialog.dismiss();
								break;
							case 300:
								// 关闭对话框
								mProgressDialog.dismiss();
								ToastUtil.toast(getActivity(), "获取失败，服务器错误！");
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							// 关闭对话框
							mProgressDialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Network or HTTP failures end here: the dialog is dismissed, a toast
						// shown and the throwable logged.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// 关闭对话框
						mProgressDialog.dismiss();
						ToastUtil.toast(getActivity(), "网络异常，请检查你的网络！");
						Log.e("Error", "Error", throwable);
					}
				});
	}

	private void addListener() {
		// 为ListView注册监听器
		lv_hlCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row position is used as the list index with no offset, unlike the hot-circle
				// list.
				intent.putExtra("categoryId", list.get(position).getId());
				intent.putExtra("name", list.get(position).getName());
				intent.setClass(getActivity(),
						HealthInformationCategoryActivity.class);
				startActivity(intent);

				// 记录该分类的当前日期
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The key is built from the category id, so id 3 gives "healthlastTimepre3";
				// commit writes it at once, before the handler returns.
				editor.putString("healthlastTimepre" + list.get(position).getId(), Tools.getDate1());
				editor.commit();
			}
		});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, and the check repeats that condition before
			// reloading.
			if (intent.getAction().equals("update_healthnews.broadcast.action"))
				getHealthCategoryList();
		}
	};
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_healthnews.broadcast.action");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreateView, using the same activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
