// Stand-in for the JPush SDK: there is no push service; it keeps what the app set so a run can read it.
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	/** The last alias set, whether push is stopped, and the notification builders set by id. */
	public static String alias;
	public static boolean stopped;
	public static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	/** Keeps the alias and answers the callback on the main thread with code 0 (success). */
	public static void setAlias(Context context, final String a, final TagAliasCallback callback) {
		alias = a;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, a, null);
			}
		});
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
