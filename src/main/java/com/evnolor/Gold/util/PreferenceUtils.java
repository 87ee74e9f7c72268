/*
 * Stores one int in the default shared preferences, written synchronously by commit.
 */
package com.evnolor.Gold.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static void setValue(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
