/*
 * Robolectric tests of the 资讯 tab inside MainAct, run against the GoldServer in the inherited
 * server field. open() sets the news and list fields that rows() and pull() read, so every test
 * calls open() or start() first. pull() drives the list's refresh listener directly and waits for
 * the refresh to end. rows() renders each row the adapter would draw into its screen text.
 */
package com.evnolor.Gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnolor.Fuwu.Zixunxiangqing;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NewsActTest extends AppTestBase {
	private NewsAct news;
	private PullToRefreshListView list;

	/** Starts the app and opens its 资讯 tab. */
	private void open() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.radio_button1).performClick();
		news = (NewsAct) main.getCurrentActivity();
		list = news.findViewById(R.id.pull_refresh_list);
	}

	/** Opens the 资讯 tab; waits for the categories and the first page. */
	private void start() {
		open();
		// The first page holds 10 articles, the server's page size.
		waitFor(() -> screenText(news.findViewById(R.id.tab_head)).equals("黄金要闻\n白银动态\n") && rows().size() == 10);
	}

	/** The article rows the list shows (title and time). */
	private java.util.List<String> rows() {
		ListView lv = list.getRefreshableView();
		// The pull-to-refresh ListView's adapter is a HeaderViewListAdapter; the wrapped adapter
		// holds only the article rows, so counts and indices are not shifted by header or footer
		// views.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		java.util.List<String> r = new java.util.ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			r.add(screenText(a.getView(i, null, lv)));
		return r;
	}

	/** Pulls the list down or up as the widget does on release, then waits for the reply. */
	private void pull(boolean down) {
		// The listener sits in a private field, so reflection fetches it; setRefreshing first
		// makes isRefreshing true, and the wait then ends once the app's reply completes the
		// refresh.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		list.setRefreshing();
		if (down)
			l.onPullDownToRefresh(list);
		else
			l.onPullUpToRefresh(list);
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void newsByCategoryPaged() {
		start();
		assertEquals("美联储维持利率不变, 金价小幅走高\n2025-03-20 09:30\n", rows().get(0));
		pull(false);
		// Page two starts at startid 10; with 15 articles in the first category that gives 10 + 5
		// rows.
		assertEquals(15, rows().size());
		assertEquals("金价开盘平稳, 市场观望为主\n2025-03-14 09:05\n", rows().get(14));
		pull(true);
		// Pulling down reloads page one in place of the rows already shown.
		assertEquals(10, rows().size());
		((ViewGroup) news.findViewById(R.id.tab_head)).getChildAt(1).performClick();
		waitFor(() -> rows().size() == 4);
		assertEquals("工业需求旺盛, 白银价格走强\n2025-03-20 10:20\n", rows().get(0));
	}

	@Test
	public void pullAsksForCategoriesThatFailedToLoad() {
		// The port is kept so the restarted server listens at the address the app already uses.
		int port = java.net.URI.create(server.url()).getPort();
		server.stop();
		open();
		waitFor(() -> ShadowToast.showedToast("网络连接失败"));
		pull(false);
		server = goldserver.GoldServer.start(port);
		pull(true);
		assertEquals("黄金要闻\n白银动态\n", screenText(news.findViewById(R.id.tab_head)));
		assertEquals(10, rows().size());
	}

	@Test
	public void noMoreNewsAtTheEnd() {
		start();
		pull(false);
		// The second pull asks from startid 15; the server's paging gives s = 15 and e = min(15,
		// 25) = 15, an empty mList, so the app shows the end toast and keeps 15 rows.
		pull(false);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(15, rows().size());
	}

	@Test
	public void articleOpensInWebViewAndBackCloses() {
		start();
		ListView lv = list.getRefreshableView();
		// The position skips the header views and +1 picks the second article; the server numbers
		// article pages from 1 through all categories in seed order, so this one is news2.html.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 1);
		Intent next = shadowOf(news).getNextStartedActivity();
		String url = server.url().replace("servlet/", "page/news2.html");
		assertEquals(url, next.getStringExtra("url"));
		Zixunxiangqing page = Robolectric.buildActivity(Zixunxiangqing.class, next).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.fanhui).performClick();
		assertTrue(page.isFinishing());

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView web = detail.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertFalse(detail.isFinishing());
		((ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0)).getChildAt(0).performClick(); // 返回
		assertTrue(detail.isFinishing());
	}
}
