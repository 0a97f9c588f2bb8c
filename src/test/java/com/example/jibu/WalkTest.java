/*
 * Drives step counting end to end under Robolectric. A shadow accelerometer is registered with the
 * SensorManager, and synthetic acceleration peaks are pushed to whatever listeners StepService
 * registered. The tests then check the home-screen views, the run_file_name preferences and the
 * run records that post returns. Within a test, all sensor timestamps come from one counter that
 * keeps rising across bursts. rollOver runs the main looper only until the stored day changes, so
 * the checks that follow see the state right after the rollover.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.jibu.activity.MainActivity;
import com.example.jibu.biz.StepDetector;
import com.example.jibu.fragment.AutoStepFragment;
import com.example.jibu.service.StepService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: steps counted by StepService/StepDetector and shown, kept, synced, uploaded, rolled over on the home screen. */
public class WalkTest extends AppTest {
	/**
	 * Now minus 86400000 ms (24 h), as a yyyy-MM-dd day. Stored as DatePre so that the app's first
	 * tick treats the saved totals as the previous day's, and used as the value DatePrePre must
	 * reach in rollOver.
	 */
	private final String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000));
	private final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private SensorManager sm;
	private SharedPreferences run;
	/**
	 * Nanosecond timestamp shared by every steps() call in a test. It starts at 1 s and only
	 * grows, so a later burst never goes back in time relative to an earlier one.
	 */
	private long ns = 1000000000L;

	@Before
	public void setUpSensor() {
		// The sensor must be added before any service or activity is built, or StepService would
		// find no accelerometer to listen to.
		sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(acc);
		// The preferences file the app writes its counts and dates to; the assertions read it
		// directly.
		run = app().getSharedPreferences("run_file_name", Context.MODE_PRIVATE);
	}

	/** n peaks of the given height (m/s²) 2*ms apart, resting at 9.8 before, between and after */
	private void steps(Consumer<SensorEvent> to, int n, float peak, long ms) {
		// Sends 2n+1 events: even i rests at 9.8 and odd i peaks, so the peaks are 2*ms apart. For
		// n=2 and ms=150 the events fall at 0, 150, 300, 450 and 600 ms, with peaks at 150 and
		// 450. ns also advances after the last event, so the next call starts one interval later.
		for (int i = 0; i <= 2 * n; i++, ns += ms * 1000000)
			to.accept(SensorEventBuilder.newBuilder().setSensor(acc).setTimestamp(ns)
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 9.8f : peak }).build());
	}

	private void feed(int n) {
		// Goes through the shadow SensorManager, so it reaches every listener registered at that
		// moment, with 13 m/s² peaks 300 ms apart.
		steps(e -> shadowOf(sm).sendSensorEventToListeners(e), n, 13, 150);
	}

	// more than 20 steps before the first tick: polling threads of earlier tests' fragments can't restore into the shared count
	private ServiceController<StepService> walk(int n) {
		// Only create() runs on the service, so whatever StepService does to start counting must
		// happen in onCreate.
		ServiceController<StepService> s = Robolectric.buildService(StepService.class).create();
		feed(n);
		return s;
	}

	/** runs the main looper one message at a time until the day has rolled over, so that nothing runs after it */
	private void rollOver() throws InterruptedException {
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		// Fails if the rollover has not been seen within 10 s of wall time. When the looper is
		// idle it sleeps 5 ms so that background threads can post their work.
		for (long end = System.currentTimeMillis() + 10000; !yesterday.equals(run.getString("DatePrePre", null));) {
			assertTrue(System.currentTimeMillis() < end);
			if (l.isIdle())
				Thread.sleep(5);
			else
				l.runOneTask();
		}
	}

	private static int shownSteps(Activity a) {
		// The shown step count is the circle bar's private mProgress field, read by reflection.
		return ReflectionHelpers.getField(a.findViewById(R.id.circleBar_Inner), "mProgress");
	}

	@Test
	public void walkIsCountedShownUploadedAndSwitchedBySetting() throws Exception {
		signIn(4);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// Waits for the first write of total_step before walking, so the live steps are not
		// overwritten by that write.
		waitFor(() -> run.contains("total_step"));
		walk(40);
		waitFor(() -> shownSteps(a) == 40);
		assertEquals("0.02", text(a, R.id.tv_distance));
		assertEquals("1", text(a, R.id.tv_calories));
		assertEquals(40, run.getInt("total_step", 0));

		ShadowApplication sa = shadowOf((Application) app());
		// Clears the record of started services, so the getNextStartedService check below sees
		// only the service started by the checkState=true broadcast, not the one started during
		// setup.
		sa.clearStartedServices();
		a.sendBroadcast(new Intent("setting.broadcast.action").putExtra("checkState", false));
		settle();
		assertEquals(StepService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		TextView begin = a.findViewById(R.id.btn_begin);
		assertTrue(begin.isShown());
		assertEquals("开启自动记步", begin.getText().toString());
		a.sendBroadcast(new Intent("setting.broadcast.action").putExtra("checkState", true));
		settle();
		assertEquals(StepService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		assertFalse(begin.isShown());

		c.pause();
		// pause() is what sends today's walk; the trailing comma keeps 40 from matching a longer
		// number such as 400.
		waitFor(() -> post("user_infoByRunType", "id=4&runType=1").getString("jsonResult").contains("\"totalStep\":40,"));
		assertTrue(post("user_infoByRunType", "id=4&runType=1").getString("jsonResult").contains("\"totalKm\":0.02"));

		// 关闭后不再轮询计步
		c.stop().destroy();
		// The static counter is set after destroy; after a second of waiting, total_step must
		// still be 40, which shows nothing copied the counter into the preferences.
		StepDetector.CURRENT_SETP = 99;
		Thread.sleep(1000);
		settle();
		assertEquals(40, run.getInt("total_step", 0));
	}

	@Test
	public void todaysTotalsComeFromTheServer() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 6200 is the server's total for today. The 30 live steps below it are not added to it.
		waitFor(() -> run.getInt("total_step", 0) == 6200);
		// 30 live steps stay below today's synced total, which is kept and shown
		walk(30);
		waitFor(() -> shownSteps(a) == 6200);
		assertEquals("4.34", text(a, R.id.tv_distance));
		assertEquals("162", text(a, R.id.tv_calories));
		assertEquals(6200, run.getInt("total_step", 0));
	}

	private FragmentActivity host() throws InterruptedException {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Hosts AutoStepFragment alone in the content view of a plain FragmentActivity, without
		// MainActivity.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AutoStepFragment()).commit();
		settle();
		return a;
	}

	private static boolean walkOn(int user, String day, int steps) throws Exception {
		return post("user_runRecord", "runType=1&dateType=0&page=1&id=" + user + "&queryDate=" + day).getString("jsonResult")
				.contains("\"totalStep\":" + steps + ",");
	}

	@Test
	public void aNewDayKeepsAndUploadsTheOldDay() throws Exception {
		signIn(3);
		// Yesterday's totals, saved as if the app last ran yesterday, so the first tick moves them
		// to the *Pre keys and uploads them for yesterday.
		run.edit().putInt("total_step", 5000).putInt("calories", 130).putFloat("distance", 2.5f).putString("DatePre", yesterday).commit();
		FragmentActivity a = host();
		ServiceController<StepService> s = walk(30);
		rollOver();
		s.destroy();
		assertEquals(5000, run.getInt("total_stepPre", 0));
		assertEquals(130, run.getInt("caloriesPre", 0));
		assertEquals(2.5f, run.getFloat("distancePre", 0), 0);
		// The default of -1 makes sure the key was actually written as 0, not just missing.
		assertEquals(0, run.getInt("total_step", -1));
		assertEquals("0", text(a, R.id.tv_calories));
		waitFor(() -> walkOn(3, yesterday, 5000));

		// a later launch uploads the kept day when it beats the server's record of that day (user 1: 8400)
		signIn(1);
		run.edit().putInt("total_stepPre", 9000).commit();
		host();
		waitFor(() -> walkOn(1, yesterday, 9000));
	}

	@Test
	public void aNewDayWhileWalkingCountsFromZero() throws Exception {
		signIn(4);
		// Starts with yesterday's 40 steps while the service is already counting, so the rollover
		// happens mid-walk.
		run.edit().putInt("total_step", 40).putInt("calories", 1).putFloat("distance", 0.02f).putString("DatePre", yesterday).commit();
		FragmentActivity a = host();
		walk(40);
		rollOver();
		assertEquals(40, run.getInt("total_stepPre", 0));
		feed(25);
		// The wait ends on the first nonzero count; the shown value must then be 25, so no step
		// from before the rollover carried over.
		waitFor(() -> run.getInt("total_step", 0) > 0);
		assertEquals(25, shownSteps(a));
	}

	@Test
	public void aStepIsAPeakAboveTheThresholdAfterTheMinimumInterval() {
		StepDetector d = new StepDetector();
		// Twenty 10.8 m/s² peaks count nothing, but ten 13 m/s² peaks 300 ms apart each count,
		// giving 10.
		steps(d::onSensorChanged, 20, 10.8f, 150);
		assertEquals(0, StepDetector.CURRENT_SETP);
		steps(d::onSensorChanged, 10, 13, 150);
		assertEquals(10, StepDetector.CURRENT_SETP);
		// peaks 100 ms apart: every third one
		steps(d::onSensorChanged, 10, 13, 50);
		// Of the ten peaks 100 ms apart, the 1st, 4th, 7th and 10th count, adding 4 to the 10
		// already counted.
		assertEquals(14, StepDetector.CURRENT_SETP);
	}
}
