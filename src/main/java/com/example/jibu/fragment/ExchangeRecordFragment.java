/*
 * Shows the logged-in user's exchange records in a list. onCreateView reads the user id stored
 * under "user_id" in the "user_file_name" preferences and builds the list view and its adapter
 * over the shared list. Only when an id was found does it post that id to "user_productList". The
 * response callback fills that same list and notifies the adapter, so setViews must run before the
 * request is sent.
 */
package com.example.jibu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.ExchangeRecordAdapter;
import com.example.jibu.entity.ExchangeRecord;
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
 * 兑换记录
 */
public class ExchangeRecordFragment extends Fragment {
	private View view;
	/**
	 * Stays -1 when no id is stored, and that value suppresses the request in onCreateView.
	 */
	private int userId;

	/**
	 * The adapter is given this list itself, so clearing it or adding to it changes what the
	 * ListView shows once the adapter is notified.
	 */
	private List<ExchangeRecord> list = new ArrayList<ExchangeRecord>();
	private ListView lv_exchangeRecord;
	private ExchangeRecordAdapter adapter;
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception during setup is only printed, and the view, possibly partly set up, is
		// still returned.
		try {
			view = inflater.inflate(R.layout.fragment_exchangerecord, null);
			if (sharedPreferences == null)
				sharedPreferences = getActivity().getSharedPreferences(
						"user_file_name", Context.MODE_PRIVATE);
			userId = sharedPreferences.getInt("user_id", -1);
			setViews();
			// The request is sent after setViews because the response callback uses the adapter
			// created there.
			if (userId != -1)
				user_ProductList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void setViews() {
		lv_exchangeRecord = (ListView) view.findViewById(R.id.lv_exchangeRecord);
		adapter = new ExchangeRecordAdapter(getActivity(),list);
		lv_exchangeRecord.setAdapter(adapter);
	}

	private void user_ProductList() {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		HttpUtil.post("user_productList", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// getInt throws JSONException if "jsonStatus" is missing; the catch
							// below only prints it, so the list is left unchanged.
							switch (response.getInt("jsonStatus")) {
							case 200:
								String jsonResult = response
										.getString("jsonResult");
								// The records replace the kept ones, as a rebuilt view asks for
								// them again. Status 300 shows a toast, and other statuses are
								// ignored.
								JSONArray array = new JSONArray(jsonResult);
								// 解析检索后的数据
								list.clear();
								list.addAll(JSONPaser.parseExchangeRecord(array));
								adapter.notifyDataSetChanged();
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

}
