/*
 * Tests the comment-message detail screen and the exchange detail screen. The first test checks
 * the loaded message, the empty-content guard and a successful reply. It then points jibu.server
 * at a socket that never answers, to show that the progress dialog stays up until about 10 seconds
 * and then closes with the timeout toast. The second test opens an item by id and another through
 * flag 13, where objectId wins over id. It follows the exchange button, fetches the product page
 * over HTTP, and checks the error toast for an unknown id.
 */
package com.example.jibu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import com.example.jibu.activity.*;
import com.example.jibu.util.HttpUtil;

import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-12: comment message, exchange detail. */
public class MessageExchangeTest extends AppTest {

	@Test
	public void commentMessageDetailReplyAndTimeout() throws Exception {
		Intent it = new Intent(app(), DynamicMessageInfoActivity.class).putExtra("commentId", 1);
		DynamicMessageInfoActivity a = Robolectric.buildActivity(DynamicMessageInfoActivity.class, it).setup().get();
		// A non-empty sharer name is taken as the sign that the detail has loaded.
		waitFor(() -> !text(a, R.id.tv_share_userName).isEmpty());
		assertEquals("李娜", text(a, R.id.tv_fromUserName));
		assertEquals("太厉害了，一起跑吧", text(a, R.id.tv_messageContent));
		assertEquals("张伟", text(a, R.id.tv_share_userName));
		// The zan, comment and love counts are joined with spaces so one assertion checks all
		// three.
		assertEquals("12 1 5", text(a, R.id.tv_share_zanCount) + " " + text(a, R.id.tv_share_commentCount) + " "
				+ text(a, R.id.tv_share_loveCount));
		assertEquals(2, ((GridView) a.findViewById(R.id.gv_share_icon)).getAdapter().getCount());

		// tv_send reveals the reply area; sending empty text must only toast and never open a
		// progress dialog.
		a.findViewById(R.id.tv_send).performClick();
		assertTrue(a.findViewById(R.id.scrollView1).isShown());
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("亲，内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		EditText et = a.findViewById(R.id.et_message);
		et.setText("你好");
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 服务器不回答：10秒后关闭进度框并提示
		String server = System.getProperty("jibu.server");
		// Port 0 lets the system choose a free port; the socket is bound but never accepts, so the
		// request gets no reply.
		try (ServerSocket mute = new ServerSocket(0)) {
			System.setProperty("jibu.server", "http://127.0.0.1:" + mute.getLocalPort());
			et.setText("你好");
			a.findViewById(R.id.btn_send).performClick();
			settle();
			// Idling to 9900 ms and then to 10100 ms brackets a 10-second timeout: the dialog is
			// still showing just before and has closed just after.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("请求超时,请重试！", ShadowToast.getTextOfLatestToast());
		} finally {
			// jibu.server is a process-wide property, so the earlier address is put back even when
			// an assertion fails.
			System.setProperty("jibu.server", server);
		}
	}

	@Test
	public void exchangeDetailPicturesExchangeAndUnknown() throws Exception {
		Intent it = new Intent(app(), ExchangeDetailActivity.class).putExtra("id", 1);
		Activity a = Robolectric.buildActivity(ExchangeDetailActivity.class, it).setup().get();
		waitFor(() -> !text(a, R.id.tv_title_exchange).isEmpty());
		assertEquals("运动水杯 300 56", text(a, R.id.tv_title_exchange) + " " + text(a, R.id.tv_total_points_exchange) + " "
				+ text(a, R.id.tv_number_exchange));
		// Opened by plain id, the item shows the ad_view banner and hides the single image; the
		// flag-13 entry below shows the reverse.
		assertTrue(a.findViewById(R.id.ad_view_exchange).isShown());
		assertFalse(a.findViewById(R.id.iv_exchange).isShown());

		// 广告进入：flag 13 时用 objectId
		it = new Intent(app(), ExchangeDetailActivity.class).putExtra("flag", 13).putExtra("objectId", 2).putExtra("id", 3);
		// With flag 13 the screen loads objectId 2 rather than id 3, as the title and the id
		// passed on both confirm.
		Activity b = Robolectric.buildActivity(ExchangeDetailActivity.class, it).setup().get();
		waitFor(() -> !text(b, R.id.tv_title_exchange).isEmpty());
		assertEquals("计步手环", text(b, R.id.tv_title_exchange));
		assertTrue(b.findViewById(R.id.iv_exchange).isShown());
		assertFalse(b.findViewById(R.id.ad_view_exchange).isShown());
		b.findViewById(R.id.bt_exchange).performClick();
		// The exchange button passes id, name and the product page url to ExchangeInfoActivity and
		// finishes this screen, which is checked at the end.
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(ExchangeInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("id", 0));
		assertEquals("计步手环", next.getStringExtra("name"));
		// 商品详情页：配置的服务器上，由商品的url给出
		String page = HttpUtil.getServer() + "/hirun/api/product_info?id=2";
		assertEquals(page, shadowOf((WebView) b.findViewById(R.id.wv_product_detail)).getLastLoadedUrl());
		assertEquals(page, next.getStringExtra("url"));
		try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response as one string.
			String html = in.useDelimiter("\\A").next();
			assertTrue(html.contains("计步手环") && html.contains("1200") && html.contains("记录每天的步数"));
		}
		assertTrue(b.isFinishing());

		// Id 99 takes the error path, which ends in the server-error toast.
		it = new Intent(app(), ExchangeDetailActivity.class).putExtra("id", 99);
		Robolectric.buildActivity(ExchangeDetailActivity.class, it).setup();
		waitFor(() -> "获取失败，服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
