/*
 * Logs with a caller-chosen tag through Logger.println, so the same debug switch and level mask
 * apply.
 */
package com.lordarel.gamessdk.utils.util;

import android.util.Log;

/**
 * 带 tag 的日志，开关与等级同 Logger
 */
public class LogHelper {
	public static void i(String tag, String msg) {
		Logger.println(Log.INFO, tag, msg);
	}

	public static void d(String tag, String msg) {
		Logger.println(Log.DEBUG, tag, msg);
	}

	public static void e(String tag, String msg) {
		Logger.println(Log.ERROR, tag, msg);
	}
}
