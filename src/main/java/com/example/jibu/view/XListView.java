package com.example.jibu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点击或上拉加载更多的ListView。头部是第0行(调用处用position - 1)，底部是最后一行。
 */
public class XListView extends ListView {
	private LinearLayout ll_header;
	private TextView tv_header;
	private TextView tv_time;
	private TextView tv_footer;
	private IXListViewListener mListener;
	private boolean mEnableLoad, mRefreshing, mLoading;
	private float mLastY;
	private float mDown;// 顶部往下拉的距离
	private float mUp;// 底部往上拉的距离
	private int mPull;// 松开即触发的距离(60dp)

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = (int) (60 * getResources().getDisplayMetrics().density);
		// 行本身不能隐藏，隐藏的是行里面的内容
		LinearLayout header = new LinearLayout(context);
		ll_header = new LinearLayout(context);
		ll_header.setOrientation(LinearLayout.VERTICAL);
		ll_header.setGravity(Gravity.CENTER);
		ll_header.setVisibility(GONE);
		tv_header = new TextView(context);
		tv_header.setText("下拉刷新");
		tv_time = new TextView(context);
		ll_header.addView(tv_header);
		ll_header.addView(tv_time);
		header.addView(ll_header, -1, mPull);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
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
		footer.addView(tv_footer, -1, -2);
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		tv_footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		tv_time.setText("上次更新：" + time);
	}

	/** 显示/隐藏底部"查看更多" */
	public void setXListViewFooterViewVisibility(int visibility) {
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

	// 第一行完整可见(还没有子控件时也算)
	private boolean isTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	// 最后一行完整可见
	private boolean isBottom() {
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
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
			// 在顶部往下拉：自己处理，不交给ListView
			if (!mRefreshing && (mDown > 0 || dy > 0 && isTop())) {
				mDown = Math.max(0, mDown + dy);
				ll_header.setVisibility(mDown > 0 ? VISIBLE : GONE);
				tv_header.setText(mDown > mPull ? "松开刷新" : "下拉刷新");
				return true;
			}
			// 在底部往上拉
			if (mUp > 0 || dy < 0 && isBottom())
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
				// ListView收到的是取消，不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mUp > mPull) {
				loadMore();
			}
			mUp = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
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
