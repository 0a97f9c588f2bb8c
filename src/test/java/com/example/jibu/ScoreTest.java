/*
 * Tests the medal grid, the score-detail screen and the score-rank screen. Ranks and page sizes
 * are read from the server with post where possible, so the screens are checked against the
 * server's own data. The rank test depends on its order: it first shows that picking a city before
 * any location opens no dialog, then sets a location. It then covers the day and week tabs and the
 * province and city pickers, which are driven by drags that update the buttons at once, each pick
 * followed by a refresh.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.jibu.activity.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13, 14, 15: medals, score detail, score rank. */
public class ScoreTest extends AppTest {

	@Test
	public void medalsOwnedOpaqueOthersFaded() throws Exception {
		GridView gv = Robolectric.buildActivity(MedalActivity.class).setup().get().findViewById(R.id.gv_medal);
		waitFor(() -> gv.getAdapter() != null);
		assertEquals(6, gv.getAdapter().getCount());
		// Medals at positions 0, 1 and 3 are owned and drawn fully opaque; the rest are faded to
		// alpha 0.3, compared within 0.01.
		for (int i = 0; i < 6; i++)
			assertEquals(i == 0 || i == 1 || i == 3 ? 1f : 0.3f, gv.getAdapter().getView(i, null, gv).getAlpha(), 0.01f);
		assertEquals("万步达人", text(gv.getAdapter().getView(1, null, gv), R.id.tv_medalName));
	}

	@Test
	public void scoreDetailSwitchesAndPages() throws Exception {
		// flag "0" opens on the total score; the button then switches the same two text views to
		// the current score.
		Intent in = new Intent(app(), ScoreDetailActivity.class).putExtra("flag", "0").putExtra("totalScore", 1260)
				.putExtra("currentScore", 860);
		ScoreDetailActivity a = Robolectric.buildActivity(ScoreDetailActivity.class, in).setup().get();
		View d = a.getWindow().getDecorView();
		assertEquals("总积分", text(d, R.id.tv_scoreName));
		assertEquals("1260", text(d, R.id.tv_score));
		a.findViewById(R.id.btn_currentScore).performClick();
		assertEquals("当前积分", text(d, R.id.tv_scoreName));
		assertEquals("860", text(d, R.id.tv_score));
		ListView lv = a.findViewById(R.id.content_list);
		View footer = footer(a.findViewById(R.id.sv_scoreDetail));
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The size of page 2 is asked of the server directly, so the expected count after paging
		// is 10 plus that size.
		int more = new JSONArray(post("user_scoreDetail", "id=1&page=2").getString("jsonResult")).length();
		assertTrue(more > 0);
		footer.performClick();
		idle(3000);
		waitFor(() -> lv.getAdapter().getCount() == 10 + more);
		assertEquals(View.GONE, footer.getVisibility());
	}

	/**
	 * Asks user_score for user 1 in region with queryType type, 0 for the day and 1 for the week
	 * as used below, and returns orderPosition from inside jsonResult as text to compare with
	 * tv_rank.
	 */
	static String rank(String region, int type) throws Exception {
		JSONObject r = post("user_score", region + "&id=1&queryType=" + type);
		return String.valueOf(new JSONObject(r.getString("jsonResult")).getInt("orderPosition"));
	}

	static void drag(View v, int items) {
		// Converts items rows of 40 dp to pixels, negative so a positive count drags upward; with
		// density 2, items 1 gives dy -80 and a drag from y 300 to 220, while items -2 gives +160
		// and drags the other way.
		int dy = (int) (-items * 40 * v.getResources().getDisplayMetrics().density);
		drag(v, 300, 300 + dy, 300 + dy);
	}

	static View dialog() {
		// The picker views belong to the most recent dialog's window, not to the activity.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void scoreRankOwnRankTabsAndRegionPickers() throws Exception {
		// 还没有位置：城市无从选起
		Robolectric.buildActivity(ScoreRankActivity.class).setup().get().findViewById(R.id.bt_city).performClick();
		// Without a location the city button opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		locate();

		ScoreRankActivity a = Robolectric.buildActivity(ScoreRankActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		ListView lv = a.findViewById(R.id.content_list);
		// The expected day and week ranks for Beijing are read from the server before the screen
		// is awaited.
		String bj = "province=北京市&city=北京市", day = rank(bj, 0), week = rank(bj, 1);
		waitFor(() -> day.equals(text(v, R.id.tv_rank)) && lv.getAdapter().getCount() == 2);
		assertEquals("2", day);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_rank).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_noRank).getVisibility());
		assertEquals("李娜", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
		touchWhile(lv, () -> a.findViewById(R.id.rbt_weekRank).performClick());
		waitFor(() -> week.equals(text(v, R.id.tv_rank)) && lv.getAdapter().getCount() == 2);
		assertEquals("1", week);
		assertEquals("张伟", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));

		a.findViewById(R.id.bt_province).performClick();
		drag(dialog().findViewById(R.id.pv_province), 1);
		// One row down the province picker changes both buttons at once, to the next province and
		// its first city, before bt_done is pressed.
		assertEquals("广东省", text(v, R.id.bt_province));
		assertEquals("广州市", text(v, R.id.bt_city));
		dialog().findViewById(R.id.bt_done).performClick();
		// 只选了省份：刷新按该省第一个城市排名
		drag(a.findViewById(R.id.sv_scoreRank), 100, 200, 300, 300);
		idle(3000);
		// After the pull-down with only the province chosen, the list holds the single ranked user
		// of that province's first city.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("刘洋", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
		a.findViewById(R.id.bt_city).performClick();
		View pv = dialog().findViewById(R.id.pv_city);
		drag(pv, 2);
		assertEquals("深圳市", text(v, R.id.bt_city));
		// Dragging back two rows returns to the first city, so the final pick equals the city
		// shown before the city dialog.
		drag(pv, -2);
		assertEquals("广州市", text(v, R.id.bt_city));
		touchWhile(lv, () -> dialog().findViewById(R.id.bt_done).performClick());
		// In that city user 1 has no rank, so rl_noRank replaces rl_rank while the list still
		// shows its one entry.
		waitFor(() -> a.findViewById(R.id.rl_noRank).getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.rl_rank).getVisibility());
		assertEquals("刘洋", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
	}
}
