/*
 * Shows today's ranking for walking or cycling. The "flag" extra picks the runType, setViews
 * builds an adapter for that type, and user_RunOrder posts runType and page 1 to "user_runOrder",
 * then appends the parsed rows to list. setViews must run first because the response callback uses
 * adapter.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.RankListViewAdapter;
import com.example.jibu.entity.WalkRank;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日排行：flag 10 步行(runType 1)，12 骑行(runType 3)
 */
public class JibuRankActivity extends Activity {
	private ListView lv_jibuRank;
	private RankListViewAdapter adapter;
	private List<WalkRank> list = new ArrayList<WalkRank>();
	private int runType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jibu_rank);
		// Only flag 12 switches to cycling (runType 3); a missing or any other flag keeps walking
		// (runType 1).
		if (getIntent().getIntExtra("flag", 10) == 12) {
			runType = 3;
		}
		setViews();
		user_RunOrder();
	}

	private void setViews() {
		setTitle(runType == 1 ? "今日步数排行" : "今日骑行排行");
		lv_jibuRank = (ListView) findViewById(R.id.lv_jibuRank);
		adapter = new RankListViewAdapter(this, list, runType);
		lv_jibuRank.setAdapter(adapter);
	}

	private void user_RunOrder() {
		RequestParams params = new RequestParams();
		params.put("runType", runType);
		// Only the first page is requested; nothing here asks for later pages.
		params.put("page", 1);
		HttpUtil.post("user_runOrder", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Status 200 means jsonResult holds a JSON array written as a string. Status
					// 300 shows an error toast. Other statuses and JSON errors leave the list as
					// it was.
					switch (response.getInt("jsonStatus")) {
					case 200:
						JSONArray array = new JSONArray(response.getString("jsonResult"));
						list.addAll(JSONPaser.parseWalkRank(array));
						adapter.notifyDataSetChanged();
						break;
					case 300:
						ToastUtil.toast(JibuRankActivity.this, "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
