/*
 * Robolectric tests for the login and registration screens against the test server, run after
 * startApp launches MainAct. Login must open MainAct and set the current user. Empty or malformed
 * input must only show a toast and send no request, and a wrong password shows the server's
 * message. Registration must send the located city and the password unchanged, then open Login.
 */
package com.evnolor.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.evnolor.Gold.AppTestBase;
import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.MainAct;
import com.evnolor.Gold.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainAct.class).setup();
		settle(0);
	}

	@Test
	public void loginOpensMainAct() {
		Login login = login(USER, PASSWORD);
		waitFor(login::isFinishing);
		assertEquals(MainAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The stored current user carries the typed user name.
		assertEquals(USER, DataModel.DM_User.currentUser(null).mUserName);
	}

	/** 空字段, 非手机号不发请求; 密码错时显示服务器的消息 */
	@Test
	public void loginRefusesBadInput() {
		Login login = login("", PASSWORD);
		assertEquals("请输入用户名或密码!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.yonghuming, USER);
		type(login, R.id.mima, "");
		assertEquals("请输入用户名或密码!", click(login, R.id.denglu));
		type(login, R.id.mima, PASSWORD);
		// One number is a digit short; the other has eleven digits but does not start with 1.
		for (String bad : new String[] { "1380000000", "23800000000" }) {
			type(login, R.id.yonghuming, bad);
			assertEquals("请输入正确的手机号码", click(login, R.id.denglu));
		}
		// None of the refused inputs reached the server.
		assertTrue(server.received("userlogin").isEmpty());
		type(login, R.id.yonghuming, USER);
		type(login, R.id.mima, "654321");
		click(login, R.id.denglu);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected login leaves no current user.
		assertEquals(null, DataModel.DM_User.currentUser(null));
	}

	/** 登录页的注册: 带上定位的城市, 成功后去登录 */
	@Test
	public void registerSendsCityAndOpensLogin() {
		// This is the city that registration is expected to send as the address.
		LocationClient.city = "杭州";
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.zhuce).performClick();
		Zhuce zhuce = Robolectric.buildActivity(Zhuce.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(zhuce, R.id.ET1, "13900000001");
		// The & and # check that the password is sent unchanged, as asserted below.
		type(zhuce, R.id.ET2, "abc&de#f");
		type(zhuce, R.id.ET3, "abc&de#f");
		click(zhuce, R.id.zhuce1);
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("杭州", server.received("userregister").get(0).get("address"));
		assertEquals("abc&de#f", server.received("userregister").get(0).get("userpwd"));
		assertEquals(Login.class.getName(), shadowOf(zhuce).getNextStartedActivity().getComponent().getClassName());
	}

	/** 注册的字段检查: 空, 手机号, 密码长度, 确认密码; 都不发请求 */
	@Test
	public void registerRefusesBadInput() {
		Zhuce zhuce = Robolectric.buildActivity(Zhuce.class).setup().get();
		// Each case gives the user name, password, confirmation and the expected message. The 5-
		// and 17-character passwords lie just outside the 6 to 16 range.
		String[][] cases = { { "", "abcdef", "abcdef", "请先输入用户名或密码" },
				{ "13900000001", "abcdef", "", "请先输入用户名或密码" },
				{ "1390000000", "abcdef", "abcdef", "请输入正确的手机号码" },
				{ "23900000001", "abcdef", "abcdef", "请输入正确的手机号码" },
				{ "13900000001", "abcde", "abcde", "密码应为6到16位字符" },
				{ "13900000001", "abcdefghijklmnopq", "abcdefghijklmnopq", "密码应为6到16位字符" },
				{ "13900000001", "abcdef", "abcdeg", "与密码不匹配，请确认后输入！" } };
		for (String[] c : cases) {
			type(zhuce, R.id.ET1, c[0]);
			type(zhuce, R.id.ET2, c[1]);
			type(zhuce, R.id.ET3, c[2]);
			assertEquals(c[3], click(zhuce, R.id.zhuce1));
		}
		// No case reached the server.
		assertTrue(server.received("userregister").isEmpty());
	}
}
