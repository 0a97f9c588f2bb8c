package com.example.jibu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jibu.activity.MainActivity;

import com.example.jibu.biz.StepDetector;
import com.example.jibu.server.JibuServer;
import com.example.jibu.service.StepService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the server stand-in once per run on a loopback port, user 1 signed in as a
 * sign-in would leave him, and waiting for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpServer() throws IOException {
		if (System.getProperty("jibu.server") == null) {
			System.setProperty("jibu.server", JibuServer.start().url());
		}
		// 计步的静态状态不跨测试
		StepDetector.CURRENT_SETP = 0;
		StepService.flag = false;
		signIn(1);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void signIn(int userId) {
		app().getSharedPreferences("user_file_name", Context.MODE_PRIVATE).edit().putInt("user_id", userId).commit();
	}

	/** Runs the main looper until the condition holds (30 s at most), and asserts it then. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Lets requests in flight finish and their answers run. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Advances the main looper's clock. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** MainActivity with the tab of that button chosen. */
	protected static MainActivity tab(int id) throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		a.findViewById(id).performClick();
		settle();
		return a;
	}

	/** DOWN at the first y, MOVE through the others, UP at the last. */
	protected static void drag(View v, int... y) {
		for (int i = 0; i < y.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? 0 : i == y.length - 1 ? 1 : 2, 50, y[i], 0));
	}

	/** The device is at 长安街, 北京市 (39.9, 116.4), as the phone's location and geocoder would tell. */
	protected static void locate() {
		Geocoder g = ReflectionHelpers.getField(MyApplication.getInstance(), "geocoder");
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("北京市");
		a.setLocality("北京市");
		a.setThoroughfare("长安街");
		shadowOf(g).setFromLocation(Arrays.asList(a));
		Location loc = new Location("gps");
		loc.setLatitude(39.9);
		loc.setLongitude(116.4);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reload is asked for, and a finger rests on the list's last row shown before the answer arrives. */
	protected static void touchWhile(View lv, Runnable reload) {
		ViewGroup g = (ViewGroup) lv;
		int y = g.getChildAt(g.getChildCount() - 1).getTop() + 1;
		reload.run();
		idle(0);
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		idle(200);
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_CANCEL, 50, y, 0));
	}

	/** The fragment's view is torn down and built again, as a back stack or a pager does. */
	protected static void rebuild(Fragment f) {
		FragmentManager fm = f.getFragmentManager();
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
	}

	/** XScrollView's "查看更多" */
	protected static View footer(View sv) {
		ViewGroup g = (ViewGroup) ((ViewGroup) sv).getChildAt(0);
		return g.getChildAt(g.getChildCount() - 1);
	}

	/** A tap on "查看更多", and the 2 s the screens wait before loading. */
	protected static void more(View sv) {
		footer(sv).performClick();
		idle(3000);
	}

	/** The screen the activity started last, checked for its class. */
	protected static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks the server stand-in directly, as another client would: the form is "k=v&k=v". */
	protected static JSONObject post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jibu.server") + "/hirun/api/" + action)
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
