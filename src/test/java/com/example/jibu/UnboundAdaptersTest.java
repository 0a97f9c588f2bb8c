/*
 * Builds the dynamic, member and exchange-detail adapters directly from hand-made entities and
 * checks the rows they produce. Each row comes from getView with a null convert view and a plain
 * ListView parent, so every call inflates a fresh row.
 */
package com.example.jibu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.jibu.adapter.*;
import com.example.jibu.entity.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 19: the adapters no screen binds. */
public class UnboundAdaptersTest extends AppTest {

	@Test
	public void dynamicMemberAndProductRows() {
		ListView lv = new ListView(app());
		String time = "2024-05-06 07:08:09";
		// p is a person dynamic of type 1 with two icons, and s a system dynamic of type 2; by
		// that type the row shows either rl_personDynamic or rl_system.
		Dynamic p = new Dynamic(), s = new Dynamic();
		p.setDynamicTypeId(1);
		p.setContent("今天走了一万步");
		p.setCreateTime(time);
		p.setIconList(Arrays.asList("a.png", "b.png"));
		s.setDynamicTypeId(2);
		s.setContent("张伟完成了今天的目标一万步获得积分");
		s.setCreateTime(time);
		s.setIconList(Arrays.asList("sys.png"));
		DynamicListViewAdapter da = new DynamicListViewAdapter(app(), Arrays.asList(p, s));
		View r = da.getView(0, null, lv);
		assertEquals(View.VISIBLE, r.findViewById(R.id.rl_personDynamic).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.rl_system).getVisibility());
		assertEquals(2, ((GridView) r.findViewById(R.id.gv_publicshare_icon)).getAdapter().getCount());
		assertEquals("今天走了一万步", text(r, R.id.tv_publicshare_cotent));
		r = da.getView(1, null, lv);
		assertEquals(View.VISIBLE, r.findViewById(R.id.rl_system).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.rl_personDynamic).getVisibility());
		// The system content is split across two views: the leading sentence goes to
		// tv_systemContent and the trailing 获得积分 to tv_systemContent2.
		assertEquals("张伟完成了今天的目标一万步", text(r, R.id.tv_systemContent));
		assertEquals("获得积分", text(r, R.id.tv_systemContent2));
		assertEquals("积步", text(r, R.id.tv_sysytemName));
		// Asking for the row again after changing the content shows that text without that
		// trailing part fills only the first view and leaves the second empty.
		s.setContent("目标达成");
		r = da.getView(1, null, lv);
		assertEquals("目标达成", text(r, R.id.tv_systemContent));
		assertEquals("", text(r, R.id.tv_systemContent2));

		User m = new User(), f = new User();
		// Gender codes M and F are shown as 男 and 女, and the total score gets a 分 suffix.
		m.setGender("M");
		m.setTotalScore(320);
		m.setCreateTime(time);
		f.setGender("F");
		f.setCreateTime(time);
		MemberListViewAdapter ma = new MemberListViewAdapter(app(), Arrays.asList(m, f), 1);
		r = ma.getView(0, null, lv);
		assertEquals("男", text(r, R.id.tv_memberGender));
		assertEquals("320分", text(r, R.id.tv_memberScore));
		assertEquals("女", text(ma.getView(1, null, lv), R.id.tv_memberGender));

		ExchangeDetail e = new ExchangeDetail();
		e.setName("瑜伽垫");
		e.setScore(500);
		e.setBuyMemberCount(30);
		// Score and buy count are shown as bare numbers, unlike the member row's 分 suffix.
		r = new ExchangeDetailAdapter(app(), Arrays.asList(e)).getView(0, null, lv);
		assertEquals("瑜伽垫", text(r, R.id.tv_exchangeDetailTitle));
		assertEquals("500", text(r, R.id.tv_exchangeTotalPoints));
		assertEquals("30", text(r, R.id.tv_exchangeNumber));
	}
}
