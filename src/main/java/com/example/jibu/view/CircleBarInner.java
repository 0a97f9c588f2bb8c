/*
 * Draws a light-gray ring, then a colored arc that starts at the top and sweeps progress/max of
 * 360 degrees, scaled by an animation fraction, with the number and unit centered inside. Setters
 * store a value and invalidate. startCustomAnimation runs the fraction from 0 to 1 over one
 * second, so the arc grows to its full sweep. Subclasses change only the color and unit fields.
 */
package com.example.jibu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色整圆上画出 progress/max*360 度的彩色圆弧，中间是数值和单位
 */
public class CircleBarInner extends View {
	protected int mColor = 0xff2fb86e;
	protected String mUnit = "步";
	private int mMax = 100;
	private int mProgress;
	/**
	 * The fraction starts at 1, so the full arc shows even if no animation runs.
	 */
	private float mFraction = 1;// 动画进度 0~1
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public CircleBarInner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	/** type: 1 步数(单位由控件决定) */
	public void setProgress(int progress, int type) {
		mProgress = progress;
		invalidate();
	}

	/** 圆弧从0转到当前进度 */
	public void startCustomAnimation() {
		ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(1000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		anim.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 10 * density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius leaves one stroke width inside the smaller half-dimension. A view too small
		// for that draws nothing.
		float r = Math.min(cx, cy) - stroke;
		if (r <= 0)
			return;
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(mColor);
		// Progress is capped at max, so 150 of 100 still sweeps 360 while the text shows 150. A
		// max of zero or less gives no arc.
		float sweep = mMax > 0 ? Math.min(mProgress, mMax) * 360f / mMax : 0;
		canvas.drawArc(mRect, -90, sweep * mFraction, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text sizes follow the radius, so the labels scale with the view.
		mPaint.setTextSize(r / 2.5f);
		canvas.drawText(String.valueOf(mProgress), cx, cy, mPaint);
		mPaint.setTextSize(r / 5);
		mPaint.setColor(Color.GRAY);
		canvas.drawText(mUnit, cx, cy + r / 3, mPaint);
	}
}
