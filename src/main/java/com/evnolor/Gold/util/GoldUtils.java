/*
 * Opens the login screen from any context and can tag the intent so the login screen knows the
 * user may go back.
 */
package com.evnolor.Gold.util;

import android.content.Context;
import android.content.Intent;

import com.evnolor.Fuwu.Login;
import com.evnolor.Gold.common.Constant;

public class GoldUtils {
	/** 
	 * 跳转到登录界面
	 * @param backAble 是否可以从登录界面返回
	 * @param context
	 */
	public static void redirectLogin(boolean backAble, Context context){
		Intent intent = new Intent(context, Login.class);
		// When backAble is false, no extra is added, so the login screen sees a missing key rather
		// than a "no" value.
		if (backAble){
			intent.putExtra(Constant.BACKABLE_KEY, Constant.BACKABLE_YES);
		}
		context.startActivity(intent);
	}
}
