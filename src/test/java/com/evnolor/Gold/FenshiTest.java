/*
 * Tests the Fenshi page of a quote's detail screen: its quote fields, the close-price line built
 * from the kline reply, and price polling that stops once the K线 tab is shown. openDetail, which
 * KxianTest also uses, waits first for the tab heads and then for the rows, since both come from
 * server replies. It then builds MainTabActivity from the intent the row tap started.
 */
package com.evnolor.Gold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class FenshiTest extends AppTestBase {

	/** Taps the first row (黄金T+D, AUTD) of RealTimeAct's 上海黄金交易所 tab and opens the MainTabActivity it starts. */
	static MainTabActivity openDetail() {
		RealTimeAct rt = Robolectric.buildActivity(RealTimeAct.class).setup().get();
		LinearLayout head = rt.findViewById(R.id.tab_head);
		waitFor(() -> head.getChildCount() > 1);
		head.getChildAt(1).performClick();
		ListView list = rt.findViewById(R.id.realtimepage);
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(MainTabActivity.class, shadowOf(rt).getNextStartedActivity()).setup().get();
	}

	/**
	 * Six fields joined in a fixed order with single spaces let one string check the whole quote.
	 */
	private static String quote(Fenshi f) {
		String s = "";
		for (int id : new int[] { R.id.it_deal_p, R.id.it_chang, R.id.zuoshou, R.id.it_open, R.id.it_hight, R.id.it_low })
			s += text(f, id) + " ";
		return s.trim();
	}

	@Test
	public void showsQuoteAndCloseLineAndRefreshesWhilePolled() {
		MainTabActivity tabs = openDetail();
		Fenshi f = (Fenshi) tabs.getCurrentActivity();
		assertEquals("黄金T+D", text(f, R.id.title));
		assertEquals("452.30 1.50/0.00 450.80 451.20 453.10 450.20", quote(f));

		// The chart exists only after the kline reply, so the test waits for machart before
		// reading its fields by reflection.
		waitFor(() -> f.machart != null);
		assertEquals("1 AUTD", server.received("getklinelist").get(0).get("klinetype") + " " + server.received("getklinelist").get(0).get("symbol"));
		List<LineEntity> lines = ReflectionHelpers.getField(f.machart, "lineData");
		List<Float> closes = lines.get(0).getLineData();
		// 120 closes, the last of them equal to the current price.
		assertEquals(120, closes.size());
		assertEquals(452.30f, closes.get(119), 0.001); // the last bar closes at the current price
		float min = Collections.min(closes), max = Collections.max(closes);
		assertEquals(min, f.machart.getMinValue(), 0);
		// The top of the scale is the highest close plus a ninth of the range. With closes from
		// 450 to 459 the top is 460.
		assertEquals(max + (max - min) / 9, f.machart.getMaxValue(), 0.001);
		List<String> y = ReflectionHelpers.getField(f.machart, "axisYTitles"); // min, then min plus 1 to 10 steps
		assertEquals(11, y.size());
		// The second label is one step, a ninth of the range, above the minimum, within a
		// tolerance of a twentieth of the range.
		assertEquals(min + (max - min) / 9, Float.parseFloat(y.get(1)), (max - min) / 20);
		assertEquals(max, Float.parseFloat(y.get(9)), 0.05); // each label at its gridline: the 10th step is the top

		server.setPrice("AUTD", 460.5);
		// settle(3000) moves the looper clock three seconds so the polling timer fires. waitFor
		// then lets the reply reach the screen.
		settle(3000);
		waitFor(() -> text(f, R.id.it_deal_p).equals("460.5"));
		// After the refresh the price fields drop the two-decimal padding of the first fill. The
		// change keeps it: 460.5 − 450.8 gives 9.70, and 9.7 / 450.8 rounds to 0.02.
		assertEquals("460.5 9.70/0.02 450.8 451.2 460.5 450.2", quote(f));

		// K线 tab shown: 分时 polls no more
		tabs.findViewById(R.id.radio_button1).performClick();
		server.setPrice("AUTD", 470);
		settle(3000);
		// Two timer periods pass with the K線 tab shown, and the price stays at 460.5.
		settle(3000);
		assertEquals("460.5", text(f, R.id.it_deal_p));
	}
}
