/*
 * Robolectric tests of the 行情 tab: exchange tabs, price polling while the tab is shown, the 我的自选
 * list with and without login, and the detail screen's 分时, K线 and 交易 tabs. start(intent) builds
 * MainAct, either with null or with the intent Login started, and waits for the four category
 * tabs. tab() switches category, rows() flattens the list into one string for prefix and suffix
 * checks, and open() taps a row and builds the MainTabActivity it starts. Prices change only
 * through server.setPrice, so the expected changes follow from each symbol's previous close.
 */
package com.evnolor.Gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.evnolor.Fuwu.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RealTimeActTest extends AppTestBase {
	private MainAct main;

	/** Starts the app; returns its quote tab once the categories are shown. */
	private RealTimeAct start(Intent intent) {
		// A null intent makes Robolectric build a default intent for MainAct.
		main = Robolectric.buildActivity(MainAct.class, intent).setup().get();
		RealTimeAct rt = (RealTimeAct) main.getCurrentActivity();
		waitFor(() -> screenText(rt.findViewById(R.id.tab_head)).equals("我的自选\n上海黄金交易所\n天津贵金属交易所\n国际市场\n"));
		return rt;
	}

	/** Taps category i and waits until its list starts with shows. */
	private static void tab(RealTimeAct rt, int i, String shows) {
		rt.<android.view.ViewGroup>findViewById(R.id.tab_head).getChildAt(i).performClick();
		waitFor(() -> rows(rt).startsWith(shows));
	}

	/** The rows of the quote list (name, price, change, percent) or, when none, the no-data text. */
	private static String rows(RealTimeAct rt) {
		ListView lv = rt.findViewById(R.id.realtimepage);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			sb.append(screenText(lv.getAdapter().getView(i, null, lv)).replace('\n', ' '));
		// An empty list falls back to the no-data text, for example 暂无数据 or 请先登录.
		return sb.length() > 0 ? sb.toString() : text(rt, R.id.no_data_tv);
	}

	/** Taps row i and opens the detail screen it starts. */
	private static MainTabActivity open(RealTimeAct rt, int i) {
		ListView lv = rt.findViewById(R.id.realtimepage);
		lv.performItemClick(null, i, i);
		Intent next = shadowOf(rt).getNextStartedActivity();
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	@Test
	public void quotesPerExchangeRefreshWhilePolled() {
		RealTimeAct rt = start(null);
		tab(rt, 2, "现货白银 5845.0 15.00 0.26% 现货铂金 230.9 -0.60 -0.26% ");
		assertEquals(2, rt.<ListView>findViewById(R.id.realtimepage).getCount());
		server.setPrice("TJPT", 233.5);
		settle(3000);
		// The shown 230.9 with change -0.60 puts the previous close at 231.5; at 233.5 the change
		// is 2.00, and 2.00 / 231.5 = 0.864% is shown as 0.86%.
		waitFor(() -> rows(rt).endsWith("现货铂金 233.5 2.00 0.86% "));
		main.findViewById(R.id.radio_button1).performClick(); // 资讯: 行情不再刷新
		server.setPrice("TJPT", 240);
		// Settling twice lets any request sent before the tab switch land before the check, so an
		// unchanged price shows that polling stopped.
		settle(3000);
		settle(0);
		assertTrue(rows(rt).endsWith("233.5 2.00 0.86% "));
		main.findViewById(R.id.radio_button0).performClick();
		settle(3000);
		// 240 - 231.5 = 8.50, and 8.50 / 231.5 = 3.672% is shown as 3.67%.
		waitFor(() -> rows(rt).contains("现货铂金 240.0 8.50 3.67% "));
	}

	@Test
	public void ownListAddedRemovedAndKept() {
		start(null);
		Login login = login(USER, PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Restarting MainAct with the intent Login started follows the app's path after a
		// successful login.
		RealTimeAct rt = start(shadowOf(login).getNextStartedActivity());
		waitFor(() -> rows(rt).equals("暂无数据"));
		tab(rt, 1, "黄金T+D");
		for (int i : new int[] { 0, 1, 1 }) { // 加入黄金T+D, 白银T+D, 再删除白银T+D
			MainTabActivity d = open(rt, i);
			d.findViewById(R.id.radio_button3).performClick();
		}
		assertEquals("已删除自选", ShadowToast.getTextOfLatestToast());
		tab(rt, 0, "黄金T+D");
		assertEquals("黄金T+D 452.3 1.50 0.33% ", rows(rt));
		// 重启: 用户和自选从本地重新读出
		ReflectionHelpers.setStaticField(DataModel.DM_User.class, "st_user", null);
		RealTimeAct again = start(null);
		waitFor(() -> rows(again).equals("黄金T+D 452.3 1.50 0.33% "));
	}

	/**
	 * Logged out, 加入自选 opens Login; back from logging in there, it adds the symbol, which 我的自选 lists once.
	 * The detail's 交易 tab trades that symbol and has a back button.
	 */
	@Test
	public void ownListNeedsLogin() {
		RealTimeAct rt = start(null);
		waitFor(() -> rows(rt).equals("请先登录"));
		tab(rt, 1, "黄金T+D");
		ListView lv = rt.findViewById(R.id.realtimepage);
		// Row 2 of this exchange is the symbol later listed as 黄金9999 and requested as AU9999.
		lv.performItemClick(null, 2, 2);
		ActivityController<MainTabActivity> d = Robolectric.buildActivity(MainTabActivity.class,
				shadowOf(rt).getNextStartedActivity()).setup();
		assertNull(click(d.get(), R.id.radio_button3));
		Intent next = shadowOf((Activity) d.get()).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Pausing and stopping the detail, then restarting and resuming it, gives it the lifecycle
		// it would go through while Login covers it.
		d.pause().stop();
		Login login = login(next, USER, PASSWORD);
		waitFor(login::isFinishing);
		d.restart().resume();
		assertEquals("已加入自选", click(d.get(), R.id.radio_button3));
		tab(rt, 0, "黄金9999");
		assertEquals(1, lv.getCount());
		// received keeps the parameters of successfully answered calls in arrival order, so the
		// first getcustomexchangeinfo asked for AU9999 alone.
		assertEquals("AU9999", server.received("getcustomexchangeinfo").get(0).get("symbols"));
		d.get().findViewById(R.id.radio_button2).performClick();
		DealAct deal = (DealAct) d.get().getCurrentActivity();
		waitFor(() -> text(deal, R.id.newsest_price).equals("最新价:451.6"));
		assertEquals("黄金9999", deal.<Spinner>findViewById(R.id.typebt).getSelectedItem());
		assertEquals(View.VISIBLE, deal.findViewById(R.id.fanhui).getVisibility());
		d.pause().stop(); // DealAct.onStop stops the DealTask and the timer
	}

	@Test
	public void quoteOpensDetailTabs() {
		RealTimeAct rt = start(null);
		tab(rt, 3, "国际黄金");
		MainTabActivity d = open(rt, 1);
		// sele_item is static and holds the row tapped last.
		assertEquals("XAG", RealTimeAct.sele_item.symbol);
		assertEquals("国际白银", d.getCurrentActivity().getIntent().getStringExtra("name"));
		assertEquals("XAG", ((Fenshi) d.getCurrentActivity()).getIntent().getStringExtra("symobl"));
		d.findViewById(R.id.radio_button1).performClick();
		assertEquals("XAG", ((Kxian) d.getCurrentActivity()).getIntent().getStringExtra("symobl"));
		d.findViewById(R.id.radio_button2).performClick();
		assertTrue(d.getCurrentActivity() instanceof DealAct);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // DealAct的计时器第一次触发
		assertEquals("分时\nK线\n交易\n加入自选\n", screenText(d.findViewById(R.id.main_tab1)));
	}
}
