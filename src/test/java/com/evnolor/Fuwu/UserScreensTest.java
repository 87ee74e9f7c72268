/*
 * Checks the logged-in user's screens: the personal center, the password screen it opens, and the
 * Shezhi settings screen. The @Before step logs in, so each test starts with
 * DataModel.DM_User.currentUser holding that user. Tests change that object's fields directly to
 * set what the screens show. Clearing the static st_user through reflection makes the next lookup
 * reload the user, acting as a restart.
 */
package com.evnolor.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.evnolor.Gold.AppTestBase;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.MainAct;
import com.evnolor.Gold.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UserScreensTest extends AppTestBase {

	@Before
	public void logIn() {
		// settle(0) lets MainAct's start-up work finish before Login is built.
		Robolectric.buildActivity(MainAct.class).setup();
		settle(0);
		Login login = login(USER, PASSWORD);
		waitFor(login::isFinishing);
	}

	/**
	 * Builds a screen directly by class with no intent. This differs from AppTestBase's
	 * open(Activity, int), which follows a click.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** 个人中心: 账户, 权益, 可用; 退出登录停推送并去登录 */
	@Test
	public void personalCenterShowsAccountAndLogsOut() {
		// Setting the available funds on the cached user before the screen is built makes the
		// screen show 90000.25, while equity still shows 100000.
		DataModel.DM_User.currentUser(null).mKeYong = 90000.25;
		FuwuGerenzhongxin center = open(FuwuGerenzhongxin.class);
		assertEquals(USER, text(center, R.id.user_name));
		assertEquals(100000, Double.parseDouble(text(center, R.id.quanyi)), 0);
		assertEquals(90000.25, Double.parseDouble(text(center, R.id.kehyong)), 0);
		center.findViewById(R.id.tuichudenglu).performClick();
		// One click logs out: it stops the push service, clears the current user and starts Login.
		assertTrue(JPushInterface.stopped);
		assertNull(DataModel.DM_User.currentUser(null));
		assertEquals(Login.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	/** 修改密码: 两项必填; 改后新密码能登录 */
	@Test
	public void changePassword() {
		FuwuGerenzhongxin center = open(FuwuGerenzhongxin.class);
		center.findViewById(R.id.xiugaimima).performClick();
		// The password screen is built from the intent the center started, so that intent's extras
		// reach it.
		Xiugaimima xg = Robolectric.buildActivity(Xiugaimima.class, shadowOf(center).getNextStartedActivity()).setup().get();
		type(xg, R.id.jiumima, PASSWORD);
		// Old and new passwords are both required. Either one alone gives the same toast and sends
		// no request.
		assertEquals("信息输入不全，请检查后重新输入！", click(xg, R.id.xiuggai));
		type(xg, R.id.jiumima, "");
		type(xg, R.id.xinmima, "654321");
		assertEquals("信息输入不全，请检查后重新输入！", click(xg, R.id.xiuggai));
		assertTrue(server.received("userpasswordchange").isEmpty());
		type(xg, R.id.jiumima, PASSWORD);
		click(xg, R.id.xiuggai);
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in with 654321 succeeds only if the server stored the change; otherwise waitFor
		// times out.
		Login login = login(USER, "654321");
		waitFor(login::isFinishing);
	}

	/** 设置: 显示可用和比例; 保存1-100, 其余拒绝; 重置取服务器的资金并清掉本地成交 */
	@Test
	public void settingsSaveRatioAndReset() {
		Shezhi sz = open(Shezhi.class);
		assertEquals(100000, Double.parseDouble(text(sz, R.id.chushi)), 0);
		assertEquals("10", text(sz, R.id.bili));
		// Refused values are empty, 0, 101, and an eleven-digit number beyond int range. Each must
		// give the range toast rather than an exception.
		for (String bad : new String[] { "", "0", "101", "12345678901" }) {
			type(sz, R.id.bili, bad);
			assertEquals("请输入1-100的整数", click(sz, R.id.save_btn));
		}
		type(sz, R.id.bili, "29");
		assertEquals("保存成功", click(sz, R.id.save_btn));
		assertTrue(sz.isFinishing());
		// With the cached user cleared, the 29 read back by a new screen proves the ratio was
		// stored, not only kept in memory.
		ReflectionHelpers.setStaticField(DataModel.DM_User.class, "st_user", null);
		assertEquals("29", text(open(Shezhi.class), R.id.bili));

		DataModel.DM_User user = DataModel.DM_User.currentUser(null);
		SharedPreferences deals = sz.getSharedPreferences(DataModel.DM_DealInfo.it_GSJ_buyin, Context.MODE_PRIVATE);
		// A stored deal index under "<userId>_index" and funds of 5 give the reset below something
		// visible to undo.
		deals.edit().putInt(user.mUserId + "_index", 1).commit();
		user.mKeYong = 5;
		sz = open(Shezhi.class);
		click(sz, R.id.reset_tv);
		waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reset sends the user's id to reloadtradinglist. The reply restores funds to 100000 and
		// the ratio to 10, kept as 0.1, and the stored index is removed.
		assertEquals(String.valueOf(user.mUserId), server.received("reloadtradinglist").get(0).get("userid"));
		assertEquals(100000, user.mKeYong, 0);
		assertEquals("100000.0 10", text(sz, R.id.chushi) + " " + text(sz, R.id.bili));
		assertEquals(0.1, user.mTrading_bili, 1e-9);
		assertFalse(deals.contains(user.mUserId + "_index"));
		server.refuse("reloadtradinglist"); // a reply without the balances is told as a failure
		// With the request refused, the click itself shows no toast. The later toast must not be
		// the success text, and mbSuccess stays false.
		assertNull(click(sz, R.id.reset_tv));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotEquals("重置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(user.mbSuccess);
	}
}
