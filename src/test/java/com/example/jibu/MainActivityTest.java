/*
 * Checks the main screen: a sign-in produces the login-reward toast once, and each bottom tab
 * shows its own page while hiding the one before. The first back press only warns and does not
 * finish the activity, and the finish broadcast closes it. A second launch on the same day raises
 * no reward toast.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.example.jibu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the main screen. */
public class MainActivityTest extends AppTest {

	@Test
	public void tabsSwitchLoginRewardOnceBackAndFinish() throws Exception {
		signIn(3);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "登录奖励5分".equals(ShadowToast.getTextOfLatestToast()));

		// 每个标签显示自己的页面，上一个页面隐藏
		int[][] tabs = { { R.id.rbtn_activity, R.id.sv_activity }, { R.id.rbtn_health, R.id.lv_hlCategory },
				{ R.id.rbtn_action, R.id.lv_habit }, { R.id.rbtn_me, R.id.tv_userName } };
		// circleBar_Inner is on the page shown at launch, so the first tab is checked against it;
		// each step then makes its own page the one that must be hidden next.
		int previous = R.id.circleBar_Inner;
		for (int[] tab : tabs) {
			activity.findViewById(tab[0]).performClick();
			settle();
			assertTrue(activity.findViewById(tab[1]).isShown());
			assertFalse(activity.findViewById(previous).isShown());
			previous = tab[1];
		}
		assertTrue(activity.findViewById(R.id.rbtn_me).isSelected());
		assertFalse(activity.findViewById(R.id.rbtn_jibu).isSelected());

		// 第一次返回只提示
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.sendBroadcast(new Intent("finish.broadcast.action"));
		waitFor(activity::isFinishing);

		// 同一天再次登录不再奖励(301)
		ShadowToast.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
