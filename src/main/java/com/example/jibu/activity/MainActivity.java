/*
 * Hosts five tab fragments behind five bottom buttons and swaps them in one container by hiding
 * the current fragment and showing the selected one. onCreate reads the stored user id from
 * SharedPreferences before the login-score request and the view setup use it. All five fragments
 * are created in setViews, but only the first is added there; the others are added on their first
 * selection. A receiver for "finish.broadcast.action" lets other screens close this activity, and
 * a second back press within 2000 ms exits the process.
 */
package com.example.jibu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.example.jibu.R;
import com.example.jibu.fragment.ActivityFragment;
import com.example.jibu.fragment.HabitFragment;
import com.example.jibu.fragment.HealthInformationFragment;
import com.example.jibu.fragment.JibuFragment;
import com.example.jibu.fragment.MeFragment;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.ToastUtil;
import com.example.jibu.util.Tools;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Indexed like fragmentArray: button i selects fragment i, so both arrays must keep the same
	 * order.
	 */
	private Button[] btnArray = new Button[5]; // 底部五个button按钮
	private RadioGroup rg_jibu;
	private ImageView iv_tip;

	private JibuFragment jibuFragment;// 首页
	private ActivityFragment activityFragment;// 活动列表
	private HabitFragment habitFragment;// 用户习惯
	private HealthInformationFragment healthInformationFragment;// 健康资讯
	private MeFragment meFragment;// 个人中心

	private Fragment[] fragmentArray = null;
	/**
	 * Index chosen by the last click; a click on an unmapped id leaves the previous value in
	 * place.
	 */
	int selectedIndex;
	/**
	 * Index of the fragment on screen; it starts at 0 to match the button selected and the
	 * fragment added in setViews.
	 */
	int currentIndex = 0;

	private long exitTime = 0; // 双击返回键退出应用

	private SharedPreferences sp;
	private int userId; // 用户账户ID

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception from any step below is only printed and skips every step after it.
		try {
			/**
			 * 友盟更新
			 */
			UmengUpdateAgent.update(this);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 禁止屏幕旋转
			setContentView(R.layout.activity_main);
			if (sp == null) {
				sp = getSharedPreferences("user_file_name", Context.MODE_PRIVATE);
			}
			// Holds -1 when no id was stored, and that value is still sent to the server.
			userId = sp.getInt("user_id", -1);
			setViews();
			addListener();
			user_LoginScore();
			registerBoradcastReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void setViews() {
		rg_jibu = (RadioGroup) findViewById(R.id.rg_jibu);
		btnArray[0] = (Button) findViewById(R.id.rbtn_jibu);
		btnArray[1] = (Button) findViewById(R.id.rbtn_activity);
		btnArray[2] = (Button) findViewById(R.id.rbtn_health);
		btnArray[3] = (Button) findViewById(R.id.rbtn_action);
		btnArray[4] = (Button) findViewById(R.id.rbtn_me);
		btnArray[0].setSelected(true);		// 初始选中第一个
		iv_tip = (ImageView) findViewById(R.id.iv_tip);
		jibuFragment = new JibuFragment();
		activityFragment = new ActivityFragment();
		habitFragment = new HabitFragment();
		healthInformationFragment = new HealthInformationFragment();
		meFragment = new MeFragment();
		// The third and fourth slots hold the health and habit fragments, matching the rbtn_health
		// and rbtn_action indexes 2 and 3 in the click listener.
		fragmentArray = new Fragment[] { jibuFragment, activityFragment, healthInformationFragment, habitFragment, meFragment };

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only the first tab is attached here; the listener attaches the others the first time
		// they are chosen, so unvisited fragments are never added.
		transaction.add(R.id.linearLayout_fragment_container, jibuFragment);
		transaction.show(jibuFragment);
		transaction.commit();
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		MyButtonListener myButtonListener = new MyButtonListener();
		for (int i = 0; i < btnArray.length; i++) {
			btnArray[i].setOnClickListener(myButtonListener);
		}
	}

	/**
	 * Maps the clicked button to an index and switches fragments in one transaction. For example,
	 * on tab 0 a tap on rbtn_me sets index 4, hides fragment 0, adds fragment 4 if it is not yet
	 * added, shows it, moves the selected state from button 0 to button 4 and stores 4 as
	 * currentIndex. Tapping the tab already shown changes nothing.
	 */
	class MyButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.rbtn_jibu:
					selectedIndex = 0;
					break;
				case R.id.rbtn_activity:
					selectedIndex = 1;
					break;
				case R.id.rbtn_health:
					selectedIndex = 2;
					// Choosing the health tab also stores the visit time under
					// "healthNewsTimePre", even if that tab is already shown.
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("healthNewsTimePre", Tools.getDate1());
					edit.commit();
					break;
				case R.id.rbtn_action:
					selectedIndex = 3;
					break;
				case R.id.rbtn_me:
					selectedIndex = 4;
					break;
				default:
					break;
				}
				// 切换Fragment的时候
				if (selectedIndex != currentIndex) {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					// 隐藏当前Fragment
					transaction.hide(fragmentArray[currentIndex]);
					// 判断需要显示的Fragment是否已经被加载过,
					// 没有则添加进来
					if (!fragmentArray[selectedIndex].isAdded()) {
						// Adding only on first use keeps a fragment from being attached twice to
						// the container.
						transaction.add(R.id.linearLayout_fragment_container, fragmentArray[selectedIndex]);
					}
					transaction.show(fragmentArray[selectedIndex]).commit();
					// 切换按钮状态
					btnArray[currentIndex].setSelected(false);
					btnArray[selectedIndex].setSelected(true);
					// 把当前显示的Fragment记录下
					currentIndex = selectedIndex;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录奖励积分
	 */
	private void user_LoginScore() {
		// Sends the user id and, when jsonStatus is 200, parses jsonResult (itself a JSON string)
		// to read ruleScore for a toast; other statuses are ignored.
		RequestParams params = new RequestParams();
		params.put("id", userId);
		HttpUtil.post("user_loginScore", params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONObject object = new JSONObject(jsonResult);
						int ruleScore = object.getInt("ruleScore");
						ToastUtil.toast(MainActivity.this, "登录奖励" + ruleScore + "分");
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
	 * 双击返回键退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the hint. A press at 10,000 ms
			// followed by one at 11,500 ms gives 1500, which is not above 2000, so the app exits.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.toast(getApplicationContext(), "再按一次返回键退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			result = true;
		} else {
			// Keys other than back fall through to the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 收到结束广播时，销毁当前activity
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finish.broadcast.action")) {
				MainActivity.this.finish();
			}
		}
	};

	/**
	 * 注册广播接收者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("finish.broadcast.action"); // 添加我需要等到的广播的intent
		registerReceiver(mBroadcastReceiver, myIntentFilter); // 注册否则广播接受不到
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

}
