/*
 * Counts steps from sensor events by tracking the length of the three-axis vector; each qualifying
 * peak increments the shared static CURRENT_SETP.
 */
package com.example.jibu.biz;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 计步：加速度大小的每个波峰（高于重力一定值，随后下降）算一步，两步间隔至少250毫秒
 */
public class StepDetector implements SensorEventListener {
	/** 当前步数 */
	public static int CURRENT_SETP = 0;
	/** 波峰至少高出重力加速度的值 m/s² */
	private static final float THRESHOLD = 1.5f;
	/** 两步之间的最短时间 ns */
	private static final long MIN_INTERVAL = 250000000L;

	private float last;// 上一次的加速度大小
	private boolean rising;// 是否正在上升
	/**
	 * Starting at -MIN_INTERVAL lets the first peak count even when its timestamp is 0.
	 */
	private long lastStepTime = -MIN_INTERVAL;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		float a = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		// Example: readings of 9.8, 12.0, 10.5 rise and then fall, so 12.0 is the peak. It exceeds
		// GRAVITY_EARTH + 1.5 (about 11.3), so it counts if 250 ms have passed since the last
		// step. An equal reading leaves rising unchanged.
		if (a < last) {
			// 上升后开始下降：上一个值是波峰
			if (rising && last > SensorManager.GRAVITY_EARTH + THRESHOLD
					&& event.timestamp - lastStepTime >= MIN_INTERVAL) {
				CURRENT_SETP++;
				lastStepTime = event.timestamp;
			}
			rising = false;
		} else if (a > last) {
			rising = true;
		}
		last = a;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
