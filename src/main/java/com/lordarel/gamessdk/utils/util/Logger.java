/*
 * Filters SDK log output through a global switch and a bit mask before passing it on to
 * android.util.Log.
 */
package com.lordarel.gamessdk.utils.util;

import android.util.Log;

/**
 * SDK日志。debug 关闭时不输出；level 为 Log 等级的独立值（Log.ASSERT）或组合值（Log.INFO | Log.DEBUG），
 * 一条日志的等级全部位都在 level 中时才输出。
 */
public class Logger {
	public static final String TAG = "GamesSDK";
	private static boolean debug = true;
	private static int debugLevel = Log.ASSERT;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setDebugLevel(int level) {
		debugLevel = level;
	}

	public static void println(int priority, String tag, String msg) {
		// With the default mask Log.ASSERT (7), every level from 2 to 7 passes; with a mask of
		// Log.INFO (4), DEBUG (3) fails because 3 & 4 = 0.
		if (debug && (debugLevel & priority) == priority) {
			// A null message prints as "null" instead of failing.
			Log.println(priority, tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		println(Log.INFO, TAG, msg);
	}

	public static void d(String msg) {
		println(Log.DEBUG, TAG, msg);
	}

	public static void w(String msg) {
		println(Log.WARN, TAG, msg);
	}

	public static void e(String msg) {
		println(Log.ERROR, TAG, msg);
	}
}
