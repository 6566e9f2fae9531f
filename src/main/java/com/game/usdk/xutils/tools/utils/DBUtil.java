/*
 * Reads and writes boolean and string values in a private SharedPreferences file named by dbName,
 * one file per name. Writes use apply(), which updates the in-memory values at once and saves to
 * disk in the background. A read right after a write therefore sees the new value.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：每个 db 名对应一个 SharedPreferences
 */
public class DBUtil {

    private static SharedPreferences db(Context context, String dbName) {
        return context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String dbName, String key, boolean defValue) {
        return db(context, dbName).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String dbName, String key, boolean value) {
        db(context, dbName).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回空串
     */
    public static String getString(Context context, String dbName, String key) {
        return db(context, dbName).getString(key, "");
    }

    public static void setString(Context context, String dbName, String key, String value) {
        db(context, dbName).edit().putString(key, value).apply();
    }
}
