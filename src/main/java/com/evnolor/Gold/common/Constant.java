/*
 * Shared keys and flag values: one pair marks whether login may be backed out of, the other stores
 * a push alias.
 */
package com.evnolor.Gold.common;

public class Constant {
	//标示登录后跳转是否返回
	public static final String BACKABLE_KEY = "backable";
	// 可返回
	public static final int BACKABLE_YES = 1;
	
	/**
	 * 推送别名相关
	 */
	//保存别名
	public static final String PREFERENCE_KEY_ALIAS = "alias";
	// 别名设置成功信息
	public static final int ALIAS_SET_SUCCESS = 1;
}
