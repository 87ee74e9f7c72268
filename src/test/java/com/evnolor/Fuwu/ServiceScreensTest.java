/*
 * Exercises screens reached from MyAct: the account application form behind llayout2, and the
 * llayout6 screen with its info pages, version dialog and feedback form. Success tests fill a
 * form, submit, wait for the activity to finish and then read the parameters the test server
 * recorded under the request name. Validation tests read the toast that click() returns. They then
 * let pending work settle and assert that the server received no request.
 */
package com.evnolor.Fuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.baidu.location.LocationClient;
import com.evnolor.Gold.AppTestBase;
import com.evnolor.Gold.MyAct;
import com.evnolor.Gold.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account opening, contact us and feedback. */
public class ServiceScreensTest extends AppTestBase {

	@Test
	public void accountApplicationReachesTheServer() {
		// The location city is set before the screen opens so that it reaches the request's
		// address field. AppTestBase resets it to null before each test.
		LocationClient.city = "深圳市";
		Activity k = open(my(), R.id.llayout2);
		RadioGroup group = k.findViewById(R.id.group);
		// The exchange buttons are built from a server reply, so the test waits for both children
		// before reading or clicking them.
		waitFor(() -> group.getChildCount() == 2);
		assertEquals("上海黄金交易所\n天津贵金属交易所\n", screenText(group));
		// Child 1, the second exchange shown, is the one the request later carries as TJPME.
		group.getChildAt(1).performClick();
		type(k, R.id.kaihu_name, "张三");
		type(k, R.id.phone_id, "13912345678");
		k.findViewById(R.id.ershidaowushi).performClick();
		// The note holds a space and an ampersand to show that both reach the server unchanged.
		type(k, R.id.kaif_beizhu, "周末 联系&回访");
		k.findViewById(R.id.kaifhubt).performClick();
		waitFor(k::isFinishing);
		assertEquals("开户申请成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> p = server.received("getaccountapply").get(0);
		// Joining the six parameters with spaces checks them all in one comparison, in this order.
		assertEquals("TJPME 20-50万 张三 13912345678 周末 联系&回访 深圳市", String.join(" ", p.get("exchange"),
				p.get("invest_amount"), p.get("realname"), p.get("usertelphone"), p.get("usernote"), p.get("address")));
	}

	@Test
	public void applicationNeedsNameAndMobile() {
		Activity k = open(my(), R.id.llayout2);
		waitFor(() -> ((RadioGroup) k.findViewById(R.id.group)).getChildCount() == 2);
		type(k, R.id.phone_id, "13912345678");
		// With a mobile but no name, the name check fires. A mobile of one space then counts as
		// missing. 12912345678 has eleven digits but is still refused as badly formatted.
		assertEquals("请输入姓名", click(k, R.id.kaifhubt));
		type(k, R.id.kaihu_name, "张三");
		type(k, R.id.phone_id, " ");
		assertEquals("请输入手机号码", click(k, R.id.kaifhubt));
		type(k, R.id.phone_id, "12912345678");
		assertEquals("手机号码格式不正确，请重新输入", click(k, R.id.kaifhubt));
		// settle(0) gives any stray request time to reach the server before the empty check.
		settle(0);
		assertTrue(server.received("getaccountapply").isEmpty());
	}

	@Test
	public void contactUsPagesAndVersionCheck() {
		Activity l = open(my(), R.id.llayout6);
		assertEquals(l.getString(R.string.content_about_us), text(open(l, R.id.guanyuwomen), R.id.content_tv));
		assertEquals(l.getString(R.string.content_about_app), text(open(l, R.id.guanyuapp), R.id.guanyuAPP));
		assertEquals(l.getString(R.string.content_notice), text(open(l, R.id.mianzeshenming), R.id.content_tv));
		l.findViewById(R.id.banbengengxin).performClick();
		// The version dialog's content appears only after the app-info reply, so the test waits
		// until banbenshuoming can be found in it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.banbenshuoming) != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(screenText(d.getWindow().getDecorView()).contains("1. 新增K线周期选择\n2. 修复已知问题"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		// Confirming the dialog starts a view of the server URL with servlet/ replaced by
		// page/download.html.
		assertEquals(server.url().replace("servlet/", "page/download.html"),
				shadowOf(l).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackReachesTheServerAndCloses() {
		MyAct my = my();
		waitFor(login(USER, PASSWORD)::isFinishing);
		Activity f = open(open(my, R.id.llayout6), R.id.dianpingwomen);
		// Spaces at both ends show that the message is trimmed before sending, while inner spaces
		// and the ampersand are kept.
		type(f, R.id.content_edittext, " 希望增加 白银&铂金行情 ");
		f.findViewById(R.id.feedback_textview).performClick();
		waitFor(f::isFinishing);
		assertEquals(f.getString(R.string.msg_success_feedback), ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加 白银&铂金行情", server.received("appfeedback").get(0).get("message"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 加载框已关闭
	}

	@Test
	public void feedbackNeedsLoginAndText() {
		MyAct my = my();
		Activity f = open(open(my, R.id.llayout6), R.id.dianpingwomen);
		type(f, R.id.content_edittext, "建议");
		// Without a logged-in user the click is refused before any request. After login, a text of
		// only spaces is refused as empty.
		assertEquals("请先登录", click(f, R.id.feedback_textview));
		waitFor(login(USER, PASSWORD)::isFinishing);
		type(f, R.id.content_edittext, "  ");
		assertEquals(f.getString(R.string.msg_error_content_empty), click(f, R.id.feedback_textview));
		settle(0);
		assertTrue(server.received("appfeedback").isEmpty());
	}

	/**
	 * Builds a MyAct on its own, outside MainAct, as a starting point for open().
	 */
	private static MyAct my() {
		return Robolectric.buildActivity(MyAct.class).setup().get();
	}
}
