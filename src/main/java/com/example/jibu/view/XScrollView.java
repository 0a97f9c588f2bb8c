package com.example.jibu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的ScrollView：头部、内容(setView)、底部放在一个竖直的LinearLayout里。
 * 布局里不要给它放子控件，内容用setView设置。
 */
public class XScrollView extends ScrollView {
	private LinearLayout ll_layout;
	private LinearLayout ll_header;
	private TextView tv_header;
	private TextView tv_time;
	private TextView tv_footer;
	private IXScrollViewListener mListener;
	private boolean mEnableRefresh, mEnableLoad, mAutoLoad;
	private boolean mRefreshing, mLoading;
	private float mLastY;
	private float mDown;// 顶部往下拉的距离
	private float mUp;// 底部往上拉的距离
	private int mPull;// 松开即触发的距离(60dp)

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = (int) (60 * getResources().getDisplayMetrics().density);
		ll_layout = new LinearLayout(context);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_header = new LinearLayout(context);
		ll_header.setOrientation(LinearLayout.VERTICAL);
		ll_header.setGravity(Gravity.CENTER);
		ll_header.setVisibility(GONE);
		tv_header = new TextView(context);
		tv_header.setText("下拉刷新");
		tv_time = new TextView(context);
		ll_header.addView(tv_header);
		ll_header.addView(tv_time);
		ll_layout.addView(ll_header, -1, mPull);
		tv_footer = new TextView(context);
		tv_footer.setText("查看更多");
		tv_footer.setGravity(Gravity.CENTER);
		tv_footer.setPadding(0, mPull / 4, 0, mPull / 4);
		tv_footer.setVisibility(GONE);
		tv_footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		ll_layout.addView(tv_footer, -1, -2);
		addView(ll_layout);
	}

	public void setView(View view) {
		ll_layout.addView(view, 1, new LinearLayout.LayoutParams(-1, -2));
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		tv_footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		tv_time.setText("上次更新：" + time);
	}

	/** 显示/隐藏底部"查看更多" */
	public void setXScrollViewVisibility(int visibility) {
		tv_footer.setVisibility(visibility);
	}

	public void stopRefresh() {
		mRefreshing = false;
		tv_header.setText("下拉刷新");
		ll_header.setVisibility(GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		tv_footer.setText("查看更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDown = mUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			mLastY = y;
			// 在顶部往下拉：自己处理，不交给ScrollView
			if (mEnableRefresh && !mRefreshing && getScrollY() == 0 && (mDown > 0 || dy > 0)) {
				mDown = Math.max(0, mDown + dy);
				ll_header.setVisibility(mDown > 0 ? VISIBLE : GONE);
				tv_header.setText(mDown > mPull ? "松开刷新" : "下拉刷新");
				return true;
			}
			// 在底部往上拉
			if (mUp > 0 || dy < 0 && !canScrollVertically(1))
				mUp = Math.max(0, mUp - dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDown > 0) {
				if (mDown > mPull && ev.getAction() == MotionEvent.ACTION_UP)
					refresh();
				else
					stopRefresh();
				mDown = 0;
				// 子控件收到的是取消，不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mUp > mPull) {
				loadMore();
			}
			mUp = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 自动加载：滚到底部
		if (mAutoLoad && t > oldt && !canScrollVertically(1))
			loadMore();
	}

	private void refresh() {
		mRefreshing = true;
		tv_header.setText("正在刷新...");
		ll_header.setVisibility(VISIBLE);
		if (mListener != null)
			mListener.onRefresh();
	}

	private void loadMore() {
		if (!mEnableLoad || mLoading || tv_footer.getVisibility() != VISIBLE || mListener == null)
			return;
		mLoading = true;
		tv_footer.setText("正在加载...");
		mListener.onLoadMore();
	}
}
