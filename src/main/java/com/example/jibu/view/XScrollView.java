/*
 * A ScrollView whose single child is a vertical LinearLayout holding the helper's header, the
 * content given to setView, and the footer. The helper's callbacks go to an IXScrollViewListener.
 * Touches go first to the helper, with the refresh switch, a zero scroll as top, and no further
 * downward scroll as bottom. With auto load on, scrolling down to the end also asks the helper to
 * load more.
 */
package com.example.jibu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载更多的ScrollView：头部、内容(setView)、底部放在一个竖直的LinearLayout里。
 * 布局里不要给它放子控件，内容用setView设置。
 */
public class XScrollView extends ScrollView {
	private LinearLayout ll_layout;
	private XPullHelper mHelper;
	private IXScrollViewListener mListener;
	private boolean mEnableRefresh, mAutoLoad;

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XScrollView(Context context, AttributeSet attrs) {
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
		ll_layout = new LinearLayout(context);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_layout.addView(mHelper.ll_header, -1, mHelper.mPull);
		ll_layout.addView(mHelper.tv_footer, -1, -2);
		addView(ll_layout);
	}

	public void setView(View view) {
		// Index 1 places the content between the header and the footer. Another call inserts above
		// the previous content.
		ll_layout.addView(view, 1, new LinearLayout.LayoutParams(-1, -2));
	}

	public void setPullRefreshEnable(boolean enable) {
		// The field starts false, so pulling down does not refresh until this is called with true.
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mHelper.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHelper.setRefreshTime(time);
	}

	/** 显示/隐藏底部"查看更多" */
	public void setXScrollViewVisibility(int visibility) {
		mHelper.tv_footer.setVisibility(visibility);
	}

	public void stopRefresh() {
		mHelper.stopRefresh();
	}

	public void stopLoadMore() {
		mHelper.stopLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHelper.onTouch(ev, mEnableRefresh, getScrollY() == 0, !canScrollVertically(1)))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Auto load triggers only on downward scrolls (t > oldt) that reach the end. loadMore's
		// own checks drop repeats while a load is pending.
		super.onScrollChanged(l, t, oldl, oldt);
		// 自动加载：滚到底部
		if (mAutoLoad && t > oldt && !canScrollVertically(1))
			mHelper.loadMore();
	}
}
