/*
 * Drives the MyAct menu that MainAct shows on its third radio button. While logged out, rows
 * llayout5 and llayout1 start Login. After logging in through the intent llayout1 produced, each
 * of the six rows starts its own screen and the phone row opens the dialer. The started() helper
 * pairs each click with the intent that click recorded.
 */
package com.evnolor.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evnolor.Gold.AppTestBase;
import com.evnolor.Gold.MainAct;
import com.evnolor.Gold.MyAct;
import com.evnolor.Gold.R;
import com.evnolor.Gold.common.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyActTest extends AppTestBase {

	/**
	 * getNextStartedActivity removes the head of the recorded-intents queue, so one call per click
	 * keeps clicks and intents paired. If the click started nothing it returns null, and the
	 * caller's getComponent then throws.
	 */
	private static Intent started(Activity my, int id) {
		my.findViewById(id).performClick();
		return shadowOf(my).getNextStartedActivity();
	}

	/** 服务: 未登录时个人中心和设置先去登录, 登录后打开; 其余各项和客服电话 */
	@Test
	public void menuOpensScreensAndDials() {
		// setup runs the full create, start and resume lifecycle, so the tab host exists before
		// the button click below.
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
		main.get().findViewById(R.id.radio_button3).performClick();
		MyAct my = (MyAct) main.get().getCurrentActivity();
		assertEquals(Login.class.getName(), started(my, R.id.llayout5).getComponent().getClassName());
		Intent toLogin = started(my, R.id.llayout1);
		// Reading the extra with default 0 means a Login intent without BACKABLE_KEY set to 1
		// fails here.
		assertEquals(1, toLogin.getIntExtra(Constant.BACKABLE_KEY, 0));

		// MainAct is paused and stopped while Login is in front, as on a device. The restart and
		// resume below bring it back before the rows are clicked again.
		main.pause().stop();
		Login login = login(toLogin, USER, PASSWORD);
		// The login reply arrives from another thread, so waitFor pumps the main looper until
		// Login finishes. A Login started from a row then starts no further screen.
		waitFor(login::isFinishing);
		assertEquals(USER, JPushInterface.alias);
		assertNull(shadowOf(login).getNextStartedActivity());
		main.restart().resume();

		// rows and screens are parallel arrays, where index i pairs a row with the class its click
		// must start. Both must keep the same length and order.
		int[] rows = { R.id.llayout1, R.id.llayout2, R.id.llayout3, R.id.llayout4, R.id.llayout5, R.id.llayout6 };
		Class<?>[] screens = { FuwuGerenzhongxin.class, Kaihushenqing.class, Xiaoxizhongxin.class, Shishihandan.class,
				Shezhi.class, Lianxiwomen.class };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), started(my, rows[i]).getComponent().getClassName());
		// Only the tel: scheme of the dial intent is checked, not the number.
		Intent dial = started(my, R.id.tel_container);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
	}
}
