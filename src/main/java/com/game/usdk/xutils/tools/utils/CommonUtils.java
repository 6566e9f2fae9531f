/*
 * Exposes device and app information by passing every call straight to the game SDK's CommonUtils
 * method of the same name. This covers MD5 hashing, device and Android IDs, language, OS and app
 * versions, and screen resolution. Fully qualified calls are needed because this class has the
 * same simple name, so an import would clash.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * 设备与应用信息，由游戏SDK的 CommonUtils 提供
 */
public class CommonUtils {

    public static String getMd5EncryptionStr(String str) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getMd5EncryptionStr(str);
    }

    public static String getDeviceId(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getDeviceId(context);
    }

    public static String getAndroidID(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getAndroidID(context);
    }

    public static String getSystemLanguage() {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getSystemLanguage();
    }

    public static String getOSVersion() {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getOSVersion();
    }

    public static String getVersionCode(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getVersionName(context);
    }

    /**
     * Same pass-through; nothing is cached here, so each call asks the SDK again.
     */
    public static String getUnionDeviceId(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getUnionDeviceId(context);
    }

    public static String getScreenResolution(Context context) {
        return com.lordarel.gamessdk.utils.util.CommonUtils.getScreenResolution(context);
    }
}
