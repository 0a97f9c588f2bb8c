/*
 * Drives the ride side of the main screen and the ranking screens against the configured server.
 * The ride test checks totals shown with two decimals and starts a ride. It waits for the server
 * to hold a new dynamic carrying the located address, then clears a total and expects the run-end
 * broadcast to reload it. The rank test collects the intents from the walk and ride entries,
 * flagged 10 and 12, and builds a ranking screen from each.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jibu.activity.JibuRankActivity;
import com.example.jibu.activity.MainActivity;
import com.example.jibu.activity.MyRecordActivity;
import com.example.jibu.activity.RunActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: ride totals, start a ride, reload; job 4: rank and my record entries, today's rankings. */
public class RideRankTest extends AppTest {

	/** the screen opened by a click, checked for its class and flag */
	private static Intent opens(Activity a, int id, Class<?> to, int flag) {
		// next requires the started activity to be of class to; a missing flag extra reads as 0
		// and so fails any nonzero expectation.
		a.findViewById(id).performClick();
		Intent i = next(a, to);
		assertEquals(flag, i.getIntExtra("flag", 0));
		return i;
	}

	/** the newest dynamic on the server */
	private static JSONObject newestDynamic() throws Exception {
		// Ids are probed upward from 2 until dynamic_detail stops answering 200, so id ends at the
		// last of a consecutive run from 1; for example, with ids 1 to 5 present, probing 6 fails
		// and 5 is returned.
		int id = 1;
		while (post("dynamic_detail", "userId=1&dynamicId=" + (id + 1)).getInt("jsonStatus") == 200)
			id++;
		return new JSONObject(post("dynamic_detail", "userId=1&dynamicId=" + id).getString("jsonResult"));
	}

	/** the rows of today's ranking opened by the intent, as "name value unit" */
	private static List<String> ranking(Intent i) throws Exception {
		ListView lv = Robolectric.buildActivity(JibuRankActivity.class, i).setup().get().findViewById(R.id.lv_jibuRank);
		ListAdapter ad = lv.getAdapter();
		// The adapter fills asynchronously; any row count above zero is taken as loaded.
		waitFor(() -> ad.getCount() > 0);
		List<String> rows = new ArrayList<>();
		// Each row is read from a freshly built adapter view, with name, value and unit joined by
		// single spaces.
		for (int p = 0; p < ad.getCount(); p++) {
			View r = ad.getView(p, null, lv);
			rows.add(text(r, R.id.tv_rank_userName) + " " + text(r, R.id.tv_rank_steps) + " " + text(r, R.id.tv_rank_bu));
		}
		return rows;
	}

	@Test
	public void rideShowsTotalsStartsARideAndReloads() throws Exception {
		// The dynamic posted at ride start is expected to carry the address, so a position is set
		// up before the screen is built.
		locate();

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View s = a.getWindow().getDecorView();
		a.findViewById(R.id.rb_ride).performClick();
		waitFor(() -> "12.50".equals(text(s, R.id.tv_totalKmRide)));
		assertTrue(a.findViewById(R.id.btn_beginRide).isShown());
		assertFalse(a.findViewById(R.id.circleBar_Inner).isShown());
		assertEquals("12.50", text(s, R.id.tv_distanceRide));
		assertEquals("380.00", text(s, R.id.tv_caloriesRide));
		assertEquals("00:45:00", text(s, R.id.tv_timerRide));

		opens(a, R.id.btn_beginRide, RunActivity.class, 102);
		// newestDynamic is queried again on every check because the ride's dynamic is created
		// asynchronously; userId 1 and type 8 then identify it.
		waitFor(() -> "北京市长安街".equals(newestDynamic().getString("content")));
		assertEquals(1, newestDynamic().getInt("userId"));
		assertEquals(8, newestDynamic().getInt("dynamicTypeId"));

		((TextView) a.findViewById(R.id.tv_totalKmRide)).setText("");
		a.sendBroadcast(new Intent("runing.end.broadcast.action"));
		waitFor(() -> "12.50".equals(text(s, R.id.tv_totalKmRide)));
	}

	@Test
	public void rankAndRecordEntriesOpenTodaysRankings() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		opens(a, R.id.iv_myRecord, MyRecordActivity.class, 10);
		// Walking entries pass flag 10; after switching to the ride tab the matching entries pass
		// 12.
		Intent walk = opens(a, R.id.iv_rank, JibuRankActivity.class, 10);
		a.findViewById(R.id.rb_ride).performClick();
		settle();
		opens(a, R.id.iv_myRecordRide, MyRecordActivity.class, 12);
		Intent ride = opens(a, R.id.iv_rankRide, JibuRankActivity.class, 12);

		// Only the top row of the walk ranking is checked, while the ride ranking is checked in
		// full, ordered by distance from largest to smallest.
		assertEquals("李娜 9100 步", ranking(walk).get(0));
		assertEquals(Arrays.asList("刘洋 20.1 公里", "张伟 12.5 公里", "李娜 6.4 公里"), ranking(ride));
	}
}
