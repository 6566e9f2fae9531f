/*
 * Sends info and error messages to the shared Logger under the fixed tag GameUSDK, so all messages
 * from this layer can be filtered by one tag.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

import com.lordarel.gamessdk.utils.util.Logger;

/**
 * 联运SDK日志，TAG 为 GameUSDK
 */
public class LoggerU {
    public static final String TAG = "GameUSDK";

    public static void i(String msg) {
        Logger.println(Log.INFO, TAG, msg);
    }

    public static void e(String msg) {
        Logger.println(Log.ERROR, TAG, msg);
    }
}
