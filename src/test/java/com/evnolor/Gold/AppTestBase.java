package com.evnolor.Gold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.baidu.location.LocationClient;
import com.evnolor.Fuwu.Login;

import goldserver.GoldServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the GoldServer stand-in for each test, points the app at it and clears the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "13800000000", PASSWORD = "123456";
	protected GoldServer server;

	@Before
	public void startServer() {
		server = GoldServer.start(0);
		DataModel.GenResb.st_URL = server.url();
		DataModel.DM_User.st_act = null;
		ReflectionHelpers.setStaticField(DataModel.DM_User.class, "st_user", null);
		RealTimeAct.sele_item = null;
		JPushInterface.alias = null;
		JPushInterface.stopped = false;
		LocationClient.city = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (server replies arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending replies arrive, then moves the main looper's clock on. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the toast the click showed (null: none). */
	protected static String click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a view and builds the screen it started, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, int id) {
		while (shadowOf(from).getNextStartedActivity() != null)
			;
		from.findViewById(id).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) ReflectionHelpers.loadClass(from.getClassLoader(),
				i.getComponent().getClassName()), i).setup().get();
	}

	/** Every shown text of a view tree, in order. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(screenText(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** Logs the seeded user in through the login screen. */
	protected Login login(String user, String password) {
		return login(null, user, password);
	}

	/** Logs in on the Login screen that intent starts. */
	protected Login login(Intent intent, String user, String password) {
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		type(login, R.id.yonghuming, user);
		type(login, R.id.mima, password);
		login.findViewById(R.id.denglu).performClick();
		return login;
	}
}
