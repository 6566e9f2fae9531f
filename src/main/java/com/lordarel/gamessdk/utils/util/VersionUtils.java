/*
 * Compares the running device's API level with a given minimum, inclusive.
 */
package com.lordarel.gamessdk.utils.util;

import android.os.Build;

public class VersionUtils {
	public static boolean isUpOrEqualVersion(int version) {
		return Build.VERSION.SDK_INT >= version;
	}
}
