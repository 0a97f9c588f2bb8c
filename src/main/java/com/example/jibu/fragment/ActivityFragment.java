/*
 * Shows an activities screen: a top banner that is either one image or a rotating advertisement
 * carousel, one recommended activity, and a paged list of activities for the user's city inside a
 * pull-to-refresh scroll view. onCreateView binds the views first, then sends three separate HTTP
 * posts whose success callbacks fill the banner, the recommended block and the list. The rows live
 * in activitylist, which is shared by the adapter, paging, pull refresh, load more and a broadcast
 * receiver. Every reset path clears that list and sets page back to 1 before it requests again.
 * The recommendation reaches the views through handler as a message with what 1, and a carousel
 * position indexes list directly.
 */
package com.example.jibu.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jibu.MyApplication;
import com.example.jibu.R;
import com.example.jibu.activity.ActivityDetailActivity;
import com.example.jibu.activity.AddThisCircleActivity;
import com.example.jibu.activity.ChallengeDetailActivity;
import com.example.jibu.activity.ExchangeDetailActivity;
import com.example.jibu.activity.MoreActivity;
import com.example.jibu.activity.TopicActivity;
import com.example.jibu.adapter.ActivityListViewAdapter;
import com.example.jibu.entity.ADInfo;
import com.example.jibu.entity.ActivityList;
import com.example.jibu.entity.Advertisement;
import com.example.jibu.util.ActivityUtils;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.ImageLoaderOptionUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.ListViewUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.example.jibu.view.ImageCycleView;
import com.example.jibu.view.XScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动页面
 */
