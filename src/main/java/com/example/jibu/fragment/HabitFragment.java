/*
 * Shows the user's check-in records in a list. onCreateView inflates the layout, binds an adapter
 * to the list field, then posts for page 1 of user_punchCardList. When the reply arrives, the
 * parsed records are appended to that same list and the adapter is told to redraw. The adapter
 * holds this list object itself, so the list must be filled in place rather than replaced.
 */
package com.example.jibu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.RegisterListAdapter;
import com.example.jibu.entity.PunchCardRecord;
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
 * 用户习惯：打卡记录
 */
public class HabitFragment extends Fragment {
	private View view;
	private ListView lv_habit;
	private RegisterListAdapter adapter;
	/**
	 * Created with the fragment and handed to the adapter, so adding to it and then calling
	 * notifyDataSetChanged is how new rows appear.
	 */
	private List<PunchCardRecord> list = new ArrayList<PunchCardRecord>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_habit, container, false);
		setViews();
		user_PunchCardList();
		return view;
	}

	private void setViews() {
		lv_habit = (ListView) view.findViewById(R.id.lv_habit);
		adapter = new RegisterListAdapter(getActivity(), list);
		lv_habit.setAdapter(adapter);
	}

	/**
	 * 打卡记录第一页
	 */
	private void user_PunchCardList() {
		RequestParams params = new RequestParams();
		params.put("page", 1);
		HttpUtil.post("user_punchCardList", params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Status 200 carries the records as a JSON array encoded as a string in
					// jsonResult, hence the second parse; 300 shows a toast; any other status does
					// nothing.
					switch (response.getInt("jsonStatus")) {
					case 200:
						JSONArray array = new JSONArray(response.getString("jsonResult"));
						list.addAll(JSONPaser.parsePunchCardRecord(array));
						adapter.notifyDataSetChanged();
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
}
