/*
 * Follows the micro-news screens the same way the health test follows its categories, reusing its
 * openedDaysAgo and badge helpers. It checks badges derived from a stored open time, opening a
 * category, a 10-row first page and a one-item second page. It also checks the fall back to 10
 * rows on the update broadcast and the cleared badge after the category screen is destroyed.
 */
package com.example.jibu;

import static com.example.jibu.HealthInformationTest.badge;
import static com.example.jibu.HealthInformationTest.openedDaysAgo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.jibu.activity.MicroNewsActivity;
import com.example.jibu.activity.MicroNewsCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: micro-skills. */
public class MicroNewsTest extends AppTest {

	@Test
	public void categoriesCategoryListAndUpdates() throws Exception {
		// Only the first category gets a stored time, a day old; the badges expected are 2 for it
		// and 3 for the second category, which has none.
		openedDaysAgo("microTimepre1", 1);
		MicroNewsActivity m = Robolectric.buildActivity(MicroNewsActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.lv_fresh_news);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("2", badge(lv, 0));
		assertEquals("3", badge(lv, 1));

		lv.performItemClick(null, 0, 0);
		Intent in = shadowOf(m).getNextStartedActivity();
		assertEquals(MicroNewsCategoryActivity.class.getName(), in.getComponent().getClassName());
		// This screen receives the category as extra id, not categoryId as the health screen does.
		assertEquals(1, in.getIntExtra("id", 0));
		ActivityController<MicroNewsCategoryActivity> c = Robolectric.buildActivity(MicroNewsCategoryActivity.class, in).setup();
		View sv = c.get().findViewById(R.id.sv_microNews_category);
		ListView items = c.get().findViewById(R.id.content_list);
		waitFor(() -> items.getCount() == 10);
		idle(50);
		// 10行都显示
		assertEquals(9, items.getLastVisiblePosition());
		assertEquals("跑步技巧", text(c.get(), R.id.tv_activity_title));
		more(sv);
		// 11 after 10 means the second page held a single item, after which the footer is hidden.
		waitFor(() -> items.getCount() == 11);
		assertEquals(View.GONE, footer(sv).getVisibility());
		touchWhile(items, () -> c.get().sendBroadcast(new Intent("update_browser.broadcast.action")));
		waitFor(() -> items.getCount() == 10);

		// 关闭分类页：分类重新加载，刚看过的分类没有未读
		c.destroy();
		waitFor(() -> badge(lv, 0).isEmpty());
		assertEquals("3", badge(lv, 1));
	}
}
