/*
 * Regular expressions for phone numbers and a check that a mobile number fits the mobile pattern.
 */
package com.evnolor.Gold.util;

import java.util.regex.Pattern;

/**
 * 验证工具类
 */
public class RegexUtils {
	/**
	 * 验证手机号码
	 */
	public static final String MOBILE_REGEX = "^((\\+86)|(86))?[1][3578]\\d{9}$";
	/**
	 * 验证固定电话号码
	 */
	public static final String TEL_REGEX = "\\d{8}$";
	
	/** 
	 * 验证手机号码
	 * @param mobile
	 * @return 
	 */
	public static boolean isValidMobileNo(String mobile) {
		// Pattern.matches needs the whole string to match. "+8613812345678" passes (optional +86,
		// then 1, 3, nine digits), while "12812345678" fails on its second digit.
		return Pattern.matches(MOBILE_REGEX, mobile);
	}
}
