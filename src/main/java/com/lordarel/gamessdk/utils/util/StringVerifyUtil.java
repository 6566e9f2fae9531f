/*
 * Static, null-safe string checks that keep no instance state.
 */
package com.lordarel.gamessdk.utils.util;

import java.util.regex.Pattern;

public class StringVerifyUtil {
	/**
	 * Whole-string match, so 13812345678 passes and 12812345678 fails on its second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 11位手机号，1开头、第二位3-9
	 */
	public static boolean isMobileNum(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
