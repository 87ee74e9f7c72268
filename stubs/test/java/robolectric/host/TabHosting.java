// Robolectric host support for the tab screens (not app code). Robolectric 4.18.1 shadows TabHost,
// TabActivity and ActivityGroup with fakes that never start a tab's activity. The empty shadows below
// let the real classes run; LocalActivityManagerShadow builds each tab's activity with an
// ActivityController and moves it through its life as Android's LocalActivityManager does.
// Named in src/test/resources/robolectric.properties (shadows=...).
package robolectric.host;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class TabHosting {
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {
		static final int CREATED = 2, STARTED = 3, RESUMED = 4;

		@RealObject
		LocalActivityManager real;
		final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
		String resumed;
		int curState = CREATED;

		boolean singleMode() {
			return ReflectionHelpers.getField(real, "mSingleMode");
		}

		/** Moves the tab activity id to state as LocalActivityManager.moveToState does. */
		void moveTo(String id, int state) {
			ActivityController<? extends Activity> c = controllers.get(id);
			int from = states.get(id);
			if (from == CREATED && state > CREATED) {
				c.restart();
			}
			if (from < RESUMED && state == RESUMED) {
				c.resume();
			}
			if (from == RESUMED && state < RESUMED) {
				c.pause();
			}
			if (from > CREATED && state == CREATED) {
				c.stop();
			}
			states.put(id, state);
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (singleMode() && resumed != null && !resumed.equals(id) && curState == RESUMED) {
				moveTo(resumed, STARTED);
			}
			// An activity already started under this id is reused whatever intent is passed,
			// whereas Android's LocalActivityManager compares the intents and can destroy and
			// relaunch it.
			ActivityController<? extends Activity> c = controllers.get(id);
			if (c != null) {
				moveTo(id, curState);
			} else {
				c = Robolectric.buildActivity(activityClass(intent), intent);
				c.create().start().postCreate(null);
				controllers.put(id, c);
				states.put(id, STARTED);
				if (curState == RESUMED) {
					moveTo(id, RESUMED);
				}
			}
			resumed = id;
			return c.get().getWindow();
		}

		@SuppressWarnings("unchecked")
		static Class<? extends Activity> activityClass(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return resumed == null ? null : controllers.get(resumed).get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = controllers.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
			// The saved state bundle is ignored here, whereas Android's LocalActivityManager
			// restores its tab activity records from it.
			curState = CREATED;
		}

		@Implementation
		protected void dispatchResume() {
			curState = RESUMED;
			dispatch(RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// The finishing argument is ignored in this shadow.
			curState = STARTED;
			dispatch(STARTED);
		}

		@Implementation
		protected void dispatchStop() {
			curState = CREATED;
			for (String id : controllers.keySet()) {
				moveTo(id, CREATED);
			}
		}

		/** Resume and pause reach only the current tab's activity in single mode (TabActivity), all otherwise. */
		void dispatch(int state) {
			if (!singleMode()) {
				for (String id : controllers.keySet()) {
					moveTo(id, state);
				}
			} else if (resumed != null) {
				moveTo(resumed, state);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : controllers.keySet()) {
				moveTo(id, CREATED);
				controllers.get(id).destroy();
			}
			controllers.clear();
			states.clear();
			resumed = null;
		}
	}
}
