/*
 * Calls DataModel requests directly, each with a callback as a screen would, against the test
 * server. call() makes each request blocking by pumping the main looper until the callback fires.
 * loggedIn() logs in through a real Login screen and keeps it in act, the context later requests
 * use. A last test checks LogUtils level filtering through Robolectric's captured log.
 */
package com.evnolor.Gold;

import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;

import com.evnolor.Fuwu.Login;
import com.evnolor.Gold.DataModel.*;
import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The data calls no screen makes, called as a screen would, against the server stand-in. */
public class DataModelTest extends AppTestBase {

	/**
	 * The reply is kept in a one-element array because the lambda can only capture effectively
	 * final locals. A null reply never ends the wait, so waitFor fails after 15 seconds.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T call(Consumer<IDM_CallBack<T>> request) {
		Object[] reply = new Object[1];
		request.accept(r -> reply[0] = r);
		waitFor(() -> reply[0] != null);
		return (T) reply[0];
	}

	private BaseActivity act;

	private DM_User loggedIn() {
		act = Robolectric.buildActivity(Login.class).setup().get();
		DM_User.currentUser(act); // as MainAct does at start
		login(USER, PASSWORD);
		// The login reply stores the current user, so a non-null currentUser marks the end of the
		// login.
		waitFor(() -> DM_User.currentUser(null) != null);
		return DM_User.currentUser(null);
	}

	@Test
	public void userinfoAndAppInfo() {
		int id = loggedIn().mUserId;
		Userinfo info = call(cb -> Userinfo.getUserinfo(act, "dev-1", id, "bd-1", cb));
		assertTrue(info.mbSuccess);
		assertEquals("dev-1", server.received("userupdatedeviceid").get(0).get("userdeviceid"));
		// The loading dialog shown for the request is closed once the reply is handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An unknown user id, 999, gives a failed reply carrying the server's message rather than
		// an exception.
		info = call(cb -> Userinfo.getUserinfo(act, "dev-2", 999, "bd-2", cb));
		assertFalse(info.mbSuccess);
		assertEquals("用户不存在", info.mErrorMsg);

		DM_APP app = call(cb -> DM_APP.getAPPinfo(act, cb));
		assertTrue(app.mbSuccess);
		assertEquals("1.1", app.mappversion);
		assertTrue(app.maboutus.contains("400-000-0000"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void selfTypesAndSavedOwnList() {
		DM_User user = loggedIn();
		DM_RealTime rt = call(cb -> DM_RealTime.getRealTimeCatLog(act, cb));
		GenResb r = call(cb -> user.getSelfType(act, rt, cb));
		assertTrue(r.mbSuccess);
		assertEquals("上海黄金交易所 天津贵金属交易所 国际市场", user.mselfTypes.stream().map(t -> t.nameType).collect(joining(" ")));
		assertEquals("XAU", user.mselfTypes.get(2).itList.get(0).msymbol);

		// The first quote of the third type and the second quote of the first type are saved, in
		// that order.
		List<DM_DealInfo.Trading> mine = new ArrayList<>(List.of(user.mselfTypes.get(2).itList.get(0),
				user.mselfTypes.get(0).itList.get(1)));
		assertTrue(user.saveTrading(mine));
		ReflectionHelpers.setStaticField(DM_User.class, "st_user", null); // a restart
		// The reloaded user lists AGTD before XAU, which shows the list came back from storage
		// after the cache was cleared.
		assertEquals("AGTD XAU", DM_User.currentUser(null).getMySelfType().stream().map(t -> t.msymbol).collect(joining(" ")));
	}

	@Test
	public void quoteListReplacedOnRefresh() {
		act = Robolectric.buildActivity(Login.class).setup().get();
		// The typed callback parameter lets call() infer DM_RealTime. Index 1 is the item whose
		// quote list is fetched twice below.
		DM_RealTime.DM_RealTimeDataItem sge = call((IDM_CallBack<DM_RealTime> cb) -> DM_RealTime.getRealTimeCatLog(act, cb)).mAllItmes.get(1);
		call(sge::getThisCatlogItems);
		server.setPrice("AUTD", 460);
		// After a price change the second fetch replaces the list rather than adding to it: four
		// items, the first at 460.
		call(sge::getThisCatlogItems);
		assertEquals(4, sge.mListItems.size());
		assertEquals(460, sge.mListItems.get(0).mNewsetPrice, 0);
	}

	@Test
	public void logLevels() {
		// At WARN only w and e pass. Level 0 then lets d0 through, so the captured messages read
		// "w e d0".
		LogUtils.setLevel(LogUtils.WARN);
		LogUtils.v("lv", "v");
		LogUtils.d("lv", "d");
		LogUtils.i("lv", "i");
		LogUtils.w("lv", "w");
		LogUtils.e("lv", "e");
		LogUtils.setLevel(0);
		LogUtils.d("lv", "d0");
		assertEquals("w e d0", ShadowLog.getLogsForTag("lv").stream().map(l -> l.msg).collect(joining(" ")));
	}
}
