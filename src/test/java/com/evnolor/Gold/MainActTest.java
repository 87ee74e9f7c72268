/*
 * Robolectric tests of MainAct, the tab host the app opens on, run against the GoldServer held in
 * the inherited server field. Each test builds a fresh MainAct with start(), then clicks or sends
 * keys. It then waits with the inherited waitFor or settle until the asynchronous result shows up
 * as a toast, a dialog, a started intent or a static field of JPushInterface.
 */
package com.evnolor.Gold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActTest extends AppTestBase {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the tabs and the first tab's
	 * content exist before a test clicks anything.
	 */
	private static MainAct start() {
		return Robolectric.buildActivity(MainAct.class).setup().get();
	}

	@Test
	public void tabsShowTheirScreens() {
		MainAct main = start();
		assertTrue(main.getCurrentActivity() instanceof RealTimeAct);
		// The three arrays are read by the same index i, so their orders must match; radio_button0
		// comes last so the loop ends back on the default 行情 tab.
		int[] ids = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0 };
		String[] labels = { "资讯", "交易", "服务", "行情" };
		Class<?>[] screens = { NewsAct.class, DealAct.class, MyAct.class, RealTimeAct.class };
		for (int i = 0; i < 4; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(labels[i], text(main, ids[i]));
			assertEquals(screens[i], main.getCurrentActivity().getClass());
		}
		// DealAct's timer outlives the test: let its first tick close the loading dialog here
		DealAct deal = (DealAct) main.getLocalActivityManager().getActivity("i2");
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(deal, "dialogShowing"));
	}

	@Test
	public void versionCheck() throws Exception {
		MainAct main = start();
		// The version check runs by itself at launch; dialogs are picked by their banbenshuoming
		// view rather than taken as the latest dialog, because other dialogs can be open at the
		// same time.
		waitFor(() -> versionDialogs().count() > 0);
		AlertDialog dialog = (AlertDialog) versionDialogs().findFirst().get();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		assertTrue(((TextView) dialog.findViewById(R.id.banbenshuoming)).getText().toString().contains("K线周期"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The loop takes started intents off the queue until the first ACTION_VIEW one; if the
		// queue runs out first, getNextStartedActivity gives null and the test stops with an
		// exception.
		Intent open;
		while (!Intent.ACTION_VIEW.equals((open = shadowOf((Activity) main).getNextStartedActivity()).getAction()));
		assertEquals(server.url().replace("servlet/", "page/download.html"), open.getDataString());

		// Blanking the download address in the server's private app object makes the next launch
		// take the invalid-address path.
		ReflectionHelpers.<org.json.JSONObject>getField(server, "app").put("appsourceurl", "");
		start();
		waitFor(() -> ShadowToast.showedToast("下载地址不正确"));

		// The server answers appcheckversion with mSuccess false and the message 当前已是最新版本 whenever
		// its dotted version is not newer than the one sent; the test expects the app to show that
		// message as a toast.
		server.setAppVersion("1.0");
		start();
		waitFor(() -> ShadowToast.showedToast("当前已是最新版本"));
		// ShadowDialog keeps every dialog shown during this test, so a single match means only the
		// first of the three launches opened an update dialog.
		assertEquals(1, versionDialogs().count());
	}

	private static java.util.stream.Stream<android.app.Dialog> versionDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.banbenshuoming) != null);
	}

	@Test
	public void aliasSetForLoggedInUser() {
		// builders is a static map that lives as long as the JVM, so it is emptied here so that
		// the later get(1) sees only a builder set during this test.
		JPushInterface.builders.clear();
		start();
		settle(0);
		assertNull(JPushInterface.alias);
		login(USER, PASSWORD);
		waitFor(() -> DataModel.DM_User.currentUser(null) != null);
		start();
		waitFor(() -> JPushInterface.builders.get(1) != null && USER.equals(JPushInterface.alias));
	}

	@Test
	public void backTwiceExits() {
		MainAct main = start();
		main.findViewById(R.id.radio_button3).performClick();
		MyAct my = (MyAct) main.getCurrentActivity();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Three seconds of main-looper time pass, which the test expects to close the window in
		// which a second Back exits.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		main.dispatchKeyEvent(back); // 3 s later this is a first Back again
		settle(0);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		waitFor(() -> main.isFinishing() && my.isFinishing());
	}

	@Test
	public void serverDownShowsNetworkError() { // Util's failure path as the start screen meets it
		server.stop();
		start();
		waitFor(() -> ShadowToast.showedToast("网络连接失败"));
	}

	@Test
	public void emptyActivityOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class);
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(EmptyActivity.class, intent).setup().get().isFinishing());
	}
}
