/*
 * Shows the user's ride totals for distance, calories and time, with buttons for records, rank and
 * starting a ride. The user id comes from the user_file_name preferences; when one is stored,
 * user_infoByRunType is queried with runType 3. The reply's totals travel in a Message Bundle to
 * the handler, which stores them in fields and redraws the progress ring and labels. Starting a
 * ride opens RunActivity and posts a system dynamic built from the cached city and street. A
 * receiver for the run-end action repeats the totals query, and onDestroy unregisters it.
 */
package com.example.jibu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.MyApplication;
import com.example.jibu.R;
import com.example.jibu.activity.JibuRankActivity;
import com.example.jibu.activity.MyRecordActivity;
import com.example.jibu.activity.RunActivity;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.Tools;
import com.example.jibu.view.CircleBarInnerRide;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Passed with every setProgress call on the ring; distinct from the lowercase type below.
	 */
	private int Type = 1;
	private CircleBarInnerRide circleBar_Inner;
	private ImageView iv_myRecordRide, iv_rankRide;
	private Button btn_beginRide;
	private TextView tv_distance, tv_calories, tv_timer, tv_totalKmRide;
	private SharedPreferences sharedPreferences;
	private int userId;
	/**
	 * Latest totals; they start at 0, so the ring first draws empty, and handleMessage overwrites
	 * them on each reply.
	 */
	private double totalKm = 0;
	private int totalTime = 0;
	private double kaluri = 0;
	private String city, street;
	/**
	 * Sent as the type parameter of dynamic_sendBySystem.
	 */
	private int type = 8;

	/**
	 * Bound to the looper of the thread that constructs the fragment; it receives the totals
	 * posted from the reply handler and applies them to the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bundle = msg.getData();
				totalKm = bundle.getDouble("totalKm");
				totalTime = bundle.getInt("totalTime");
				kaluri = bundle.getDouble("kaluri");
				Log.i("Running", "Running=" + totalKm + "--" + totalTime + "--"
						+ kaluri);
				// The ring gets the distance truncated to an int, e.g. 12.7 becomes 12, against
				// the max of 100 set in setViews.
				circleBar_Inner.setProgress((int) totalKm, Type);
				circleBar_Inner.startCustomAnimation();
				tv_totalKmRide.setText(Tools.formatDouble(totalKm));
				tv_calories.setText(Tools.formatDouble(kaluri));
				tv_distance.setText(Tools.formatDouble(totalKm));
				// totalTime is scaled by 1000 before formatting, so 90 is passed as 90000.
				tv_timer.setText(Tools.getFormatTime(totalTime * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.fragment_ride, container, false);
			// Looked up once per fragment instance and kept across view rebuilds.
			if (sharedPreferences == null) {
				sharedPreferences = getActivity().getSharedPreferences(
						"user_file_name", Context.MODE_PRIVATE);
			}
			// -1 means no stored user; setViews then skips the totals request.
			userId = sharedPreferences.getInt("user_id", -1);
			city = MyApplication.getInstance().getCity();
			street = MyApplication.getInstance().getStreet();
			setViews();
			addListener();
			IntentFilter filter = new IntentFilter(
					"runing.end.broadcast.action");
			getActivity().registerReceiver(broadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private void setViews() {
		circleBar_Inner = (CircleBarInnerRide) view
				.findViewById(R.id.circleBar_InnerRide);
		iv_myRecordRide = (ImageView) view.findViewById(R.id.iv_myRecordRide);
		iv_rankRide = (ImageView) view.findViewById(R.id.iv_rankRide);
		btn_beginRide = (Button) view.findViewById(R.id.btn_beginRide);
		tv_distance = (TextView) view.findViewById(R.id.tv_distanceRide);
		tv_calories = (TextView) view.findViewById(R.id.tv_caloriesRide);
		tv_timer = (TextView) view.findViewById(R.id.tv_timerRide);
		tv_totalKmRide = (TextView) view.findViewById(R.id.tv_totalKmRide);

		circleBar_Inner.setMax(100);
		// Draws the ring from the current totalKm, which is 0 on the first build, before any reply
		// arrives.
		circleBar_Inner.setProgress((int) totalKm, Type);
		circleBar_Inner.startCustomAnimation();
		if (userId != -1) {
			getuserinfoByRunType(userId, 3);
		}
	}

	/**
	 * Status 200 hands the totals to the handler, 300 and 301 are only logged, and any other
	 * status does nothing.
	 */
	private void getuserinfoByRunType(int userId, int runType) {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("runType", runType);

		HttpUtil.post("user_infoByRunType", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							switch (response.getInt("jsonStatus")) {
							case 200:
								String jsonResult = response
										.getString("jsonResult");// jsonResult是{}
								JSONObject jsonObject = new JSONObject(
										jsonResult);
								jsonObject.getInt("userId");
								double totalKm = jsonObject
										.getDouble("totalKm");
								int totalTime = jsonObject.getInt("totalTime");
								double kaluri = jsonObject
										.getDouble("totalKaluri");

								// Bundle keys match the ones handleMessage reads; the calories
								// from totalKaluri travel under kaluri.
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putDouble("totalKm", totalKm);
								bundle.putInt("totalTime", totalTime);
								bundle.putDouble("kaluri", kaluri);
								message.setData(bundle);
								handler.sendMessage(message);

								break;
							case 300:
								Log.e("error", "请求失败，服务器错误!");
								break;
							case 301:
								Log.e("error", "错误，无法识别的积步类型!");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void addListener() {
		iv_myRecordRide.setOnClickListener(this);
		iv_rankRide.setOnClickListener(this);
		btn_beginRide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myRecordRide:
			Intent recordIntent = new Intent(getActivity(),
					MyRecordActivity.class);
			// The same flag value, 12, is passed to both the record and rank screens.
			recordIntent.putExtra("flag",12);
			startActivity(recordIntent);
			break;
		case R.id.iv_rankRide:
			Intent rankIntent = new Intent(getActivity(), JibuRankActivity.class);
			rankIntent.putExtra("flag",12);
			startActivity(rankIntent);
			break;
		case R.id.btn_beginRide:
			Intent intent = new Intent();
			intent.setClass(this.getActivity(), RunActivity.class);
			intent.putExtra("flag", 102);
			startActivity(intent);
			// Posted after RunActivity is started; its reply is only logged, so it never changes
			// this screen.
			sendMessageToSystem();
			break;
		}
	}

	private void sendMessageToSystem() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// City and street are joined with no separator, so "A" and "B" are sent as "AB".
		params.put("content", city + street);
		params.put("type", type);

		HttpUtil.post("dynamic_sendBySystem", params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("success", "请求成功");
					}
					// The three onFailure overloads cover plain-text, array and object error
					// bodies; each only logs the throwable and none calls super.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.e("Error", "Error", throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						Log.e("Error", "Error", throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.e("Error", "Error", throwable);
					}

				});
	}

	/**
	 * Re-queries the runType 3 totals with the stored userId when the run-end action arrives, so
	 * the ring and labels reflect the finished run.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getuserinfoByRunType(userId, 3);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made on the host activity in onCreateView.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
