package com.evnolor.Gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnolor.Fuwu.Login;
import com.evnolor.Fuwu.fenxishi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DealActTest extends AppTestBase {
	private ActivityController<MainAct> main;

	/** MainAct's 交易 tab, logged out: it says so and 下单 opens Login; logged in there, back to the tab. */
	private DealAct openLoggedIn() {
		main = Robolectric.buildActivity(MainAct.class).setup();
		main.get().findViewById(R.id.radio_button2).performClick();
		DealAct d = (DealAct) main.get().getCurrentActivity();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.deal_it).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("backable", 0));
		main.pause().stop();
		Login login = login(intent, USER, PASSWORD);
		waitFor(login::isFinishing);
		main.restart().resume();
		waitFor(() -> text(d, R.id.newsest_price).equals("最新价:452.3"));
		return d;
	}

	@After
	public void leave() {
		if (main != null)
			main.pause().stop().destroy(); // DealAct.onStop stops the DealTask and the timer
	}

	private static ListView list(DealAct d) {
		return d.findViewById(R.id.itdeal__list);
	}

	private static String row(DealAct d, int i) {
		return screenText(list(d).getAdapter().getView(i, null, list(d)));
	}

	private JSONObject posted(int i) throws Exception {
		waitFor(() -> server.received("addtradinglist").size() > i);
		return new JSONObject(server.received("addtradinglist").get(i).get("tradingrecods")).getJSONObject("1")
				.getJSONArray("userTradeinfo").getJSONObject(0);
	}

	/** Lots typed in the 手数 dialog and confirmed. */
	private static void lots(DealAct d, String n) {
		lots(d, n, DialogInterface.BUTTON_POSITIVE);
		assertEquals(n, text(d, R.id.shoushu_text));
	}

	/** Lots typed in the 手数 dialog, then one of its buttons pressed. */
	private static void lots(DealAct d, String n, int button) {
		d.findViewById(R.id.shoushu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.num)).setText(n);
		dialog.getButton(button).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	private static void dealIt(DealAct d, String refused) {
		d.findViewById(R.id.deal_it).performClick();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyLotsThenSellFromHoldList() throws Exception {
		DealAct d = openLoggedIn();
		assertEquals("黄金T+D", ((Spinner) d.findViewById(R.id.typebt)).getSelectedItem());
		assertEquals(android.view.View.GONE, d.findViewById(R.id.fanhui).getVisibility());
		assertEquals("100000.0", text(d, R.id.keyong));
		d.findViewById(R.id.shoushu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最多可买4421手", ((TextView) dialog.findViewById(R.id.max_number_tv)).getText().toString());
		EditText num = dialog.findViewById(R.id.num);
		num.setText("99999");
		assertEquals("999", num.getText().toString());
		assertEquals("不能大于最大平仓数", ShadowToast.getTextOfLatestToast());
		lots(d, "4421"); // margin 4421 * 452.3 * 0.1 is more than the funds
		dealIt(d, "超过所持有目前的金额");
		assertEquals(0, list(d).getCount());
		lots(d, "2");
		lots(d, "3", DialogInterface.BUTTON_NEGATIVE); // 取消, and 确定 on no count, keep the 2 that 下单 trades
		lots(d, "0", DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", text(d, R.id.shoushu_text));
		d.findViewById(R.id.deal_it).performClick();
		assertEquals("99909.5", text(d, R.id.keyong));
		assertEquals("100814.1", text(d, R.id.quanyi));
		assertEquals(1, list(d).getCount());
		assertTrue(row(d, 0).startsWith("黄金T+D 买多\n2\n452.30\n"));
		JSONObject t = posted(0);
		assertEquals("AUTD 2 1 1 452.3", t.getString("symbol") + " " + t.getInt("trading_number") + " "
				+ t.getInt("trading_type") + " " + t.getInt("trading_buytype") + " " + t.getDouble("trading_price"));

		d.findViewById(R.id.sell_out).performClick();
		dealIt(d, "请先在持仓列表里面选择该类型的买入交易");
		d.findViewById(R.id.hold_list).performClick();
		list(d).performItemClick(null, 0, 0);
		lots(d, "3");
		dealIt(d, "超过其最大手数");
		list(d).performItemClick(null, 0, 0);
		d.findViewById(R.id.deal_it).performClick();
		assertEquals(0, list(d).getCount());
		assertEquals("100000.0", text(d, R.id.keyong));
		d.findViewById(R.id.deal_list).performClick();
		assertEquals(2, list(d).getCount());
		assertTrue(row(d, 0).startsWith("黄金T+D 卖出\n2\n"));
		assertEquals(2, posted(1).getInt("trading_buytype"));
		assertEquals(2, server.received("addtradinglist").size());
		// a dealt row's lots, shown on tapping it, are what 下单 trades; 看行情 shows that quote's rise as a rise
		lots(d, "1");
		list(d).performItemClick(null, 0, 0);
		d.findViewById(R.id.buy_in).performClick();
		d.findViewById(R.id.deal_it).performClick();
		assertEquals(2, posted(2).getInt("trading_number"));
		d.findViewById(R.id.lianghua).performClick();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("1.50/0.00", text(tabs.getCurrentActivity(), R.id.it_chang));
	}

	/** Refused the symbol list, the screen asks again only every 5 s, and rows and the lots box wait for prices. */
	@Test
	public void refusedSymbolListIsAskedForAgainLater() {
		openLoggedIn().findViewById(R.id.deal_it).performClick(); // a dealt row
		main.pause().stop().destroy();
		server.refuse("getexchangetradinglist");
		main = Robolectric.buildActivity(MainAct.class).setup();
		main.get().findViewById(R.id.radio_button2).performClick();
		DealAct d = (DealAct) main.get().getCurrentActivity();
		waitFor(() -> server.refuse("getexchangetradinglist") > 0);
		settle(0);
		assertEquals(1, server.refuse("getexchangetradinglist"));
		list(d).performItemClick(null, 0, 0);
		assertEquals("正在加载价格信息", click(d, R.id.shoushu));
	}

	/** While 交易 polls its prices, other background work goes on: an analyst's head image loads. */
	@Test
	public void priceLoopLeavesOtherTasksRunning() {
		openLoggedIn();
		fenxishi f = Robolectric.buildActivity(fenxishi.class, new Intent().putExtra("adminid", 1)).setup().get();
		waitFor(() -> ((ImageView) f.findViewById(R.id.headimg)).getDrawable() != null);
	}

	@Test
	public void scanClosesPositionsThatLostTheirMarginAfterReturning() throws Exception {
		DealAct d = openLoggedIn();
		d.findViewById(R.id.deal_it).performClick(); // 1 lot 黄金T+D long
		((Spinner) d.findViewById(R.id.typebt)).setSelection(1);
		waitFor(() -> text(d, R.id.newsest_price).equals("最新价:5826.0"));
		d.findViewById(R.id.deal_it).performClick(); // 1 lot 白银T+D long
		d.findViewById(R.id.hold_list).performClick();
		// leaving the screen and coming back (onRestart) shows each deal once, still in the hold list
		main.pause().stop().restart().resume();
		assertEquals(2, list(d).getCount());
		// 黄金T+D loses more than its margin, 白银T+D less; the price polling goes on after the return
		server.setPrice("AUTD", 400);
		server.setPrice("AGTD", 5800);
		waitFor(() -> text(d, R.id.newsest_price).equals("最新价:5800.0"));
		DataModel.DM_DealInfo info = ReflectionHelpers.getField(d, "itData");
		info.mhander.sendEmptyMessage(201412);
		waitFor(() -> list(d).getCount() == 1);
		assertTrue(row(d, 0).startsWith("白银T+D 买多"));
		d.findViewById(R.id.deal_list).performClick();
		assertEquals(3, list(d).getCount());
		assertTrue(row(d, 0).startsWith("黄金T+D 卖出\n1\n400.00\n"));
		assertEquals("AUTD 2", posted(2).getString("symbol") + " " + posted(2).getInt("trading_buytype"));
	}
}
