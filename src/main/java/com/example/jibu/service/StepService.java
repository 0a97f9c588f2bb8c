/*
 * Runs step counting as a service. On creation it registers a StepDetector for the default
 * accelerometer at game rate, and on destroy it unregisters it. The static flag lets other code
 * see whether the service is running without binding to it.
 */
package com.example.jibu.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.example.jibu.biz.StepDetector;

/**
 * 计步服务：运行时监听加速度传感器
 */
public class StepService extends Service {
	/** 服务是否在运行 */
	public static boolean flag = false;
	private SensorManager sensorManager;
	private StepDetector detector;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		detector = new StepDetector();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
		sensorManager.unregisterListener(detector);
	}
}
