/*
 * Reads the platform release string and this package's versionCode from the package manager.
 */
package com.evnolor.Gold.util;

import android.content.Context;
import android.os.Build;

public class AppUtil {

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 本程序的版本号, 取不到时为 0 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
