/*
 * A progress dialog built through a factory that stores a timeout and a listener. Each time it
 * starts, it schedules a Handler task. If the dialog is still showing when the task fires, the
 * task dismisses it and reports the timeout. Stopping removes the pending task, so a dialog closed
 * in time does not report.
 */
package com.example.jibu.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 带超时的进度框：显示超过指定时间还没关闭，就关闭并通知监听器
 */
public class MyProgressDialog extends ProgressDialog {
	private long mTimeOut;
	private OnTimeOutListener mTimeOutListener;
	private Handler mHandler = new Handler();

	public interface OnTimeOutListener {
		void onTimeOut(ProgressDialog dialog);
	}

	private MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog createProgressDialog(Context context, long time, OnTimeOutListener listener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.mTimeOut = time;
		dialog.mTimeOutListener = listener;
		return dialog;
	}

	private Runnable mTimeOutTask = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
				if (mTimeOutListener != null)
					mTimeOutListener.onTimeOut(MyProgressDialog.this);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		mHandler.postDelayed(mTimeOutTask, mTimeOut);
	}

	// dismiss时取消计时
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(mTimeOutTask);
	}
}
