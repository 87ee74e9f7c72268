/*
 * Robolectric tests open screens from MyAct, wait for their asynchronous loads, and page them with
 * pullUp, which calls the listener the screen registered just as the widget would. They check page
 * sizes, that a second page appends new rows, and that an empty page shows a toast without
 * dropping rows. They also check that messages redirect to Login when no one is logged in, and the
 * analyst screen reached from a call.
 */
package com.evnolor.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnolor.Gold.AppTestBase;
import com.evnolor.Gold.MyAct;
import com.evnolor.Gold.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The message center, and the calls with their analysts. */
public class ListScreensTest extends AppTestBase {

	@Test
	public void messagesOfTheLoggedInUserPageByPage() {
		MyAct my = Robolectric.buildActivity(MyAct.class).setup().get();
		waitFor(login(USER, PASSWORD)::isFinishing);
		PullToRefreshListView list = open(my, R.id.llayout3).findViewById(R.id.pull_refresh_list);
		// The first page holds ten messages.
		waitFor(() -> count(list) == 10);
		pullUp(list);
		waitFor(() -> count(list) == 12);
		assertEquals(12, distinctRows(list)); // 第二页接在后面, 不是第一页重复
		pullUp(list); // 没有更多
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The empty page leaves the twelve rows in place.
		assertEquals(12, count(list));
	}

	@Test
	public void messagesNeedLogin() {
		Activity msg = open(Robolectric.buildActivity(MyAct.class).setup().get(), R.id.llayout3);
		assertEquals(Login.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
		// The message screen finishes itself after starting Login.
		assertTrue(msg.isFinishing());
	}

	@Test
	public void callsOpenTheirAnalyst() {
		Activity calls = open(Robolectric.buildActivity(MyAct.class).setup().get(), R.id.llayout4);
		PullToRefreshListView list = calls.findViewById(R.id.pull_refresh_list);
		waitFor(() -> count(list) == 10);
		pullUp(list);
		waitFor(() -> count(list) == 17);
		ListView lv = list.getRefreshableView();
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0); // 第二条, 分析师1 (12条喊单)
		// The analyst screen is built from the intent that the calls screen started.
		fenxishi f = Robolectric.buildActivity(fenxishi.class, shadowOf(calls).getNextStartedActivity()).setup().get();
		PullToRefreshListView fl = f.findViewById(R.id.pull_refresh_list);
		ImageView head = f.findViewById(R.id.headimg);
		// Waits for both the first page and the head image.
		waitFor(() -> count(fl) == 10 && head.getDrawable() != null);
		assertTrue(row(list, 1).contains("分析师:" + text(f, R.id.fenxishi_name)));
		assertEquals("8年 26.20 83.33 3.74 12.00", String.join(" ", text(f, R.id.time_long), text(f, R.id.zongshouyi),
				text(f, R.id.chengglv), text(f, R.id.handan_ri_shouyi), text(f, R.id.handan_ci)));
		assertEquals(0xFF7080B0, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0)); // 服务器的头像
		pullUp(fl);
		waitFor(() -> count(fl) == 12);
		assertEquals(12, distinctRows(fl));
		TextView geren = f.findViewById(R.id.geren);
		// Tapping the profile text switches between unlimited lines and three.
		geren.performClick();
		assertEquals(Integer.MAX_VALUE, geren.getMaxLines());
		geren.performClick();
		assertEquals(3, geren.getMaxLines());
	}

	/** 像控件一样: 模式允许上拉时调用界面设置的 OnRefreshListener2 */
	private static void pullUp(PullToRefreshListView list) {
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		// The listener is read by reflection from the widget's private mOnRefreshListener2 field.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
				.onPullUpToRefresh(list);
	}

	private static int count(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Header and footer views are subtracted so that only data rows count.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The adapter's positions include headers, so i is shifted; a null convertView asks for a
		// fresh row.
		return screenText(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
	}

	private static int distinctRows(PullToRefreshListView list) {
		Set<String> rows = new HashSet<>();
		for (int i = 0; i < count(list); i++)
			rows.add(row(list, i));
		return rows.size();
	}
}
