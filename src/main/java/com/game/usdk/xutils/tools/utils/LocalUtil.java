/*
 * Returns the app's version code and version name as strings by delegating to the game SDK's
 * CommonUtils.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.lordarel.gamessdk.utils.util.CommonUtils;

/**
 * 应用包的版本信息
 */
public class LocalUtil {

    public static String getPackageVersion(Context context) {
        return CommonUtils.getVersionCode(context);
    }

    public static String getPackageVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }
}
