/*
 * Builds the header (status text and last-update text) and the "查看更多" footer that both scrolling
 * views insert, and turns their touch stream into refresh and load-more calls. A pull down started
 * at the top grows mDown and consumes moves; a release beyond 60dp refreshes, otherwise the header
 * hides. A pull up at the bottom grows mUp, and a release beyond 60dp loads more; a footer click
 * also loads. Flags block another refresh or load until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.example.jibu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XScrollView和XListView共用：下拉刷新的头部、加载更多的底部("查看更多")和拉动手势
 */
abstract class XPullHelper {
	LinearLayout ll_header;
	TextView tv_footer;
	int mPull;// 松开即触发的距离(60dp)
	private TextView tv_header;
	private TextView tv_time;
	private boolean mEnableLoad, mRefreshing, mLoading;
	private float mLastY;
	private float mDown;// 顶部往下拉的距离
	private float mUp;// 底部往上拉的距离

	abstract void onRefresh();

	abstract void onLoadMore();

	XPullHelper(Context context) {
		mPull = (int) (60 * context.getResources().getDisplayMetrics().density);
		ll_header = new LinearLayout(context);
		ll_header.setOrientation(LinearLayout.VERTICAL);
		ll_header.setGravity(Gravity.CENTER);
		ll_header.setVisibility(View.GONE);
		tv_header = new TextView(context);
		tv_header.setText("下拉刷新");
		tv_time = new TextView(context);
		ll_header.addView(tv_header);
		ll_header.addView(tv_time);
		tv_footer = new TextView(context);
		tv_footer.setText("查看更多");
		tv_footer.setGravity(Gravity.CENTER);
		// The vertical padding is a quarter of the pull distance, 15dp for 60dp.
		tv_footer.setPadding(0, mPull / 4, 0, mPull / 4);
		tv_footer.setVisibility(View.GONE);
		tv_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		tv_footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void setRefreshTime(String time) {
		tv_time.setText("上次更新：" + time);
	}

	void stopRefresh() {
		mRefreshing = false;
		tv_header.setText("下拉刷新");
		ll_header.setVisibility(View.GONE);
	}

	void stopLoadMore() {
		mLoading = false;
		tv_footer.setText("查看更多");
	}

	/**
	 * 处理拉动：在顶部(top)往下拉时返回true，事件不再交给列表；在底部(bottom)往上拉超过mPull松手即加载
	 */
	boolean onTouch(MotionEvent ev, boolean canRefresh, boolean top, boolean bottom) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDown = mUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			mLastY = y;
			// Once mDown is positive, the pull keeps being tracked even when the view is no longer
			// at the top. Moving back up shrinks it to zero, which hides the header.
			if (canRefresh && !mRefreshing && (mDown > 0 || dy > 0 && top)) {
				mDown = Math.max(0, mDown + dy);
				ll_header.setVisibility(mDown > 0 ? View.VISIBLE : View.GONE);
				tv_header.setText(mDown > mPull ? "松开刷新" : "下拉刷新");
				return true;
			}
			if (mUp > 0 || dy < 0 && bottom)
				mUp = Math.max(0, mUp - dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDown > 0) {
				// A cancel after a long pull only hides the header; it does not refresh.
				if (mDown > mPull && ev.getAction() == MotionEvent.ACTION_UP)
					refresh();
				else
					stopRefresh();
				// Rewriting the action means the wrapped view treats the release as a cancel, so a
				// pull never counts as a tap on a row.
				mDown = 0;
				// 列表收到的是取消，不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mUp > mPull) {
				loadMore();
			}
			// mUp resets on every release, whether or not a load fired.
			mUp = 0;
			break;
		}
		return false;
	}

	private void refresh() {
		mRefreshing = true;
		tv_header.setText("正在刷新...");
		ll_header.setVisibility(View.VISIBLE);
		onRefresh();
	}

	void loadMore() {
		// Loading must be enabled, no load may be in progress and the footer must be visible.
		// Otherwise clicks, pulls and auto-load do nothing, which prevents a second load.
		if (!mEnableLoad || mLoading || tv_footer.getVisibility() != View.VISIBLE)
			return;
		mLoading = true;
		tv_footer.setText("正在加载...");
		onLoadMore();
	}
}
