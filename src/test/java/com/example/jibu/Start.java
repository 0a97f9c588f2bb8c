/*
 * Starts the local JibuServer and points jibu.server at it, then stores user_id 1 as the signed-in
 * user and launches MainActivity. It creates the StepService that the launch requested, from its
 * started-service intent, and lets the main looper run for about four seconds so answers and
 * images arrive. It then draws the decor view into a bitmap, writes it to target/start.png and
 * stops the server.
 */
package com.example.jibu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.jibu.activity.MainActivity;
import com.example.jibu.server.JibuServer;
import com.example.jibu.service.StepService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in on a loopback port, user 1 signed in, MainActivity launched, and a
 * screenshot of the main screen in target/start.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		JibuServer server = JibuServer.start();
		System.setProperty("jibu.server", server.url());
		// 登录后留下的用户id
		RuntimeEnvironment.getApplication().getSharedPreferences("user_file_name", Context.MODE_PRIVATE)
				.edit().putInt("user_id", 1).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 系统启动首页请求的计步服务
		Robolectric.buildService(StepService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		// 等待请求和图片返回
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, set by the screen qualifiers, and
		// native graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}
}
