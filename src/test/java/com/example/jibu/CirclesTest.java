/*
 * Robolectric tests for the circle screens: my circles with its ad banner, the hot-topic list, and
 * the three tabs of the add-circle screen. They use the AppTest helpers for waiting, dragging and
 * tapping footers. They check paging, pull refresh, broadcast reloads, item clicks, and lists
 * reloading after a view rebuild.
 */
package com.example.jibu;

import static org.junit.Assert.*;

import android.content.Intent;
import android.location.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.example.jibu.activity.*;
import com.example.jibu.entity.Circle;
import com.example.jibu.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8-10: circles, hot topics, add circle. */
public class CirclesTest extends AppTest {

	@Test
	public void myCirclesEntriesAndReload() throws Exception {
		// 广告先到，我的圈子列表等广告显示后才发出
		AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
		// The client's thread pool is kept so it can be restored after the ordering check.
		ExecutorService pool = client.getThreadPool();
		Semaphore gate = new Semaphore(1);
		// The worker of this one-thread pool acquires the one-permit semaphore before each task.
		// The first request runs, and the next one blocks until the permit is released.
		client.setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
			protected void beforeExecute(Thread t, Runnable r) {
				gate.acquireUninterruptibly();
			}
		});
		CircleActivity a = Robolectric.buildActivity(CircleActivity.class).setup().get();
		View ad = a.findViewById(R.id.ad_view), sv = a.findViewById(R.id.sv_circle);
		ViewPager pager = (ViewPager) ((ViewGroup) ad).getChildAt(0);
		// The banner is hidden while the second request is held.
		waitFor(() -> ad.getVisibility() == View.GONE);
		// The old pool is restored first, so only the held task still uses the gated pool.
		// Releasing the permit lets that task run.
		client.setThreadPool(pool);
		gate.release();
		ListView lv = a.findViewById(R.id.lv_circle);
		View footer = footer(sv);
		// Both the list's first 10 rows and the banner must appear once the held request goes
		// through.
		waitFor(() -> lv.getAdapter().getCount() == 10 && ad.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.iv_circle).getVisibility());
		// The banner pager holds 2 ad pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// Three seconds of looper time cover the delay the screen waits before loading.
		idle(3000);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// The footer hides after the 11th row, showing that no page is left.
		assertEquals(View.GONE, footer.getVisibility());

		a.findViewById(R.id.iv_hot_topic).performClick();
		next(a, HotTopicActivity.class);
		a.findViewById(R.id.iv_add_circle).performClick();
		next(a, AddCircleActivity.class);
		a.findViewById(R.id.iv_create_circle).performClick();
		next(a, CreateCircleActivity2.class);
		// The row at position 3 opens circle id 4.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		assertEquals(4, next(a, AddThisCircleActivity.class).getIntExtra("circleId", 0));

		a.sendBroadcast(new Intent("update_circlelist.broadcast.action"));
		// The update broadcast reloads the list back to its first 10 rows.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// 下拉刷新：广告不再次加入轮播
		more(sv);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		drag(sv, 100, 200, 300, 300);
		idle(3000);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals(2, pager.getAdapter().getCount());

		// 没有用户：不请求列表，广告到达时只显示单图
		signIn(-1);
		// Clears earlier toasts so the null check below covers only the activity built next.
		ShadowToast.reset();
		a = Robolectric.buildActivity(CircleActivity.class).setup().get();
		View bare = a.findViewById(R.id.ad_view);
		waitFor(() -> bare.getVisibility() == View.GONE);
		settle();
		// A user id of -1 leaves the list empty, and the placeholder image stays visible.
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_circle)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_circle).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotTopicsPullUpAndDown() throws Exception {
		HotTopicActivity a = Robolectric.buildActivity(HotTopicActivity.class).setup().get();
		PullToRefreshListView p = a.findViewById(R.id.lv_hotTopic);
		// Child 1 of the pull-to-refresh view is the inner ListView; child 0 is read later as the
		// header layout.
		ListView lv = (ListView) p.getChildAt(1);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		lv.getAdapter().getView(1, null, lv).performClick();
		// The row at position 1 opens topic id 7.
		assertEquals(7, next(a, TopicActivity.class).getIntExtra("topicId", 0));

		// Each pass scrolls to the last row and pulls up. The first pass adds row 11, and the
		// second finds nothing more, which the toast below confirms.
		for (int n = 0; n < 2; n++) {
			lv.setSelection(lv.getCount() - 1);
			settle();
			drag(p, 300, 200, 100, 100);
			waitFor(() -> lv.getAdapter().getCount() == 11);
		}
		waitFor(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, lv.getAdapter().getCount());

		lv.setSelection(0);
		settle();
		// Scrolls back to the top and pulls down to refresh.
		drag(p, 100, 200, 300, 300);
		// 回答到达前滑动列表
		drag(lv, 300, 200, 100);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		TextView label = (TextView) ((ViewGroup) p.getChildAt(0)).getChildAt(1);
		// The header's second child, a text view, must hold some text after the refresh.
		assertTrue(label.length() > 0);
	}

	@Test
	public void addCircleTabsPagingAndNearby() throws Exception {
		locate();

		AddCircleActivity a = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_recommendCircle);
		// The count of 12 includes the row whose view at index 11 holds the footer text as its
		// first child.
		waitFor(() -> lv.getCount() == 12);
		TextView footer = (TextView) ((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		idle(3000);
		waitFor(() -> lv.getCount() == 13);
		// After one more page the footer hides.
		assertEquals(View.GONE, footer.getVisibility());
		// The broadcast's reload, arriving under a resting finger, must bring the list back to 12.
		touchWhile(lv, () -> a.sendBroadcast(new Intent("update_circlelist.broadcast.action")));
		waitFor(() -> lv.getCount() == 12);
		lv.performItemClick(lv.getAdapter().getView(6, null, lv), 6, 6);
		// The row at position 6 opens circle id 7.
		assertEquals(7, next(a, AddThisCircleActivity.class).getIntExtra("circleId", 0));

		// 热门按成员数，附近按离(39.9, 116.4)的距离
		int[][] tabs = { { R.id.rb_hotCircle, R.id.lv_hotCircle, 10 }, { R.id.rb_nearbyCircle, R.id.lv_nearbyCircle, 2 } };
		// Each pass switches tabs, checks that only the chosen list is shown and that item 1 is
		// the expected circle id, then reloads it by broadcast under a finger.
		for (int[] tab : tabs) {
			a.findViewById(tab[0]).performClick();
			settle();
			ListView l = a.findViewById(tab[1]);
			waitFor(() -> l.getCount() == 12);
			assertTrue(l.isShown());
			assertFalse(lv.isShown());
			assertEquals(tab[2], ((Circle) l.getAdapter().getItem(1)).getId());
			touchWhile(l, () -> a.sendBroadcast(new Intent("update_circlelist.broadcast.action")));
			waitFor(() -> l.getCount() == 12);
		}
		// 视图重建：各列表从第一页重载
		Fragment[] fs = ReflectionHelpers.getField(a, "fragmentArray");
		int[] lists = { R.id.lv_recommendCircle, R.id.lv_hotCircle, R.id.lv_nearbyCircle };
		for (int i = 0; i < 3; i++) {
			// Each fragment in fragmentArray is detached and reattached, and its list must reload
			// to 12 items.
			rebuild(fs[i]);
			settle();
			assertEquals(12, ((ListView) fs[i].getView().findViewById(lists[i])).getAdapter().getCount());
		}
	}
}
