package com.evnolor.Gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import cn.garnobex.androidcharts.view.MACandleStickChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class KxianTest extends AppTestBase {
	private Kxian k;

	/** 黄金T+D's detail screen switched to its K线 tab, charts loaded. */
	private void open() {
		MainTabActivity tabs = FenshiTest.openDetail();
		tabs.findViewById(R.id.radio_button1).performClick();
		k = (Kxian) tabs.getCurrentActivity();
		waitFor(() -> k.mastickchart != null);
	}

	private double ma(int i, int n) {
		double s = 0;
		for (int j = i - n + 1; j <= i; j++)
			s += k.ohlc.get(j).getClose();
		return s / n;
	}

	/** A field shows "label:value" with the value to 2 decimals. */
	private void shows(int id, String label, double v) {
		String[] s = text(k, id).split(":");
		assertEquals(label, s[0]);
		assertEquals(label, v, Double.parseDouble(s[1]), 0.006);
	}

	/** A finger down and up at x over the bar of index i of the 60 shown. */
	private void tap(View chart, int i) {
		MACandleStickChart c = k.macandlestickchart;
		float x = c.getAxisMarginLeft() + (i + 0.5f) * (c.getWidth() - c.getAxisMarginLeft() - c.getAxisMarginRight()) / 60;
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void candlesAndMALinesReloadForChosenPeriod() {
		open();
		assertEquals("1", server.received("getklinelist").get(1).get("klinetype"));
		assertSame(k.ohlc, ReflectionHelpers.getField(k.macandlestickchart, "OHLCData"));
		assertEquals(60, k.ohlc.size()); // 120 bars less the first 60
		assertEquals(452.30, k.ohlc.get(59).getClose(), 1e-9);
		assertEquals(3, k.macandlestickchart.getLineData().size());
		shows(R.id.ma_5, "MA5", ma(59, 5));

		double first = k.ohlc.get(0).getClose();
		k.findViewById(R.id.fenshi1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb6).performClick();
		waitFor(() -> k.ohlc.size() == 60 && k.ohlc.get(0).getClose() != first);
		assertEquals("6", server.received("getklinelist").get(2).get("klinetype"));
		assertEquals(452.30, k.ohlc.get(59).getClose(), 1e-9);
		shows(R.id.ma_5, "MA5", ma(59, 5));
		shows(R.id.ma_20, "MA25", ma(59, 25));
	}

	/**
	 * The touched bar's MA5/10/25 and RSI6/12, then each tap on the lower chart moves on to KDJ(9,3,3), BIAS5/6/12
	 * and WR(10) of that bar, and back to RSI; expected values come from the chart's own candles.
	 */
	@Test
	public void lowerChartCyclesIndicatorsOfTouchedBar() {
		open();
		int i = 38, n = k.ohlc.size(); // a bar where a period or index one off shows other values
		double[] c = new double[n], h = new double[n], l = new double[n];
		for (int j = 0; j < n; j++) {
			c[j] = k.ohlc.get(j).getClose();
			h[j] = k.ohlc.get(j).getHigh();
			l[j] = k.ohlc.get(j).getLow();
		}
		tap(k.macandlestickchart, i);
		shows(R.id.ma_5, "MA5", ma(i, 5));
		shows(R.id.ma_10, "MA10", ma(i, 10));
		shows(R.id.ma_20, "MA25", ma(i, 25));
		double[] rsi = new double[13];
		for (int p : new int[] { 6, 12 }) {
			double up = 0, all = 0;
			for (int j = i - p + 1; j <= i; j++) {
				up += Math.max(0, c[j] - c[j - 1]);
				all += Math.abs(c[j] - c[j - 1]);
			}
			shows(p == 6 ? R.id.rsi_1 : R.id.rsi_2, "RSI" + p, rsi[p] = 100 * up / all);
		}

		double kv = 50, dv = 50, hi = 0, lo = 0;
		for (int m = 10; m <= i; m++) {
			hi = h[m];
			lo = l[m];
			for (int j = m - 9; j < m; j++) {
				hi = Math.max(hi, h[j]);
				lo = Math.min(lo, l[j]);
			}
			kv = (2 * kv + (c[m] - lo) / (hi - lo) * 100) / 3;
			dv = (2 * dv + kv) / 3;
		}
		tap(k.mastickchart, i);
		shows(R.id.rsi_1, "KDJ(9,3,3)", kv);
		shows(R.id.rsi_2, "D", dv);
		shows(R.id.kkk_time, "J", 3 * dv - 2 * kv);

		tap(k.mastickchart, i);
		shows(R.id.rsi_1, "BIAS5", (c[i] / ma(i, 5) - 1) * 100);
		shows(R.id.rsi_2, "BIAS6", (c[i] / ma(i, 6) - 1) * 100);
		shows(R.id.kkk_time, "BIAS12", (c[i] / ma(i, 12) - 1) * 100);

		tap(k.mastickchart, i);
		hi = lo = c[i];
		for (int j = i - 9; j <= i; j++) {
			hi = Math.max(hi, h[j]);
			lo = Math.min(lo, l[j]);
		}
		shows(R.id.rsi_2, "WR", (hi - c[i]) / (hi - lo) * 100);
		assertEquals("", text(k, R.id.rsi_1) + text(k, R.id.kkk_time));

		tap(k.mastickchart, i);
		shows(R.id.rsi_1, "RSI6", rsi[6]);
	}
}
