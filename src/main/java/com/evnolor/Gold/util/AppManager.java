/*
 * A static stack records the activities added to it. finishActivity removes one and finishes it
 * unless it is already finishing, and AppExit repeats this until the stack is empty.
 */
package com.evnolor.Gold.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 界面管理: 记录打开的界面, 用于关闭单个界面或退出程序
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	public void AppExit(Context context) {
		// Each pass removes the top entry, so the loop ends.
		while (!activityStack.isEmpty())
			finishActivity(activityStack.peek());
	}
}
