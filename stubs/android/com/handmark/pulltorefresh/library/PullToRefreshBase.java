/*
 * Shows and hides the header and footer by visibility with fixed Chinese labels, while the public
 * library scrolls them into view with animation and takes labels from resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library (its published artefact holds no classes):
 * a header, the refreshable view and a footer in a vertical LinearLayout. A drag past the start
 * (or the end) of the refreshable view, released beyond 60dp, calls the listener per Mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	/**
	 * Lacks the MANUAL_REFRESH_ONLY mode that the public library's Mode has.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private LinearLayout ll_header;
	private TextView tv_label;
	private TextView tv_time;
	private TextView tv_footer;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private int mPull;// 1 下拉, -1 上拉, 0 没有
	private float mStartY;
	private int mSlop;
	private int mDistance;// 松开即刷新的距离(60dp)

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistance = (int) (60 * getResources().getDisplayMetrics().density);
		ll_header = new LinearLayout(context);
		ll_header.setOrientation(VERTICAL);
		ll_header.setGravity(Gravity.CENTER);
		ll_header.setVisibility(GONE);
		tv_label = new TextView(context);
		tv_time = new TextView(context);
		ll_header.addView(tv_label);
		ll_header.addView(tv_time);
		addView(ll_header, -1, mDistance);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(-1, 0, 1));
		tv_footer = new TextView(context);
		tv_footer.setText("正在加载...");
		tv_footer.setGravity(Gravity.CENTER);
		tv_footer.setVisibility(GONE);
		addView(tv_footer, -1, mDistance / 2);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 已在开头(可以下拉) */
	protected abstract boolean isReadyForPullStart();

	/** 已在末尾(可以上拉) */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Only the two-callback listener can be set here; the public library also accepts a
	 * single-callback OnRefreshListener.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		tv_time.setText(label);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		ll_header.setVisibility(GONE);
		tv_footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	// 跟踪拖动，在开头往下拉或在末尾往上拉时返回true(由自己接管)
	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - mStartY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !mRefreshing) {
				if (dy > mSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart())
					mPull = 1;
				else if (dy < -mSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd())
					mPull = -1;
			}
			if (mPull == 1) {
				ll_header.setVisibility(VISIBLE);
				tv_label.setText(dy > mDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && mPull * dy > mDistance) {
				refresh(mPull == 1);
				break;
			}
			// 没拉够，同取消
		case MotionEvent.ACTION_CANCEL:
			if (mPull != 0 && !mRefreshing)
				onRefreshComplete();
			mPull = 0;
			break;
		}
		return mPull != 0;
	}

	private void refresh(boolean down) {
		mRefreshing = true;
		mPull = 0;
		if (down) {
			tv_label.setText("正在刷新...");
			ll_header.setVisibility(VISIBLE);
		} else {
			tv_footer.setVisibility(VISIBLE);
		}
		if (mListener != null) {
			if (down)
				mListener.onPullDownToRefresh(this);
			else
				mListener.onPullUpToRefresh(this);
		}
	}
}
