/*
 * Shows the user's circle list inside a pull-to-refresh scroll view, with either a single circle
 * image or an advertisement carousel above it. onCreate reads the stored user id, builds the
 * views, requests the ads, and requests page 1 of the user's circles only when an id is stored.
 * Both network answers lead to showCircleOrAd, which needs the ads and the circle list, so
 * whichever answer arrives second settles the top area. Refresh, load-more and the update
 * broadcast each reset or advance the shared page counter and list before calling getMyCircleList,
 * which appends its results and redraws the adapter.
 */
package com.example.jibu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.jibu.R;
import com.example.jibu.adapter.CircleListViewAdapter;
import com.example.jibu.entity.ADInfo;
import com.example.jibu.entity.Advertisement;
import com.example.jibu.entity.Circle;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.ImageCycleView;
import com.example.jibu.view.XScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈界面
 *
 */
public class CircleActivity extends Activity implements XScrollView.IXScrollViewListener, View.OnClickListener{
	/**
	 * Carousel whose click listener maps a clicked position straight to an index in
	 * advertisementlist.
	 */
	private ImageCycleView mAdView;
	private ImageView iv_circle_back, iv_hot_topic, iv_add_circle, iv_circle, iv_create_circle;
	private XScrollView mScrollView;
	private ListView lv_circle;

	private CircleListViewAdapter adapter;
	/**
	 * Shared by the adapter, the item click handler and showCircleOrAd; answers are appended to
	 * it, and only refresh and the broadcast clear it.
	 */
	private List<Circle> list = new ArrayList<Circle>();
	private Handler mHandler = new Handler();
	/**
	 * Page number sent to circle_myList, starting at 1; load-more raises it by one, while refresh
	 * and the broadcast set it back to 1.
	 */
	private int page = 1;
	private int mIndex = 0;
	private int mRefreshIndex = 0;

	/**
	 * Carousel entries built once from the ads; a non-empty list tells showCircleOrAd that the
	 * carousel is already filled.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Stays null until an ad request answers with status 200, which is why getMyCircleList checks
	 * it before calling showCircleOrAd.
	 */
	private List<Advertisement> advertisementlist;

	private int userId; // 存放用户id
	private SharedPreferences sharedPreferences; // 存放用户的信息

	private static final int UPDATE_MYCIRCLELIST = 1; // 更新我的圈子列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_circle);
			if (sharedPreferences == null) {
				sharedPreferences = getSharedPreferences("user_file_name", MODE_PRIVATE);
			}
			// -1 means no user is stored; then no circle request is made here and the list stays
			// empty.
			userId = sharedPreferences.getInt("user_id", -1);
			setViews();
			addListener();

			getAdvertisement();

			if (userId != -1) {
				getMyCircleList(page); // 获取我的圈子列表
			}

			// Paired with unregisterReceiver in onDestroy.
			registerBoradcastReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setViews() {
		mScrollView = (XScrollView) findViewById(R.id.sv_circle);
		iv_circle_back = (ImageView) findViewById(R.id.iv_circle_back);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		// Routes pull-down to onRefresh and pull-up to onLoadMore.
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());

