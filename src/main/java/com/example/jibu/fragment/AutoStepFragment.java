/*
 * Displays the automatic step count kept by StepService and StepDetector, converts it to calories
 * and kilometres, and keeps a per-day running total in the "run_file_name" preferences that is
 * uploaded to the server. On creation it loads user settings, seeds or reconciles that store over
 * HTTP, starts the step service, a 500 ms polling thread and a ten-minute upload timer, and
 * registers a settings broadcast receiver. The polling thread only posts messages, and the handler
 * does all preference writes, day roll-over and view updates. So setViews must find the views
 * before mThread starts polling. onPause and onDestroy upload the stored totals, and onDestroy
 * also stops the thread, receiver and timer.
 */
package com.example.jibu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.example.jibu.R;
import com.example.jibu.activity.JibuRankActivity;
import com.example.jibu.activity.MyRecordActivity;
import com.example.jibu.biz.StepDetector;
import com.example.jibu.entity.MyRecord;
import com.example.jibu.service.StepService;
import com.example.jibu.util.GlobalConsts;
import com.example.jibu.util.HttpUtil;
import com.example.jibu.util.JSONPaser;
import com.example.jibu.util.MyJsonHttpResponseHandler;
import com.example.jibu.util.Tools;
import com.example.jibu.view.CircleBarInner;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动记步Fragment
 *
 */
public class AutoStepFragment extends Fragment implements View.OnClickListener {

	private View view;
	private CircleBarInner circleBar_Inner;
	private ImageView iv_myRecord;
	private ImageView iv_rank;
	private Button btn_begin;
	private TextView tv_distance ;
	private TextView tv_calories ;

	/**
	 * Sent as runType in the info request and passed to circleBar_Inner.setProgress along with
	 * each count.
	 */
	private int Type = 1;
	/**
	 * Live values computed from StepDetector.CURRENT_SETP on each poll and written to preferences;
	 * the display reads the stored copies instead of these.
	 */
	private double distance = 0;
	private int calories = 0;
	/**
	 * Step length for the distance formula, whose 0.01 factor treats it as centimetres; 50 is used
	 * when no preference is stored.
	 */
	private int  step_length = 50;
	private int  weight = 0;
	private int total_step=0;
	
	/**
	 * userSharedPreferences holds user settings and checkState; runSharedPreferences holds today's
	 * totals under total_step, calories, distance and DatePre, and the previous day's copy under
	 * the Pre keys.
	 */
	private SharedPreferences userSharedPreferences;
	private SharedPreferences runSharedPreferences;
	/**
	 * -1 when no user_id is stored; it is sent unchanged in every request.
	 */
	private int userId;
	
