/*
 * A wheel picker that draws each string at its index distance from the selected item, times a 40dp
 * row height, plus the current drag offset, shrinking and fading with distance. Touch moves add to
 * the offset and step the selection whenever the offset passes half a row, clamped at the list
 * ends. On release the offset resets and the selected string goes to the listener.
 */
package com.example.jibu.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：选中项大字居中，上下的项越远越小越淡；上下拖动，松手停在最近的一项
 */
public class PickerView extends View {
	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	private float mOffset;// 拖动偏移
	private float mLastY;
	private float mItem;// 行高(40dp)
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItem = 40 * getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.DKGRAY);
	}

	/** 设置数据，默认选中中间一项 */
	public void setData(List<String> data) {
		mData = data;
		// A list of 5 selects index 2. An empty list selects 0, which onDraw never draws and
		// release never reports.
		mSelected = data.size() / 2;
		mOffset = 0;
		invalidate();
	}

	public void setSelected(String text) {
		int i = mData.indexOf(text);
		if (i >= 0) {
			mSelected = i;
			mOffset = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		for (int i = 0; i < mData.size(); i++) {
			float d = (i - mSelected) * mItem + mOffset;// 到中心的距离
			// Rows more than one row beyond half the height are off screen and skipped.
			if (Math.abs(d) > cy + mItem)
				continue;
			// The scale falls linearly to 0 at three rows away. At one row, s = 2/3, the text is
			// 0.583 of a row and the alpha is 190.
			float s = Math.max(0, 1 - Math.abs(d) / (3 * mItem));
			mPaint.setTextSize(mItem * (0.35f + 0.35f * s));
			mPaint.setAlpha((int) (60 + 195 * s));
			// Shifting down a third of the text size roughly centers the glyphs on the row.
			canvas.drawText(mData.get(i), cx, cy + d + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 偏移超过半行就换一项(往下拖选上面的项)
			while (mOffset > mItem / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= mItem;
			}
			// At either end the loops stop, so the offset can grow past half a row until the
			// finger lifts.
			while (mOffset < -mItem / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += mItem;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			mOffset = 0;
			invalidate();
			if (mSelectListener != null && mData.size() > 0)
				mSelectListener.onSelect(mData.get(mSelected));
			break;
		}
		return true;
	}
}
