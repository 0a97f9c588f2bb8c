/*
 * Shows the signed-in user's score history as a paged list inside a pull-to-refresh scroll view,
 * under a header that shows either the total or the current score passed in by the starting
 * intent. onCreate reads the intent extras and the stored user id, builds the views, installs the
 * radio listener and then requests page 1. Each successful response appends its rows to the shared
 * list that the adapter displays. Refresh clears the list and restarts at page 1, while load-more
 * advances page and fetches the next one; both run two seconds after the scroll view's callback.
 */
package com.example.jibu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.jibu.R;
import com.example.jibu.adapter.UserScoreDetailAdapter;
import com.example.jibu.entity.UserScoreDetail;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.XScrollView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 积分明细
 * 
 */
public class ScoreDetailActivity extends FragmentActivity implements XScrollView.IXScrollViewListener {
	private String flag;
	private int totalScore;
	private int currentScore;
	private XScrollView mScrollView;
	private RadioGroup rg_score;
	private TextView tv_scoreName;
	private TextView tv_score;
	private RadioButton btn_totalScore;
	private RadioButton btn_currentScore;
	private SharedPreferences sp;
	private int userId;
	private int currentIndex = 0;
	private ListView lv_user_score_detail;
	private UserScoreDetailAdapter adapter;
	private List<UserScoreDetail> list = new ArrayList<UserScoreDetail>();
	private int page = 1;
	private int start = 0;
	private static int refreshCnt = 0;
	private Handler mHandler = new Handler();
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		// 获取传过来的数据
		flag = this.getIntent().getStringExtra("flag");
		// Missing score extras default to 0, so the header then shows 0.
		totalScore = this.getIntent().getIntExtra("totalScore", 0);
		currentScore = this.getIntent().getIntExtra("currentScore", 0);
		if (sp == null) {
			sp = getSharedPreferences("user_file_name", MODE_PRIVATE);
		}
		// -1 means no id was stored; the request is still sent with it.
		userId = sp.getInt("user_id", -1);
		setViews();
		addListener();
		user_ScoreDetail(page);
	}

	private void setViews() {
		mScrollView = (XScrollView) findViewById(R.id.sv_scoreDetail);
		rg_score = (RadioGroup) findViewById(R.id.rg_score);
		btn_totalScore = (RadioButton) findViewById(R.id.btn_totalScore);
		btn_currentScore = (RadioButton) findViewById(R.id.btn_currentScore);
		tv_scoreName = (TextView) findViewById(R.id.tv_scoreName);
		tv_score = (TextView) findViewById(R.id.tv_score);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());
		// The list lives in a separately inflated layout that the scroll view hosts, and it shares
		// the same list object the responses fill.
		View view = LayoutInflater.from(this).inflate(R.layout.scrollview_list_content_1, null);
		if (view != null) {
			lv_user_score_detail = (ListView) view.findViewById(R.id.content_list);
			lv_user_score_detail.setFocusable(false);
			lv_user_score_detail.setFocusableInTouchMode(false);
			adapter = new UserScoreDetailAdapter(ScoreDetailActivity.this, list);
			lv_user_score_detail.setAdapter(adapter);
		}
		mScrollView.setView(view);

		// 根据传过来的数据 去刷新积分数据和视图
		if (flag.equals("0")) {// 总积分
			// addListener runs after setViews, so this check fires no listener, which is why the
			// header text is set here directly; a flag other than "0" or "1" leaves the header and
			// radio group as laid out.
			rg_score.check(R.id.btn_totalScore);
			tv_scoreName.setText("总积分");
			tv_score.setText(String.valueOf(totalScore));
		} else if (flag.equals("1")) {
			rg_score.check(R.id.btn_currentScore);
			tv_scoreName.setText("当前积分");
			tv_score.setText(String.valueOf(currentScore));
		}

	}

	private void addListener() {
		// 当切换总积分和 当前积分时 刷新积分数据和视图
		rg_score.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching only swaps the header between the two passed-in values; the history
				// list is not refetched.
				switch (checkedId) {
				case R.id.btn_totalScore:
					tv_scoreName.setText("总积分");
					tv_score.setText(String.valueOf(totalScore));
					break;
				case R.id.btn_currentScore:
					tv_scoreName.setText("当前积分");
					tv_score.setText(String.valueOf(currentScore));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 用于查询用户积分明细
	 * */
	private void user_ScoreDetail(final int page) {
		// The server is asked for one page of this user's history; the rows come back as a JSON
		// array string in jsonResult.
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("page", page);
		HttpUtil.post("user_scoreDetail", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// jsonStatus in the body carries the outcome: 200 appends rows, 300 shows a
					// toast, and any other value does nothing.
					int statusCode_json = response.getInt("jsonStatus");
					switch (statusCode_json) {
					case 200:// 请求成功
						String result = response.getString("jsonResult");
						JSONArray array = new JSONArray(result);
						// A page of 10 or more rows is taken to mean more may follow, so the
						// load-more footer is shown; a page of 7 rows hides it.
						if (array != null && array.length() >= 10) {
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						} else {
							mScrollView.setXScrollViewVisibility(View.GONE);
						}
						// Rows are appended, so page 2 lands after page 1; only a refresh empties
						// the list.
						list.addAll(JSONPaser.parseUserScoreDetail(array));
						adapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeightBasedOnChildren(lv_user_score_detail);
						break;
					case 300:// 请求失败，服务器错误
						ToastUtil.toast(ScoreDetailActivity.this, "请求失败，服务器错误！");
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

	/**
	 * 对外的点击接口 用于点击返回
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_scoreDetaill_back:
			finish();
			break;
		default:
			break;
		}
	}

	// -----------------------刷新和加载更多方法--------------------------------------------------
	private void geneItems() {
		// page is advanced before the request, so it always holds the last page asked for.
		page++;
		user_ScoreDetail(page);
	}

	private void onLoad() {
		// onLoad runs right after the request is sent, so the indicators stop before the response
		// arrives.
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// mHandler was created on the main thread, so after the 2000 ms delay the runnable runs
		// there and may touch views.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// refreshCnt is static, so its count carries over across instances of this
				// activity.
				start = ++refreshCnt;
				// The old rows are cleared before page 1 is requested, so the new page does not
				// pile onto them.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				user_ScoreDetail(page);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}
}
