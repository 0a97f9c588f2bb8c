/*
 * Robolectric tests for the activities tab of MainActivity. The first test opens the tab with no
 * location. It checks the banner and the unfiltered list, taps the banner six times to confirm
 * each ad opens its target, loads one more page and rebuilds the fragment's view. The second test
 * sets a location first. It then checks the city title, the best-activity entry, paging,
 * pull-to-refresh, and a reload broadcast arriving while a finger rests on the list.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jibu.activity.*;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: the activities tab. */
public class ActivityFragmentTest extends AppTest {

	@Test
	public void bannerOpensEveryAdTypeAndNoCityListsAll() throws Exception {
		MainActivity a = tab(R.id.rbtn_activity);
		View ad = a.findViewById(R.id.ad_view), sv = a.findViewById(R.id.sv_activity);
		ListView lv = a.findViewById(R.id.content_list);
		// Waits until the placeholder image hides and the list count reaches 10.
		waitFor(() -> a.findViewById(R.id.iv_activity).getVisibility() == View.GONE && lv.getCount() == 10);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("同城活动", ((TextView) a.findViewById(R.id.tv_local_city)).getText().toString());
		// Both arrays are indexed by the banner page at each tap. Index 0 is the web ad, checked
		// by action and data instead.
		Class<?>[] to = { null, TopicActivity.class, ActivityDetailActivity.class, ChallengeDetailActivity.class,
				AddThisCircleActivity.class, ExchangeDetailActivity.class };
		int[] ids = { 0, 1, 2, 1, 3, 1 };
		idle(10);
		for (int i = 0; i < 6; i++) {
			// DOWN and UP at the same y act as a tap on the page currently shown.
			drag(ad, 100, 100);
			idle(10);
			Intent in = shadowOf(a).getNextStartedActivity();
			if (i == 0) {
				assertEquals(Intent.ACTION_VIEW, in.getAction());
				assertEquals("https://www.example.com/", in.getDataString());
			} else {
				assertEquals(to[i].getName(), in.getComponent().getClassName());
				assertEquals(ids[i], in.getIntExtra("objectId", -1));
				assertEquals(13, in.getIntExtra("flag", 0));
			}
			// Three seconds of looper time advance the banner one page before the next tap.
			idle(3000);
		}
		// 没有城市：不按城市筛选
		more(sv);
		// Tapping the footer of a list with no city adds 3 rows.
		waitFor(() -> lv.getCount() == 13);

		// 视图重建：列表从第一页重载，轮播不重复
		Fragment f = ReflectionHelpers.getField(a, "activityFragment");
		rebuild(f);
		ListView again = f.getView().findViewById(R.id.content_list);
		ViewPager pager = (ViewPager) ((ViewGroup) f.getView().findViewById(R.id.ad_view)).getChildAt(0);
		waitFor(() -> again.getCount() == 10 && pager.getAdapter() != null);
		// Six pages after the rebuild means the ads were not appended a second time.
		assertEquals(6, pager.getAdapter().getCount());
	}

	@Test
	public void cityListPagesRefreshesAndReloads() throws Exception {
		locate();
		MainActivity a = tab(R.id.rbtn_activity);
		View sv = a.findViewById(R.id.sv_activity);
		ListView lv = a.findViewById(R.id.content_list);
		TextView best = a.findViewById(R.id.tv_activity_best_title);
		waitFor(() -> lv.getCount() == 10 && "香山健步走".equals(best.getText().toString()));
		assertEquals("同城活动：北京市", ((TextView) a.findViewById(R.id.tv_local_city)).getText().toString());
		// With more pages left, the footer is shown with its idle text.
		assertEquals(View.VISIBLE, footer(sv).getVisibility());
		assertEquals("查看更多", ((TextView) footer(sv)).getText().toString());

		a.findViewById(R.id.rl_activity_best).performClick();
		Intent in = next(a, ActivityDetailActivity.class);
		assertEquals(2, in.getIntExtra("id", 0));
		a.findViewById(R.id.rl_activity_more).performClick();
		next(a, MoreActivity.class);

		more(sv);
		waitFor(() -> lv.getCount() == 11);
		// The footer hides once the last page is in.
		assertEquals(View.GONE, footer(sv).getVisibility());
		// 下拉刷新：清空后重新加载第一页
		drag(sv, 100, 200, 300, 300);
		idle(3000);
		waitFor(() -> lv.getCount() == 10);
		more(sv);
		waitFor(() -> lv.getCount() == 11);
		// The broadcast's reload must clear the list back to 10 rows even though a finger is down
		// on a row.
		touchWhile(lv, () -> a.sendBroadcast(new Intent("activity_sign.broadcast.action")));
		// After the reload the footer is visible again for paging.
		waitFor(() -> lv.getCount() == 10 && footer(sv).getVisibility() == View.VISIBLE);
	}
}
