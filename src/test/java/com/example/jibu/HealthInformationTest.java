/*
 * Drives the health tab end to end against the configured server. With no active network, the tab
 * shows the load-failure tip and no progress dialog. With the network restored, it lists three
 * categories whose unread badges depend on open times stored in shared preferences. It then opens
 * a category, pages it, resets it on the update broadcast and on a pull-down, and opens one news
 * item. Finally it checks that destroying the category screen clears that category's badge and
 * stops the screen reacting to later broadcasts.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jibu.activity.HealthInformationCategoryActivity;
import com.example.jibu.activity.MainActivity;
import com.example.jibu.activity.NewsContentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the health tab; job 20: news content; a 300 answer. */
public class HealthInformationTest extends AppTest {

	/**
	 * Stores under key, in the user_file_name preferences, a time d days before now in yyyy-MM-dd
	 * HH:mm:ss form; 86400000 is the milliseconds in a day, so d=1 gives exactly 24 hours ago and
	 * d=0 gives now, and commit writes synchronously so the value is in place before the next
	 * screen reads it.
	 */
	static void openedDaysAgo(String key, double d) {
		app().getSharedPreferences("user_file_name", 0).edit()
				.putString(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (long) (d * 86400000))))
				.commit();
	}

	/** the unread badge of row i, "" when hidden */
	static String badge(ListView lv, int i) {
		// A fresh row is built from the adapter instead of reading an on-screen child, so rows not
		// yet laid out can be checked too.
		TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_newInfo);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void categoriesUnreadNoNetworkPagingNewsAndUpdate() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The active NetworkInfo was kept in net so it can be put back before the second load of
		// the tab.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = tab(R.id.rbtn_health);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tip).getVisibility());
		assertEquals("网络异常，数据加载失败", text(a, R.id.tv_tip));
		// The failure path must not leave a progress dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(net);
		// Category 1 counts as opened a day ago and category 3 as just now, while the second row's
		// time is left unset; with that, the first row is expected to show 2, the second 3 and the
		// third no badge.
		openedDaysAgo("healthlastTimepre1", 1);
		openedDaysAgo("healthlastTimepre3", 0);
		MainActivity b = tab(R.id.rbtn_health);
		ListView lv = b.findViewById(R.id.lv_hlCategory);
		// The categories arrive asynchronously, so the row count is awaited before any badge is
		// read.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(3, lv.getCount());
		assertEquals(View.GONE, b.findViewById(R.id.tv_tip).getVisibility());
		assertEquals("2", badge(lv, 0));
		assertEquals("3", badge(lv, 1));
		assertEquals("", badge(lv, 2));

		// The click must start the category screen with categoryId 1 and its name, and that same
		// intent then builds the real screen.
		lv.performItemClick(null, 0, 0);
		Intent in = shadowOf(b).getNextStartedActivity();
		assertEquals(HealthInformationCategoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("categoryId", 0));
		assertEquals("饮食健康", in.getStringExtra("name"));
		ActivityController<HealthInformationCategoryActivity> c = Robolectric.buildActivity(HealthInformationCategoryActivity.class, in).setup();
		View sv = c.get().findViewById(R.id.sv_healthNews_category);
		ListView items = c.get().findViewById(R.id.content_list);
		waitFor(() -> items.getCount() == 10);
		assertEquals("饮食健康", text(c.get(), R.id.tv_title));
		// Going from 10 to 12 rows means the second page held two items, and the hidden footer
		// marks that no further page is offered.
		more(sv);
		waitFor(() -> items.getCount() == 12);
		assertEquals(View.GONE, footer(sv).getVisibility());
		// After the update broadcast the list must fall back to the first page of 10 rather than
		// append to the 12 already shown.
		touchWhile(items, () -> c.get().sendBroadcast(new Intent("update_browser.broadcast.action")));
		waitFor(() -> items.getCount() == 10);
		more(sv);
		waitFor(() -> items.getCount() == 12);
		// 下拉刷新：清空后重新加载第一页
		drag(sv, 100, 200, 300, 300);
		idle(3000);
		waitFor(() -> items.getCount() == 10);

		items.performItemClick(null, 0, 0);
		// The news screen is built from the intent the row click started, and shows the first item
		// of the category.
		NewsContentActivity n = Robolectric.buildActivity(NewsContentActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		assertEquals("早餐要吃好", text(n, R.id.tv_title));
		assertEquals("早餐吃好一天有精神", text(n, R.id.tv_content));

		// 关闭分类页：分类重新加载，刚看过的分类没有未读，分类页不再接收更新
		more(sv);
		waitFor(() -> items.getCount() == 12);
		// Destroying the category screen must reload the categories: the first row loses its badge
		// while the second keeps 3.
		c.destroy();
		waitFor(() -> badge(lv, 0).isEmpty());
		assertEquals("3", badge(lv, 1));
		// Once the category screen is destroyed, the broadcast must leave its old list at 12 rows.
		app().sendBroadcast(new Intent("update_browser.broadcast.action"));
		settle();
		assertEquals(12, items.getAdapter().getCount());
	}

	@Test
	public void unknownCategoryShowsServerError() throws Exception {
		// An unknown category id must end in the server-error toast instead of a list.
		Robolectric.buildActivity(HealthInformationCategoryActivity.class, new Intent().putExtra("categoryId", 99)).setup();
		waitFor(() -> "获取失败，服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
