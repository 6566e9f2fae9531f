/*
 * Wraps an Activity and returns its screen width and height in pixels through the game SDK's
 * ScreenUtils.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;

import com.lordarel.gamessdk.utils.util.ScreenUtils;

/**
 * 屏幕像素宽高
 */
public class ScreenUtil {
    private Activity activity;

    private ScreenUtil(Activity activity) {
        this.activity = activity;
    }

    public static ScreenUtil getInstance(Activity activity) {
        // Creates a new wrapper on every call; no instance is cached.
        return new ScreenUtil(activity);
    }

    public int getPxWidth() {
        return ScreenUtils.getScreenWidth(activity);
    }

    public int getPxHeight() {
        return ScreenUtils.getScreenHeight(activity);
    }
}
