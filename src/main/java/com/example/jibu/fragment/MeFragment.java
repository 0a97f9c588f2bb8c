/*
 * Builds the personal centre page. It reads the saved user id, wires six clickable texts, adds the
 * exchange-record fragment to its container and loads the profile from user_info. The fetched
 * totalScore and currentScore are kept in fields that startScoreDetail forwards, so they stay 0
 * until the first reply arrives. A broadcast with action update.me.broadcast.action reloads the
 * profile. The receiver registered in onCreateView is removed in onDestroy.
 */
package com.example.jibu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.activity.CircleActivity;
import com.example.jibu.activity.MedalActivity;
import com.example.jibu.activity.MicroNewsActivity;
import com.example.jibu.activity.ScoreDetailActivity;
import com.example.jibu.activity.ScoreRankActivity;
import com.example.jibu.util.ActivityUtils;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView iv_userImg;
	private TextView tv_userName, tv_totalScore, tv_currentScore;
	private TextView tv_myCircle, tv_medal, tv_scoreRank, tv_microNews;
	private SharedPreferences sharedPreferences;
	/**
	 * -1 means no saved login; user_Info then sends no request.
	 */
	private int userId;
	/**
	 * Set only by a 200 reply and read when a score text is tapped.
	 */
	private int totalScore, currentScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me, container, false);
		// Fetched once and reused if the view is rebuilt while this fragment object lives.
		if (sharedPreferences == null) {
			sharedPreferences = getActivity().getSharedPreferences("user_file_name", Context.MODE_PRIVATE);
		}
		// Read again on each view creation, so a login saved since the last time is picked up.
		userId = sharedPreferences.getInt("user_id", -1);
		setViews();
		addListener();
		user_Info();
		// MicroNewsActivity关闭时发送，重新加载个人信息
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("update.me.broadcast.action"));
		return view;
	}

	private void setViews() {
		iv_userImg = (ImageView) view.findViewById(R.id.iv_userImg);
		tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		tv_totalScore = (TextView) view.findViewById(R.id.tv_totalScore);
		tv_currentScore = (TextView) view.findViewById(R.id.tv_currentScore);
		tv_myCircle = (TextView) view.findViewById(R.id.tv_myCircle);
		tv_medal = (TextView) view.findViewById(R.id.tv_medal);
		tv_scoreRank = (TextView) view.findViewById(R.id.tv_scoreRank);
		tv_microNews = (TextView) view.findViewById(R.id.tv_microNews);
		// 兑换记录：通过Activity的管理器加到本页面的容器里
		getFragmentManager().beginTransaction().add(R.id.fl_exchangeRecord, new ExchangeRecordFragment()).commit();
	}

	private void addListener() {
		tv_totalScore.setOnClickListener(this);
		tv_currentScore.setOnClickListener(this);
		tv_myCircle.setOnClickListener(this);
		tv_medal.setOnClickListener(this);
		tv_scoreRank.setOnClickListener(this);
		tv_microNews.setOnClickListener(this);
	}

	/**
	 * 获取用户信息，未登录(-1)时不请求
	 */
	private void user_Info() {
		if (userId == -1) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("id", userId);
		HttpUtil.post("user_info", params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Status 200 carries a JSON object encoded as a string in jsonResult, hence
					// the second parse; 300 shows a toast; other statuses change nothing.
					switch (response.getInt("jsonStatus")) {
					case 200:
						JSONObject obj = new JSONObject(response.getString("jsonResult"));
						// Stored in fields as well as shown, because startScoreDetail sends them
						// on when a score text is tapped.
						totalScore = obj.getInt("totalScore");
						currentScore = obj.getInt("currentScore");
						tv_userName.setText(obj.getString("name"));
						tv_totalScore.setText("总积分：" + totalScore);
						tv_currentScore.setText("当前积分：" + currentScore);
						// The icon value is a file name appended to a fixed upload path. The
						// userImg option shows the default user picture while loading, for an
						// empty URI and on failure.
						ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/hirun/upload/images/" + obj.getString("icon"),
								iv_userImg, ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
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

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored; the two score texts open the same screen and differ
		// only in flag.
		switch (v.getId()) {
		case R.id.tv_totalScore:
			startScoreDetail("0");
			break;
		case R.id.tv_currentScore:
			startScoreDetail("1");
			break;
		case R.id.tv_myCircle:
			ActivityUtils.startAty(getActivity(), CircleActivity.class);
			break;
		case R.id.tv_medal:
			ActivityUtils.startAty(getActivity(), MedalActivity.class);
			break;
		case R.id.tv_scoreRank:
			ActivityUtils.startAty(getActivity(), ScoreRankActivity.class);
			break;
		case R.id.tv_microNews:
			ActivityUtils.startAty(getActivity(), MicroNewsActivity.class);
			break;
		}
	}

	/** 积分明细：flag "0" 总积分，"1" 当前积分 */
	private void startScoreDetail(String flag) {
		// Both scores are sent whichever flag is chosen, so the detail screen needs no request of
		// its own to show them.
		Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("totalScore", totalScore);
		intent.putExtra("currentScore", currentScore);
		startActivity(intent);
	}

	/**
	 * A field initializer runs before onCreateView, so the receiver exists when it is registered
	 * there.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reuses the userId read at the last view creation, so with -1 a broadcast does
			// nothing.
			user_Info();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
