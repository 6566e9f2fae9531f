/*
 * Shows a toast message by delegating to the game SDK's CommonUtils.showToast.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.lordarel.gamessdk.utils.util.CommonUtils;

/**
 * 提示
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }
}