	/**
	 * Timer and task are replaced together by timeSaveData and cleared by pauseTimer, because a
	 * cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_auto_step, container, false);

		// The null checks let a re-created view reuse the preference objects, so the server sync
		// below runs only on this instance's first onCreateView.
		if(userSharedPreferences == null){
			userSharedPreferences = getActivity().getSharedPreferences("user_file_name", Context.MODE_PRIVATE);
		}
		userId = userSharedPreferences.getInt("user_id", -1);
		step_length = userSharedPreferences.getInt("step_length_value", 50);
		weight = userSharedPreferences.getInt("weight_value", 60);
		
		// runSharedPreferences is assigned before either request starts, since both callbacks read
		// or write it.
		if(runSharedPreferences == null){
			runSharedPreferences = getActivity().getSharedPreferences("run_file_name", Context.MODE_PRIVATE);
			// With no stored total_step, the server's totals seed today's keys; otherwise the
			// previous day's stash is checked against the server.
			if(!runSharedPreferences.contains("total_step")){
				getuserinfoByRunType(userId, Type);
			}else{
				getUserRunRecord();
			}
		}

		setViews();
		mThread();
		addListener();
		registerBroadReceiver();
		return view;
	}

	private void setViews() {
		circleBar_Inner = (CircleBarInner) view.findViewById(R.id.circleBar_Inner);
		iv_myRecord = (ImageView) view.findViewById(R.id.iv_myRecord);
		iv_rank = (ImageView) view.findViewById(R.id.iv_rank);
		btn_begin = (Button) view.findViewById(R.id.btn_begin);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_calories = (TextView) view.findViewById(R.id.tv_calories);

		// The ring's maximum is 12000 steps; the current detector count is shown at once, before
		// the first poll.
		circleBar_Inner.setMax(12000);
		circleBar_Inner.setProgress(StepDetector.CURRENT_SETP,Type);
		circleBar_Inner.startCustomAnimation();
		
		btn_begin.setVisibility(View.GONE);
		Intent intent2 = new Intent(getActivity(), StepService.class);
		getActivity().startService(intent2);
		
		//默认开启自动记步并保存该状态
		Editor editor = userSharedPreferences.edit();
		editor.putBoolean("checkState", true);
		editor.commit();
		
		boolean checkState = userSharedPreferences.getBoolean("checkState", false);
		if (checkState) {
			btn_begin.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(), StepService.class);
			getActivity().startService(intent);
			// Starts the upload schedule, whose first upload fires 10 seconds later.
			timeSaveData();
		} else {
			btn_begin.setVisibility(View.VISIBLE);
			btn_begin.setText("开启自动记步");
			Intent intent = new Intent(getActivity(), StepService.class);
			getActivity().stopService(intent);
		}
	}

	private void getUserRunRecord() {
		Calendar c = Calendar.getInstance();
		// Yesterday is taken as exactly 86,400,000 ms (24 hours) before now, formatted as
		// yyyy-MM-dd to match the stored DatePrePre.
		long yesterday = c.getTimeInMillis() - 86400000;
		Date date = new Date(yesterday);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String queryDate = sdf.format(date);
		
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("runType", 1);
		params.put("queryDate", queryDate);//前一天
		params.put("dateType", 0);
		params.put("page", 1);
		HttpUtil.post(GlobalConsts.USER_RUNRECORD, params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						JSONArray array = new JSONArray(jsonResult);
						// An empty page means the server has nothing for that date, so nothing is
						// compared or uploaded.
						if(array== null || array.length()==0)
							return;
						List<MyRecord> list = JSONPaser.parseMyWalkRecord(array);
						// Only the first record of page 1 is taken as the server's step total for
						// yesterday.
						int totalStepYesterday = list.get(0).getTotalStep();
						
						// The Pre keys are written by the handler at day roll-over; DatePrePre is
						// the date those totals belong to.
						int total_step = runSharedPreferences.getInt("total_stepPre", 0);
						float distance = runSharedPreferences.getFloat("distancePre", 0);
						int calories = runSharedPreferences.getInt("caloriesPre", 0);
						String datePre = runSharedPreferences.getString("DatePrePre", null);
						
						// The stash is re-uploaded only when it is non-zero, dated yesterday and
						// above the server's count; e.g. a stash of 8000 against 6500 on the
						// server sends 8000, while a stash of 6000 sends nothing.
						if(total_step!=0 && datePre != null){
							if(total_step>totalStepYesterday && queryDate.equals(datePre))
								saveUserWalkRecordDate(total_step,distance,calories,datePre);
						}
						break;
					// Status 300 is only logged; any other status is ignored.
					case 300:
						Log.e("Error", "获取失败，服务器错误！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addListener() {
		iv_myRecord.setOnClickListener(this);
		iv_rank.setOnClickListener(this);
		btn_begin.setOnClickListener(this);
	}
	
	/**
	 * Fills today's keys from the server's totals for the given run type, or zeros them when the
	 * result is empty; DatePre is set to today either way, so a poll after this commit does not
	 * treat the stored day as a roll-over.
	 */
	private void getuserinfoByRunType(int userId, int runType) {
		RequestParams params = new RequestParams();
		params.put("id", userId);
		params.put("runType", runType);
		
		HttpUtil.post("user_infoByRunType", params, new MyJsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("jsonStatus")) {
					case 200:
						String jsonResult = response.getString("jsonResult");
						if (!jsonResult.equals("") && jsonResult != null) {
							JSONObject object = new JSONObject(jsonResult);
							Editor editor = runSharedPreferences.edit();
							editor.putInt("total_step", object.getInt("totalStep")); 
							// totalKaluri and totalKm arrive as doubles and are narrowed to the
							// int and float types the handler reads back.
							editor.putInt("calories", (int) object.getDouble("totalKaluri")); 
							editor.putFloat("distance", (float) object.getDouble("totalKm"));  
							editor.putString("DatePre", Tools.getDate());  
							editor.commit(); 

						} else {
							Editor editor = runSharedPreferences.edit();
							editor.putInt("total_step", 0); 
							editor.putInt("calories", 0); 
							editor.putFloat("distance", 0);  
							editor.putString("DatePre", Tools.getDate());  
							editor.commit(); 
						}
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
		switch (v.getId()) {
		case R.id.iv_myRecord:
			Intent intent = new Intent(getActivity(), MyRecordActivity.class);
			// Both screens receive flag 10.
			intent.putExtra("flag", 10);
			startActivity(intent);
			break;
		case R.id.iv_rank:
			Intent intent3 = new Intent(getActivity(), JibuRankActivity.class);
			intent3.putExtra("flag", 10);
			startActivity(intent3);
			break;
		case R.id.btn_begin:
			// Same steps as the enabled branch of setViews, and it also persists checkState.
			btn_begin.setVisibility(View.GONE);
			Intent intent2 = new Intent(getActivity(), StepService.class);
			getActivity().startService(intent2);
			timeSaveData();
			Editor editor = userSharedPreferences.edit();
			editor.putBoolean("checkState", true);
			editor.commit();
			break;
		}
	}

	// 开启一个线程，根据当前的计步向Handler发送消息
	private void mThread() {
		// Only one polling thread is created per fragment instance. onDestroy interrupts it, which
		// ends it.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					int temp = 0;
					while (true) {
						try {
							// Messages are sent only while StepService.flag is true, so the
							// display stops updating whenever that flag is false.
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							return;
						}
						if (StepService.flag) {
							// Only a what=1 signal is sent; the handler reads the count itself, so
							// no step value travels in the message.
							Message msg = new Message();
							msg.what = 1;
							if (temp != StepDetector.CURRENT_SETP) {
								temp = StepDetector.CURRENT_SETP;
							}
							handler.sendMessage(msg);
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment, where the views are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					total_step = StepDetector.CURRENT_SETP;
					// Calories are steps/120*3.14 truncated, e.g. 1200 steps give 31; distance in
					// km is steps*step_length*0.01*0.001, e.g. 1000 steps of 50 give 0.5.
					calories = (int)(total_step/120.0*3.14);
					distance = total_step*step_length*0.01*0.001;
					
					if(StepService.flag){
						
						int totalstepPre = runSharedPreferences.getInt("total_step", 0);
						String datePre = runSharedPreferences.getString("DatePre", null);
						if(StepDetector.CURRENT_SETP <= 20){ //计步较少时恢复当天已保存的步数
							if(total_step < totalstepPre 
									&& totalstepPre > 0
									&& Tools.getDate().equals(datePre)){
								// Writing back to the shared detector count makes later steps
								// continue from the saved total; e.g. a live 3 with 4500 saved for
								// today becomes 4500.
								StepDetector.CURRENT_SETP = totalstepPre;
								total_step = StepDetector.CURRENT_SETP;
							}
						}
						// Today's totals are written only when the count has not dropped below the
						// stored value, so a lower live count never overwrites a higher saved one.
						// They keep the date just compared, so a write that crosses midnight still
						// leaves the roll-over below to the old day.
						if(total_step >=  totalstepPre &&
								Tools.getDate().equals(datePre)){
							Editor editor = runSharedPreferences.edit();
							editor.putInt("total_step", total_step); 
							editor.putInt("calories", calories); 
							editor.putFloat("distance", (float)distance);  
							editor.putString("DatePre", datePre);  
							editor.commit(); 
						}
					}
					
					//日期变更时保存前一天数据并重置当天数据
					String datePre = runSharedPreferences.getString("DatePre", null);
					// On rollover, the old day's stored totals are uploaded for their date. Those
					// totals are then copied to the "Pre" keys with their date in DatePrePre, so
					// getUserRunRecord can upload them on a later launch. Today's keys and the
					// live count then restart from zero.
					if(!(Tools.getDate().equals(datePre))){
						// Read before the reset below, so the old day's values are both uploaded
						// and stashed.
						int stepPre = runSharedPreferences.getInt("total_step", 0);
						int caloriesPre = runSharedPreferences.getInt("calories", 0);
						float distancePre = runSharedPreferences.getFloat("distance", 0);
						// With a null DatePre the upload is skipped, but the values are still
						// stashed with a null date, which getUserRunRecord ignores.
						if (datePre != null)
							saveUserWalkRecordDate(stepPre, distancePre, caloriesPre, datePre);
						Editor editor = runSharedPreferences.edit();
						editor.putInt("total_stepPre", stepPre); 
						editor.putInt("caloriesPre", caloriesPre); 
						editor.putFloat("distancePre", distancePre);
						editor.putString("DatePrePre", datePre);
						
						editor.putInt("total_step", 0); 
						editor.putInt("calories", 0); 
						editor.putFloat("distance", 0);  
						editor.putString("DatePre", Tools.getDate());  
						editor.commit(); 
						// Resetting the detector count keeps the next poll from writing the old
						// day's steps into the new day.
						StepDetector.CURRENT_SETP = 0;
					}
					
					// These locals shadow the fields, so the display shows the stored totals; when
					// the write above was skipped it keeps the last saved value rather than the
					// live count.
					int total_step = runSharedPreferences.getInt("total_step", 0);
					double distance = runSharedPreferences.getFloat("distance", 0);
					int calories = runSharedPreferences.getInt("calories", 0);
					
					circleBar_Inner.setProgress(total_step,Type);
					tv_distance.setText(""+Tools.formatDouble(distance));
					tv_calories.setText(""+calories);
					break;
				// Posted by the timer task, so the upload starts on the handler's thread rather
				// than the timer thread.
				case 3:
					saveData();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 广播接收器，处理自动记步的开启和关闭
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the button and the service are toggled; the save timer and the stored
			// checkState are left as they are.
			if (intent.getAction().equals("setting.broadcast.action")) {
				boolean isCheckState = intent.getExtras().getBoolean("checkState");
				if (isCheckState) {
					// 隐藏开启计步按钮
					btn_begin.setVisibility(View.GONE);
					Intent intent1 = new Intent(getActivity(), StepService.class);
					getActivity().startService(intent1);
				} else if (!isCheckState) {
					btn_begin.setVisibility(View.VISIBLE);
					btn_begin.setText("开启自动记步");
					Intent intent2 = new Intent(getActivity(), StepService.class);
					getActivity().stopService(intent2);
				}
			}
		}
	};

	/** 注册广播 */
	private void registerBroadReceiver() {
		IntentFilter filter = new IntentFilter("setting.broadcast.action");
		// The same receiver object is unregistered in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uploads the stored totals each time the fragment leaves the foreground.
		saveData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the interrupt arrives outside the sleep, the flag stays set and the next sleep throws
		// at once, so the polling thread still returns.
		getActivity().unregisterReceiver(broadcastReceiver);
		thread.interrupt();
		pauseTimer();
		// Last upload after the thread and timer are stopped.
		saveData();
	}
	
	public  void timeSaveData() {
		// Any earlier timer and task are cancelled and replaced, so calls from both setViews and
		// the button leave a single schedule.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			};
		}
		if (timer != null && task != null){
			// First run after 10 s, then every 600,000 ms.
			timer.schedule(task, 10000,1000 * 60 * 10); // 隔10分钟执行一次
		}
	}
	
	public void pauseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	
	private void saveData() {
		
		// Uploads the stored totals, not the live fields, and only when steps, km and calories are
		// all positive; e.g. 30 steps give 0 calories, so nothing is sent.
		int total_step = runSharedPreferences.getInt("total_step", 0);
		float distance = runSharedPreferences.getFloat("distance", 0);
		int calories = runSharedPreferences.getInt("calories", 0);
		double totalKm = Tools.floatToDouble(distance);
		
		Log.i("saveWalkData", "saveWalkData="+total_step+"<-->"+totalKm+"<-->"+calories);
		if(total_step>0 && totalKm>0 && calories>0){
			RequestParams params = new RequestParams();
			params.put("id", userId);
			params.put("step", total_step);
			params.put("totalKm", totalKm);
			// totalTime is sent as 0.
			params.put("totalTime", 0);
			params.put("kaluri", calories);
			HttpUtil.post("user_saveWalkRecord", params, new MyJsonHttpResponseHandler(getActivity()) {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						switch (response.getInt("jsonStatus")) {
						case 200:
							Log.i("SaveUserDate","保存成功");
							break;
						case 300:
							Log.i("SaveUserDate","保存失败，服务器错误！");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
						// Failures are only logged; the next timer tick or pause sends the totals
						// again.
						Log.e("Error", "Error", throwable);
				}
			});
		}
	}
	
	private void saveUserWalkRecordDate(int total_step,float distance,int calories,String datePre){
		// Unlike saveData, zero values pass this check, so an empty day is still recorded for its
		// date.
		if(total_step>=0 && distance>=0 && calories >=0 ){
			RequestParams params = new RequestParams();
			params.put("id", userId);
			params.put("step", total_step);
			params.put("totalKm", Tools.floatToDouble(distance));
			params.put("totalTime", 0);
			params.put("kaluri", calories);
			// saveDate tells the server which day the totals belong to, so they can be filed under
			// a past date.
			params.put("saveDate", datePre);
			HttpUtil.post("user_saveWalkRecordOfDate", params, new MyJsonHttpResponseHandler(getActivity()) {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						switch (response.getInt("jsonStatus")) {
						case 200:
							Log.i("SaveUserDate","前一天数据保存成功");
							break;
						case 300:
							Log.i("SaveUserDate","前一天数据保存失败，服务器错误！");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
						Log.e("Error", "Error", throwable);
				}
			});
		}
	}
}
