/*
 * Shows a score ranking for a chosen region and period: a header with the user's own name, score,
 * rank and picture, and a paged list of ranked users. Province and city start from the application
 * object and can be changed through picker dialogs fed by citylist.json, which is parsed into a
 * map from province to its cities. The radio group picks day, week, month or year as queryType 0
 * to 3. A period change or a confirmed city clears the shared list, resets page to 1, and calls
 * user_Score for the header and user_scoreDetail for the list. Load-more advances page and fetches
 * through selectRank, and refresh refetches page 1 of the list only.
 */
package com.example.jibu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jibu.MyApplication;
import com.example.jibu.R;
import com.example.jibu.adapter.ScoreRankAdapter;
import com.example.jibu.entity.ScoreRank;
import com.example.jibu.util.CityListJsonPaser;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.PickerView;
import com.example.jibu.view.XScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 积分排名的页面
 */
public class ScoreRankActivity extends Activity implements XScrollView.IXScrollViewListener {
	private RadioGroup rg_Scorerank;
	private ListView lv_score_rank;
	private XScrollView mScrollView;
	private List<ScoreRank> list = new ArrayList<ScoreRank>();
	private ScoreRankAdapter adapter;
	private Handler mHandler;
	private int start = 0;
	private static int refreshCnt = 0;// 记录刷新的次数
	private int page = 1;
	private AlertDialog provinceDialog;
	private AlertDialog cityDialog;
	private FragmentManager fm;
	private Button bt_done;
	/**
	 * 0 is day, 1 week, 2 month and 3 year, as set in addlIstener; it is sent with both the header
	 * and the list requests.
	 */
	private int queryType = 0;
	private Button bt_province;
	private Button bt_city;
	private String province = null;
	private String city = null;
	private SharedPreferences sp;
	private int userId;
	private ImageView iv_picture;
	private TextView tv_name;
	private TextView tv_score;
	private TextView tv_rank;
	private RelativeLayout rl_rank;
	private RelativeLayout rl_noRank;
	private static final String cityList = "citylist.json";

