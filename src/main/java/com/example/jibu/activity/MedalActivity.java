/*
 * Loads the current user's medals and shows them in a grid. onCreate reads the stored user id (-1
 * if absent), binds the grid, then posts the id to "user_medalList". When jsonStatus is 200, the
 * jsonResult string is parsed as an array, JSONPaser turns it into MedalList entries, and a new
 * adapter is set on the grid. Status 300 shows a server-error toast, and other statuses are
 * ignored.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.jibu.R;
import com.example.jibu.adapter.MedalGridViewAdapter;
import com.example.jibu.entity.MedalList;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的徽章——徽章列表
public class MedalActivity extends Activity {
	private GridView gv_medal;
	private SharedPreferences sp;
	private List<Map<String, Object>> list;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medal);
		if (sp == null) {
			sp = getSharedPreferences("user_file_name",
					Context.MODE_PRIVATE);
		}
		userId = sp.getInt("user_id", -1);
		// Must run before the request, because the response handler writes to gv_medal.
		setViews();
		user_MedalList();
	}

	/**
	 * 根据用户ID获取当前用户的徽章列表
	 */
	private void user_MedalList() {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		HttpUtil.post("user_medalList", params, new MyJsonHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// Each successful response builds a fresh adapter, replacing any earlier
						// one rather than appending to it.
						List<MedalList> list = JSONPaser.parseMedalDetail(array);
						MedalGridViewAdapter adapter = new MedalGridViewAdapter(
								MedalActivity.this, list);
						gv_medal.setAdapter(adapter);
						break;
					case 300:
						ToastUtil.toast(MedalActivity.this,
								"获取失败，服务器错误！");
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

	private void setViews() {
		gv_medal = (GridView) findViewById(R.id.gv_medal);
	}

	/**
	 * Finishes the activity for iv_medal_back; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_medal_back:
			finish();
			break;
		default:
			break;
		}
	}
}
