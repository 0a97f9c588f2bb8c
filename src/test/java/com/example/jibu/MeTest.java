/*
 * Covers the me tab, its exchange-record list and the habit tab against the configured server.
 * Expected scores are read from the server with post and compared with what the screen shows, so
 * the checks follow the server's data for user 1. The record test also rebuilds the record
 * fragment's view to show that rows are not duplicated. It then checks that, after signIn(-1), the
 * tab shows no records, a zero total and no toast.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jibu.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18, 16, 17: the me tab, its exchange records, the habit tab. */
public class MeTest extends AppTest {

	@Test
	public void meShowsScoresOpensEntriesAndReloads() throws Exception {
		MainActivity a = tab(R.id.rbtn_me);
		View v = a.getWindow().getDecorView();
		TextView name = a.findViewById(R.id.tv_userName);
		waitFor(() -> "张伟".equals(name.getText().toString()));
		// The user_info answer carries the user as a JSON string under jsonResult, hence the
		// second parse.
		JSONObject u = new JSONObject(post("user_info", "id=1").getString("jsonResult"));
		int total = u.getInt("totalScore"), current = u.getInt("currentScore");
		assertEquals("总积分：" + total, text(v, R.id.tv_totalScore));
		assertEquals("当前积分：" + current, text(v, R.id.tv_currentScore));
		a.findViewById(R.id.tv_totalScore).performClick();
		// The total-score entry opens ScoreDetailActivity with flag "0" and both scores as int
		// extras; the current-score entry differs only by flag "1".
		Intent i = next(a, ScoreDetailActivity.class);
		assertEquals("0", i.getStringExtra("flag"));
		assertEquals(total, i.getIntExtra("totalScore", -1));
		assertEquals(current, i.getIntExtra("currentScore", -1));
		a.findViewById(R.id.tv_currentScore).performClick();
		assertEquals("1", next(a, ScoreDetailActivity.class).getStringExtra("flag"));
		int[] ids = { R.id.tv_myCircle, R.id.tv_medal, R.id.tv_scoreRank, R.id.tv_microNews };
		Class<?>[] to = { CircleActivity.class, MedalActivity.class, ScoreRankActivity.class, MicroNewsActivity.class };
		// ids and to are parallel arrays: the k-th view must open the k-th activity class.
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			next(a, to[k]);
		}
		// Clearing the name first makes the wait below prove that the update broadcast reloaded
		// the user.
		name.setText("");
		a.sendBroadcast(new Intent("update.me.broadcast.action"));
		waitFor(() -> "张伟".equals(name.getText().toString()));
	}

	@Test
	public void exchangeRecordsOfUserNoneWithoutUser() throws Exception {
		MainActivity me = tab(R.id.rbtn_me);
		ListView lv = me.findViewById(R.id.lv_exchangeRecord);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("运动水杯", text(row, R.id.tv_recordName));
		assertEquals("300积分", text(row, R.id.tv_recordScore));
		assertEquals("瑜伽垫", text(lv.getAdapter().getView(1, null, lv), R.id.tv_recordName));
		// 视图重建：记录不重复
		Fragment f = me.getSupportFragmentManager().findFragmentById(R.id.fl_exchangeRecord);
		// The same fragment's view is rebuilt and its new list read; still two rows after settling
		// shows the reload did not add to the earlier records.
		rebuild(f);
		ListView again = f.getView().findViewById(R.id.lv_exchangeRecord);
		settle();
		assertEquals(2, again.getAdapter().getCount());
		signIn(-1);
		ShadowToast.reset();
		MainActivity a = tab(R.id.rbtn_me);
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_exchangeRecord)).getAdapter().getCount());
		assertEquals("总积分：0", text(a.getWindow().getDecorView(), R.id.tv_totalScore));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void habitListsPunchCardsWithYearGrid() throws Exception {
		ListView lv = tab(R.id.rbtn_action).findViewById(R.id.lv_habit);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// The short idle lets the rows be laid out so that getChildAt(0) is available.
		idle(50);
		// 今年打卡45次：45个图标都显示
		assertEquals(44, ((GridView) lv.getChildAt(0).findViewById(R.id.gv_times_month)).getLastVisiblePosition());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("王强", text(row, R.id.tv_nickname));
		assertEquals("88", text(row, R.id.tv_register_times));
		// The third row's grid has 60 cells while its count text reads 88, so the grid size is not
		// simply that count.
		assertEquals(60, ((GridView) row.findViewById(R.id.gv_times_month)).getAdapter().getCount());
	}
}