	/**
	 * Maps each province name to its cities; selectCity fills it once, and both picker dialogs
	 * read it.
	 */
	private Map<String, List<String>> data = new HashMap<String, List<String>>();
	private List<String> listProvince = new ArrayList<String>();
	/**
	 * Kept equal to queryType by addlIstener; selectRank picks the period to fetch from it.
	 */
	private int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is printed, and the activity stays open with whatever was
		// built before it.
		try {
			setContentView(R.layout.activity_score_rank);
			if (sp == null) {
				sp = getSharedPreferences("user_file_name", MODE_APPEND);
			}
			userId = sp.getInt("user_id", -1);
			setViews();
			addlIstener();
			// Without a stored id neither the header nor the list is fetched at start; they stay
			// empty until a period or city change triggers the requests.
			if (userId != -1) {
				user_Score(queryType);
				user_scoreDetail(province, city, queryType, page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setViews() {
		mHandler = new Handler();
		mScrollView = (XScrollView) findViewById(R.id.sv_scoreRank);
		bt_province = (Button) findViewById(R.id.bt_province);
		rg_Scorerank = (RadioGroup) findViewById(R.id.rg_Scorerank);
		bt_city = (Button) findViewById(R.id.bt_city);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		rl_rank = (RelativeLayout) findViewById(R.id.rl_rank);
		rl_noRank = (RelativeLayout) findViewById(R.id.rl_noRank);
		/** 设置listview的内容 */
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());// 设置刷新时间
		View view = LayoutInflater.from(this).inflate(R.layout.scrollview_list_content_1, null);
		if (view != null) {
			lv_score_rank = (ListView) view.findViewById(R.id.content_list);
			adapter = new ScoreRankAdapter(this, list);
			lv_score_rank.setAdapter(adapter);
			lv_score_rank.setFocusable(false);
			lv_score_rank.setFocusableInTouchMode(false);
		}
		mScrollView.setView(view);

		// These application-level values become both the button labels and the region sent with
		// every request.
		province = MyApplication.getInstance().getProvince();
		city = MyApplication.getInstance().getCity();
		bt_province.setText(province);
		bt_city.setText(city);
		// selectCity needs bt_province and bt_city already found, since it attaches their click
		// listeners.
		selectCity();

	}

	/** 仿IOS选择省市 */
	private void selectCity() {
		// 获取全国省市Json数据
		String province_city = CityListJsonPaser.getJson(ScoreRankActivity.this, cityList);
		// 解析citylist.json文件 形成Map<String, List<String>>结构
		data = CityListJsonPaser.setListData(province_city);
		// 获取所有省份 存放在listProvince
		Set<String> set = data.keySet();
		// Every province key is copied into listProvince for the province picker; selectCity runs
		// once per activity, so the list is filled once.
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String province = it.next();
			listProvince.add(province);
		}
	
		// 为省份设置监听文字修改
		bt_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown first and its window content is then replaced by the picker
				// layout at the end of this handler.
				AlertDialog.Builder builder = new AlertDialog.Builder(ScoreRankActivity.this);
				provinceDialog = builder.create();
				provinceDialog.show();
				View view = View.inflate(getApplication(), R.layout.pickerview_province, null);
				Window wd = provinceDialog.getWindow();
				PickerView pv_province = (PickerView) view.findViewById(R.id.pv_province);
				pv_province.setData(listProvince);
				pv_province.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						// 为按钮设置相应地文字和city的关键字
						bt_province.setText(text);
						// Picking a province changes province at once, and city becomes its first
						// city, the one the city button shows, until another city is confirmed.
						province = text;
						List<String> listCity = data.get(province);
						// 默认按钮显示同省份相应城市的第一个城市
						bt_city.setText(listCity.get(0));
						city = listCity.get(0);
					}
				});
				// bt_done is one field shared by both dialogs and is reassigned to the confirm
				// button of whichever dialog was opened last.
				bt_done = (Button) view.findViewById(R.id.bt_done);
				bt_done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming a province only rereads the label and closes the dialog;
						// nothing is fetched, so the ranking changes only once a city is
						// confirmed.
						province = bt_province.getText().toString();
						provinceDialog.dismiss();
					}
				});
				wd.setContentView(view);
			}
		});

		// 为city设置监听
		bt_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no known province there are no cities to pick from.
				if (data.get(province) == null)
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(ScoreRankActivity.this);
				cityDialog = builder.create();
				cityDialog.show();
				View view = View.inflate(getApplication(), R.layout.pickerview_city, null);
				Window wd = cityDialog.getWindow();
				PickerView pv_city = (PickerView) view.findViewById(R.id.pv_city);
				// 得到省份,根据省份获取同省份相应的市
				List<String> cities = data.get(province);
				pv_city.setData(cities);
				// The picker always starts on the province's first city, not on the city currently
				// shown.
				pv_city.setSelected(cities.get(0));
				pv_city.setOnSelectListener(new PickerView.onSelectListener() {
					@Override
					public void onSelect(String text) {
						// Scrolling the picker only changes the label; city itself is updated when
						// the user confirms.
						bt_city.setText(text);
					}
				});
				bt_done = (Button) view.findViewById(R.id.bt_done);
				bt_done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming a city starts a fresh query: the list is emptied, page
						// returns to 1, and the header and first page are refetched for the
						// current period.
						city = bt_city.getText().toString();
						list.clear();
						adapter.notifyDataSetChanged();
						page = 1;
						user_Score(queryType);
						user_scoreDetail(province, city, queryType, page);
						cityDialog.dismiss();
					}
				});
				wd.setContentView(view);
			}
		});
	}

	/**
	 * 对外的点击接口 用于点击返回
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_scorerank:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the user's own standing in the chosen region and period, sending the user id; the
	 * result fills only the header views.
	 */
	private void user_Score(final int queryType) {
		RequestParams params = new RequestParams();
		params.put("province", province);
		params.put("city", city);
		params.put("id", userId);
		params.put("queryType", queryType);
		HttpUtil.post("user_score", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// 200 shows the rank panel with the returned data, 301 swaps in the no-rank
					// panel, 300 shows a toast, and any other value leaves the header as it was.
					int statusCode_json = response.getInt("jsonStatus");
					switch (statusCode_json) {
					case 200:// 请求成功
						rl_noRank.setVisibility(View.GONE);
						rl_rank.setVisibility(View.VISIBLE);
						String result = response.getString("jsonResult");
						JSONObject obj = new JSONObject(result);
						obj.getInt("id");
						String picture = obj.getString("icon");
						String name = obj.getString("name");
						int score = obj.getInt("countScore");
						int rank = obj.getInt("orderPosition");
						tv_name.setText(name);
						tv_score.setText(String.valueOf(score));
						tv_rank.setText(String.valueOf(rank));
						// icon holds a file name that is appended to a fixed image base path
						// before being loaded into the picture view.
						String url_picture = "http://203.0.113.10:8080/hirun/upload/images/" + picture;
						ImageLoader.getInstance().displayImage(url_picture, iv_picture,
								ImageLoaderOptionUtil.getImageDisplayOption("userImg"));
						break;
					case 300:// 请求失败，服务器错误
						ToastUtil.toast(ScoreRankActivity.this, "请求失败，服务器错误！");
						break;
					case 301:// 暂无排名
						rl_noRank.setVisibility(View.VISIBLE);
						rl_rank.setVisibility(View.GONE);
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
	 * 用于根据地区查询积分排名
	 * 
	 * @param queryType
	 *            排名查询方式
	 * */
	private void user_scoreDetail(String province, String city, int queryType, int page) {
		// Unlike user_Score, no user id is sent, since this list covers everyone ranked in the
		// region and period.
		RequestParams params = new RequestParams();
		params.put("province", province);
		params.put("city", city);
		params.put("queryType", queryType);
		params.put("page", page);
		HttpUtil.post("user_scoreOrder", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int statusCode_json = response.getInt("jsonStatus");
					switch (statusCode_json) {
					case 200:// 请求成功
						String result = response.getString("jsonResult");
						JSONArray array = new JSONArray(result);
						// Ten or more rows on a page keep the load-more footer visible; fewer, for
						// example 4, hide it because no further page is expected.
						if (array != null && array.length() >= 10) {
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						} else {
							mScrollView.setXScrollViewVisibility(View.GONE);
						}
						// Rows are appended after the existing ones, so callers that start a new
						// query must clear the list first.
						list.addAll(JSONPaser.parseScoreRank(array));
						adapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeightBasedOnChildren(lv_score_rank);
						break;
					case 300:// 请求失败，服务器错误
						ToastUtil.toast(getApplicationContext(), "请求失败，服务器错误！");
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

	private void addlIstener() {
		// Each case sets selectIndex and queryType to the same value, empties the list, resets
		// page to 1, and refetches the header and first page; the year case calls user_Score
		// before clearing, which makes no difference because that call touches only the header.
		rg_Scorerank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbt_dayRank:
					selectIndex = 0;
					queryType = 0;
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					user_Score(queryType);
					user_scoreDetail(province, city, 0, page);// day
					break;
				case R.id.rbt_weekRank:
					selectIndex = 1;
					queryType = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					user_Score(queryType);
					user_scoreDetail(province, city, 1, page);// week
					break;
				case R.id.rbt_monthRank:
					selectIndex = 2;
					queryType = 2;
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					user_Score(queryType);
					user_scoreDetail(province, city, 2, page);// month
					break;
				case R.id.rbt_yearRank:
					selectIndex = 3;
					queryType = 3;
					user_Score(queryType);
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					user_scoreDetail(province, city, 3, page);// year
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Turns selectIndex back into the matching queryType for the next page; an index outside 0 to
	 * 3 would fetch nothing, but the listener only ever stores 0 to 3.
	 */
	private void selectRank(int page) {
		switch (selectIndex) {
		case 0:
			user_scoreDetail(province, city, 0, page);
			break;
		case 1:
			user_scoreDetail(province, city, 1, page);
			break;
		case 2:
			user_scoreDetail(province, city, 2, page);
			break;
		case 3:
			user_scoreDetail(province, city, 3, page);
			break;
		default:
			break;
		}
	}

	private void geneItems() {
		// page is advanced before fetching, so it names the page just requested.
		page++;
		selectRank(page);
	}

	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		// Unlike the history screen, the refresh label shows the current time from Tools.
		mScrollView.setRefreshTime(Tools.getTime());
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// refreshCnt is static and so counts refreshes across all instances of this
				// activity.
				start = ++refreshCnt;
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				// Only the list is refetched here; the header keeps its previous rank data.
				user_scoreDetail(province, city, queryType, page);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs two seconds after the scroll view asks for more, on the main thread that
				// created mHandler.
				geneItems();
				onLoad();
			}
		}, 2000);
	}
}
