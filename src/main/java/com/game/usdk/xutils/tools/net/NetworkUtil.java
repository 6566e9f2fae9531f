/*
 * Returns the network type name by delegating to the game SDK's CommonUtils.
 */
package com.game.usdk.xutils.tools.net;

import android.content.Context;

import com.lordarel.gamessdk.utils.util.CommonUtils;

/**
 * 网络类型
 */
public class NetworkUtil {

    public static String getNetworkName(Context context) {
        return CommonUtils.getNetworkName(context);
    }
}