		// 主体内容，只能添加一个
		LayoutInflater inflater = LayoutInflater.from(this);
		// The content is inflated on its own and handed to the scroll view by setView, so every
		// content view is looked up on this view and not on the activity.
		View view = inflater.inflate(R.layout.scrollview_circle_content, null);
		if (view != null) {
			mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
			iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
			lv_circle = (ListView) view.findViewById(R.id.lv_circle);
			iv_hot_topic = (ImageView) view.findViewById(R.id.iv_hot_topic);
			iv_add_circle = (ImageView) view.findViewById(R.id.iv_add_circle);
			iv_create_circle = (ImageView) view.findViewById(R.id.iv_create_circle);

			adapter = new CircleListViewAdapter(CircleActivity.this, list, 1);
			lv_circle.setAdapter(adapter);
			// Keeps the nested list from taking focus inside the surrounding scroll view.
			lv_circle.setFocusable(false);
			lv_circle.setFocusableInTouchMode(false);
		}
		mScrollView.setView(view);
	}

	/**
	 * 获取所有广告信息
	 */
	private void getAdvertisement() {
		RequestParams params = new RequestParams();
		params.put("locationId", 2);
		HttpUtil.post("advertisement_list", params, new MyJsonHttpResponseHandler(CircleActivity.this) {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// 200 means success and 300 a server error; any other status is ignored.
					int jsonStatus = response.getInt("jsonStatus");
					switch (jsonStatus) {
					case 200:
						// jsonResult holds the array as a string, so it is parsed a second time
						// into a JSONArray.
						String json = (String) response.get("jsonResult");
						JSONArray advertisementJson = new JSONArray(json);
						advertisementlist = JSONPaser.parseAdvertisement(advertisementJson);
						showCircleOrAd();
						break;

					case 300:
						ToastUtil.toast(CircleActivity.this, "广告获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 按我的圈子数量显示单图或广告轮播
	 */
	private void showCircleOrAd() {
		// The choice between the single image and the ad carousel depends on how
		// many circles are in list, not on the number of ads. It is made again when
		// the circle list answers after the ads. With no circles, iv_circle is shown
		// without an image. With one circle, it shows that circle's icon. With two or
		// more, the carousel is shown instead, its ads added only once.
		if (list.size() == 0) {
			iv_circle.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.GONE);
		} else if (list.size() == 1) {
			iv_circle.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/app/upload/images/" + list.get(0).getIcon(), iv_circle, ImageLoaderOptionUtil.getImageDisplayOption("challenge"));
		} else {
			iv_circle.setVisibility(View.GONE);
			mAdView.setVisibility(View.VISIBLE);
			if (infos.isEmpty()) {
				initialize(advertisementlist);
			}
		}
	}

	private void addListener() {
		lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(CircleActivity.this, AddThisCircleActivity.class);
				// The position indexes list directly because the adapter shows list in the same
				// order.
				intent.putExtra("circleId", list.get(position).getId());
				startActivity(intent);
			}
		});

		iv_create_circle.setOnClickListener(this);
		iv_hot_topic.setOnClickListener(this);
		iv_add_circle.setOnClickListener(this);
		iv_circle_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent it;
		switch (view.getId()) {
		case R.id.iv_circle_back:
			finish();
			break;

		case R.id.iv_hot_topic:
			// 热门话题
			it = new Intent(CircleActivity.this, HotTopicActivity.class);
			startActivity(it);
			break;

		case R.id.iv_add_circle:
			// 添加圈子
			it = new Intent(CircleActivity.this, AddCircleActivity.class);
			startActivity(it);
			break;

		case R.id.iv_create_circle:
			// 创建圈子
			it = new Intent(CircleActivity.this, CreateCircleActivity2.class);
			startActivity(it);
			break;
		}
	}

	private void geneItems() {
		// Asks for the next page, whose results are appended after the ones already shown.
		page++;
		getMyCircleList(page);
	}

	private void onLoad() {
		// Ends both the refresh and the load-more indicators, since this runs after either action.
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(Tools.getTime());
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading; the indicators are stopped right after the request is
		// sent, not when it answers.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIndex = ++mRefreshIndex;
				// Clearing before asking for page 1 makes the reloaded page replace the old items
				// instead of being added after them.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getMyCircleList(page);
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
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// The position matches an index in advertisementlist because initialize builds infos
			// in the same order.
			int referenceTypeId = advertisementlist.get(position).getReferenceTypeId();
			int objectId = advertisementlist.get(position).getObjectId();
			// Type 1 opens the advertisement's URL with ACTION_VIEW; types 2 to 6 open a detail
			// screen for objectId; any other type does nothing.
			switch (referenceTypeId) {
			case 1:
				String url = advertisementlist.get(position).getUrl();
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				break;
			case 2:
				// 话题
				strActivity(objectId, TopicActivity.class);
				break;
			case 3:
				// 活动
				strActivity(objectId, ActivityDetailActivity.class);
				break;
			case 4:
				// 挑战
				strActivity(objectId, ChallengeDetailActivity.class);
				break;
			case 5:
				// 圈子
				strActivity(objectId, AddThisCircleActivity.class);
				break;
			case 6:
				// 兑换
				strActivity(objectId, ExchangeDetailActivity.class);
				break;
			}
		}

		@Override
		public void displayImage(final String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView, ImageLoaderOptionUtil.getImageDisplayOption("challenge"));// 使用ImageLoader加载图片
		}
	};
	
	/**
	 * The parameter hides the page field, so the value sent is whatever the caller passes.
	 */
	private void getMyCircleList(int page) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page", page);
		HttpUtil.post("circle_myList", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int jsonStatus = response.getInt("jsonStatus");
					switch (jsonStatus) {
					case 200:
						String json = (String) response.get("jsonResult");
						JSONArray myCircleJson = new JSONArray(json);
						// A page with fewer than 10 entries is treated as the last one and the
						// scroll view's extra view is hidden; for example 7 entries give GONE and
						// 10 give VISIBLE.
						if (myCircleJson == null || myCircleJson.length() < 10) {
							mScrollView.setXScrollViewVisibility(View.GONE);
						} else {
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						}
						// Appends, so after loading page 2 the list holds the first page's items
						// followed by up to the next page's.
						list.addAll(JSONPaser.parseMyCircle(myCircleJson));
						adapter.notifyDataSetChanged();
						// The list sits inside a scroll view, so its height is recomputed from its
						// rows after every change.
						ListViewUtil.setListViewHeightBasedOnChildren(lv_circle);
						// If the ads have not arrived yet, the ad callback makes this call later
						// instead.
						if (advertisementlist != null) {
							showCircleOrAd();
						}

						break;

					case 300:
						ToastUtil.toast(CircleActivity.this, "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initialize(List<Advertisement> advertisementlist) {
		// One ADInfo per ad, in the same order, so carousel position i points to advertisementlist
		// entry i; for example, three ads give labels "图片-->0" to "图片-->2".
		for (int i = 0; i < advertisementlist.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl("http://203.0.113.10:8080/app/upload/images/" + advertisementlist.get(i).getIcon());
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		mAdView.setImageResources(infos, mAdCycleViewListener);
	}

	private void strActivity(int id, Class<?> cls) {
		Intent it = new Intent(CircleActivity.this, cls);
		// Each target screen gets the object id and the fixed flag value 13.
		it.putExtra("objectId", id);
		it.putExtra("flag", 13);
		startActivity(it);
	}

	// 声明BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the update action is handled; the filter registers no other action.
			if (action.equals("update_circlelist.broadcast.action")) {
				// 更新我的圈子列表
				list.clear();
				// Page is reset with the list so the reload starts from the first page instead of
				// appending after the last loaded one.
				page = 1;
				getMyCircleList(page);
				
				// Redraws the now empty list at once; the new rows appear when the request
				// answers.
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_circlelist.broadcast.action");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the carousel's automatic cycling while the screen is visible; onPause stops it
		// again.
		mAdView.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver that onCreate registered, so no broadcast reaches this activity
		// once it is destroyed.
		unregisterReceiver(mBroadcastReceiver);

		mAdView.pushImageCycle();
	}

}
