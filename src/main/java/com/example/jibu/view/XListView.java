/*
 * A ListView that wraps an XPullHelper's header and footer in non-selectable header and footer
 * rows. It forwards the helper's refresh and load callbacks to an IXListViewListener. Each touch
 * goes first to the helper, with refresh allowed and the list's top and bottom state. Moves the
 * helper consumes during a pull-down never reach the list.
 */
package com.example.jibu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 可下拉刷新、点击或上拉加载更多的ListView。头部是第0行(调用处用position - 1)，底部是最后一行。
 */
public class XListView extends ListView {
	private XPullHelper mHelper;
	private IXListViewListener mListener;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHelper = new XPullHelper(context) {
			@Override
			void onRefresh() {
				if (mListener != null)
					mListener.onRefresh();
			}

			@Override
			void onLoadMore() {
				if (mListener != null)
					mListener.onLoadMore();
			}
		};
		// 行本身不能隐藏，隐藏的是行里面的内容
		LinearLayout header = new LinearLayout(context);
		// The header height is fixed at the pull distance; the helper only toggles its visibility.
		header.addView(mHelper.ll_header, -1, mHelper.mPull);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mHelper.tv_footer, -1, -2);
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHelper.setRefreshTime(time);
	}

	/** 显示/隐藏底部"查看更多" */
	public void setXListViewFooterViewVisibility(int visibility) {
		mHelper.tv_footer.setVisibility(visibility);
	}

	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	// 第一行完整可见(还没有子控件时也算)
	private boolean isTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	// 最后一行完整可见
	private boolean isBottom() {
		// The last adapter position is the footer row, so the footer must be shown and end inside
		// the list's height.
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A consumed move skips ListView handling entirely. Releases always fall through, possibly
		// rewritten as a cancel.
		if (mHelper.onTouch(ev, true, isTop(), isBottom()))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