public class ActivityFragment extends Fragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

	/**
	 * Static, so every instance of this fragment shares it; each pull refresh increments it and
	 * copies the new value into start.
	 */
	private static int refreshCnt = 0;

	private View view;
	private XScrollView mScrollView;
	private ImageView iv_activity,iv_activity_best,iv_activity_more;
	private ListView lv_activity;
	private RelativeLayout rl_activity_more;
	private RelativeLayout rl_activity_best;
	private TextView tv_local_city,tv_activity_best_title,tv_activity_best_detail;
	/**
	 * One-based page number sent to activity_list; load more increments it, and each reset path
	 * sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Advertisements from the last successful advertisement_list response; carousel click
	 * positions index into it, so it must stay in step with infos.
	 */
	private List<Advertisement> list;
	/**
	 * The same instance is handed to the adapter in setViews and is only appended to or cleared in
	 * place, never reassigned, so the adapter always sees current rows.
	 */
	private List<ActivityList> activitylist = new ArrayList<ActivityList>();
	private ActivityListViewAdapter adapter;
	private String city;
	/**
	 * Used only to delay refresh and load-more work by 2000 ms.
	 */
	private Handler mHandler;
	private int start = 0;

	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

	private ImageCycleView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception here is printed and the inflated view is still returned, so steps after
		// the failing one are skipped.
		try {
			view = inflater.inflate(R.layout.fragment_activity, null);
			city = MyApplication.getInstance().getCity();
			// A rebuilt view loads the list again from page 1, so the kept rows are dropped first.
			activitylist.clear();
			page = 1;
			// Must run before the requests and addListener, because their callbacks and listeners
			// use mAdView, iv_activity, adapter and lv_activity.
			setViews();

			getAdvertisement();
			getActivityList(city,page);
			getActivityRecommend();
			addListener();
			
			// Registered against the host activity here; onDestroy unregisters it.
			registerBoradcastReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Looks up the views, sets up the scroll view's refresh and load behaviour, puts the list into
	 * it and labels the city header.
	 */
	private void setViews(){
		// The no-argument Handler binds to the looper of the calling thread, here the one running
		// onCreateView.
		mHandler = new Handler();

		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
		
		mScrollView = (XScrollView) view.findViewById(R.id.sv_activity);
		iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
		rl_activity_best = (RelativeLayout) view.findViewById(R.id.rl_activity_best);
		rl_activity_more = (RelativeLayout) view.findViewById(R.id.rl_activity_more);
		iv_activity_best = (ImageView) view.findViewById(R.id.iv_activity_best);
		iv_activity_more = (ImageView) view.findViewById(R.id.iv_activity_more);
		tv_activity_best_title = (TextView) view.findViewById(R.id.tv_activity_best_title);
		tv_activity_best_detail = (TextView) view.findViewById(R.id.tv_activity_best_detail);
		tv_local_city = (TextView) view.findViewById(R.id.tv_local_city);

		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(true);
		// With this listener set, the scroll view calls onRefresh and onLoadMore on this fragment.
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(Tools.getTime());

		// The list is inflated from a separate layout and then placed inside the scroll view
		// through setView.
		View mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.scrollview_list_content_1, null);
		if (mContentView != null) {
			lv_activity = (ListView) mContentView.findViewById(R.id.content_list);

			adapter = new ActivityListViewAdapter(getActivity(), activitylist);
			lv_activity.setAdapter(adapter);
			// 列表嵌在滚动视图中，不抢占焦点
			lv_activity.setFocusable(false);
			lv_activity.setFocusableInTouchMode(false);
		}

		mScrollView.setView(mContentView);

		// With no known city the header shows only the label; otherwise the city name is appended.
		if (city == null) {
			tv_local_city.setText("同城活动");
		} else {
			tv_local_city.setText("同城活动：" + city);
		}
	}

	/**
	 * Loads the banner ads and chooses between the single image and the carousel based on how many
	 * arrive.
	 */
	private void getAdvertisement() {
		RequestParams params = new RequestParams();
		params.put("locationId", 1);
		HttpUtil.post("advertisement_list", params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("jsonStatus");
					switch (status) {
					case 200:
						// 获取成功
						String jsonResult_adver = (String) response.get("jsonResult");
						JSONArray jsonArray = new JSONArray(jsonResult_adver);
						list = JSONPaser.parseAdvertisement(jsonArray);

						// No ads leaves the static image shown with nothing loaded; one ad loads
						// its icon into that image; two or more switch to the carousel, for
						// example three ads give three carousel entries.
						if (list.size() == 0) {
							iv_activity.setVisibility(View.VISIBLE);
							mAdView.setVisibility(View.GONE);
						}else if(list.size() == 1){
							iv_activity.setVisibility(View.VISIBLE);
							mAdView.setVisibility(View.GONE);
							//加载图片
							ImageLoader.getInstance().displayImage(
									"http://203.0.113.10:8080/hirun/upload/images/" + list.get(0).getIcon(), iv_activity,
									ImageLoaderOptionUtil.getImageDisplayOption("challenge"));	
						} else {
							iv_activity.setVisibility(View.GONE);
							mAdView.setVisibility(View.VISIBLE);
							initialize(list);
						}
						break;
					// Status 300 shows a toast; any other status falls through and changes
					// nothing.
					case 300:
						// 获取失败
						ToastUtil.toast(getActivity(), "广告获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Requests the single recommended activity with no parameters and forwards its fields to
	 * handler.
	 */
	private void getActivityRecommend() {
		HttpUtil.post("activity_recommend", null, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("jsonStatus");
					switch (status) {
					case 200:
						// 获取成功
						String jsonResult_best = (String) response.get("jsonResult");
						JSONObject result = new JSONObject(jsonResult_best);
						final int id = result.getInt("id");
						String name = result.getString("name");
						String logoUrl = result.getString("logoUrl");
						int type = result.getInt("type");
						String description = result.getString("description");
						
						// The fields travel in a Bundle to handleMessage, which fills the
						// recommended block and installs its click listener.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("id", id);
						bundle.putString("name", name);
						bundle.putString("logoUrl", logoUrl);
						bundle.putInt("type", type);
						bundle.putString("description", description);
						msg.setData(bundle);
						
						handler.sendMessage(msg);
						break;
					case 300:
						// 获取失败
						ToastUtil.toast(getActivity(), "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests one page and appends it to activitylist; callers that want a fresh list must clear
	 * it and reset page first.
	 */
	private void getActivityList(String city, int page) {
		RequestParams params = new RequestParams();
		// The city parameter is only sent when a city is known; page is always sent.
		if (city == null) {
			params.put("page", page);
		} else {
			params.put("page", page);
			params.put("city", city);
		}
		HttpUtil.post("activity_list", params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("jsonStatus");
					switch (status) {
					case 200:
						// 获取成功
						String jsonResult_challenge = (String) response.get("jsonResult");
						JSONArray arylist = new JSONArray(jsonResult_challenge);
						// A page of 10 or more rows passes VISIBLE to setXScrollViewVisibility and
						// a shorter page passes GONE, so for example 7 rows returned for page 3
						// marks that no more pages follow.
						if (arylist != null && arylist.length() >= 10) {
							mScrollView.setXScrollViewVisibility(View.VISIBLE);
						} else {
							mScrollView.setXScrollViewVisibility(View.GONE);
						}
						// Rows are appended rather than replaced, so pages 1, 2 and 3 accumulate
						// in order.
						activitylist.addAll(JSONPaser.parseActivityList(arylist));
					
						adapter.notifyDataSetChanged();
						// Because the list sits inside a scroll view, its height is recomputed
						// from its children after every change.
						ListViewUtil.setListViewHeightBasedOnChildren(lv_activity);
						break;
					case 300:
						// 获取失败
						ToastUtil.toast(getActivity(), "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Advances page before requesting, so the counter moves on when the request is sent, not when
	 * it succeeds.
	 */
	private void geneItems() {
		page ++;
		getActivityList(city,page);
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the new refresh time.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(Tools.getTime());
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay the rows are cleared and the adapter notified, so the list empties
		// before page 1 arrives; onLoad then runs right after the request is sent, before its
		// response.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				start = ++refreshCnt;
				
				activitylist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getActivityList(city,page);
				
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After the same 2000 ms delay the next page is requested and the indicators are ended at
		// once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	private void addListener() {
		// position indexes activitylist directly, which matches the rows shown because the adapter
		// holds that same list.
		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", activitylist.get(position).getId());
				intent.setClass(getActivity(), ActivityDetailActivity.class);
				startActivity(intent);
			}
		});
		rl_activity_more.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initialize(List<Advertisement> adList) {
		// Carousel entries are built in the same order as list, so a carousel position indexes
		// list directly in onImageClick. Entries of an earlier load are dropped first.
		infos.clear();
		// Each ad becomes one entry whose url joins the upload image path with the ad's icon name;
		// for example the third ad gets the label ending in 2.
		for (int i = 0; i < adList.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl("http://203.0.113.10:8080/hirun/upload/images/" + adList.get(i).getIcon());
			info.setContent("图片-->" + i);
			infos.add(info);
		}

		// Hands the entries and the click/display listener to the carousel.
		mAdView.setImageResources(infos, mAdCycleViewListener);
	}
	
	// 轮播控件的监听事件
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
				// The reference type decides the target: 1 opens the ad's own url in an external
				// viewer, 2 to 6 open an in-app screen with objectId, and any other value does
				// nothing.
				int refrenceTypeId = list.get(position).getReferenceTypeId();
				int objectId = list.get(position).getObjectId();
				switch (refrenceTypeId) {
				case 1:
					String strurl = list.get(position).getUrl();
					Uri uri = Uri.parse(strurl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK is added to this external view intent only; the in-app screens are
					// started through strActivity without it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 2:
					strActivity(objectId, TopicActivity.class);
					break;
				case 3:
					strActivity(objectId, ActivityDetailActivity.class);
					break;
				case 4:
					strActivity(objectId, ChallengeDetailActivity.class);
					break;
				case 5:
					strActivity(objectId, AddThisCircleActivity.class);
					break;
				case 6:
					strActivity(objectId, ExchangeDetailActivity.class);
					break;
				default:
					break;
				}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView,ImageLoaderOptionUtil.getImageDisplayOption("challenge"));
		}

	};
	
	/**
	 * Opens the given screen with objectId and a flag extra of 13 that the target screens read.
	 */
	private void strActivity(int objectId, Class clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtra("objectId", objectId);
		intent.putExtra("flag", 13);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_more:
			ActivityUtils.startAty(getActivity(), MoreActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Created during field initialisation, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					Bundle data = msg.getData();
					int id = data.getInt("id");
					String name = data.getString("name");
					String logoUrl = data.getString("logoUrl");
					data.getInt("type");
					String description = data.getString("description");
					
					//加载图片
					ImageLoader.getInstance().displayImage("http://203.0.113.10:8080/hirun/upload/images/" + logoUrl, iv_activity_best);
					tv_activity_best_title.setText(name);
					tv_activity_best_detail.setText(description);
					
					// The recommended block gets its click listener only after this data arrives,
					// so tapping it earlier does nothing.
					startRecommendActivityInfo(id);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
		/**
		 * Each call replaces the block's previous listener; the id is captured so a tap opens the
		 * detail screen of the most recently received recommendation.
		 */
		private void startRecommendActivityInfo(final int id){
			rl_activity_best.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id",id);
					intent.setClass(getActivity(), ActivityDetailActivity.class);
					startActivity(intent);
				}
			});
		}

	/**
	 * On the sign action the list reloads from page 1 exactly as a refresh does, but without the
	 * delay or the indicators.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			// Any other action delivered here is ignored.
			if(action.equals("activity_sign.broadcast.action")){
				activitylist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getActivityList(city,page);
			}
		}
	};
	public void registerBoradcastReceiver(){
	   IntentFilter myIntentFilter = new IntentFilter();
	   myIntentFilter.addAction("activity_sign.broadcast.action");
	   getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Starts the carousel each time the fragment resumes; onPause and onDestroy call
	 * pushImageCycle as its counterpart.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mAdView.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();

		mAdView.pushImageCycle();
	}
	
	/**
	 * Unregisters the receiver added in onCreateView before the carousel cycle is pushed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(mBroadcastReceiver); 
		mAdView.pushImageCycle();
	}

}
