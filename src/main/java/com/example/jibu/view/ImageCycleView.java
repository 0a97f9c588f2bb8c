/*
 * A frame layout holding one ViewPager whose adapter builds one ImageView per ADInfo. It leaves
 * image loading and clicks to an ImageCycleViewListener. A task posted on a Handler jumps one page
 * every three seconds, wrapping from the last page to the first, and reposts itself until
 * pushImageCycle removes it. setImageResources must run before pages are built, because the
 * adapter calls the listener for every page.
 */
package com.example.jibu.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.jibu.entity.ADInfo;

/**
 * 广告轮播：ViewPager里每页一张图片，开始轮播后每隔几秒翻一页
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;
	private ViewPager mViewPager;
	private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private Handler mHandler = new Handler();

	public interface ImageCycleViewListener {
		/** 由调用者加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, -1, -1);
	}

	public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
		mInfos = infos;
		mListener = listener;
		mViewPager.setAdapter(new ImageCycleAdapter());
	}

	/** 开始轮播 */
	public void startImageCycle() {
		// Removing first stops repeated start calls from stacking several cycling tasks.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// 直接翻到下一页(不做滑动动画)
			if (mInfos.size() > 0)
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size(), false);
			// The task reposts even when there are no images, so cycling continues until it is
			// removed.
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	private class ImageCycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = mInfos.get(position);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the page index captured when this page was built.
					mListener.onImageClick(info, position, v);
				}
			});
			container.addView(iv, -1, -1);
			// The view is in the container before the listener is asked to load its image.
			mListener.displayImage(info.getUrl(), iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
