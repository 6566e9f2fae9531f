/*
 * Reads the channel config again on each call and returns its referrer value, or "" when that key
 * is absent.
 */
package com.game.usdk.xutils;

import android.content.Context;

import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUParams;

/**
 * 渠道号：channel.cfg 的 REFERER
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return new GameUParams(SDKTools.getAssetPropConfig(context, IData.CONFIG_CHANNEL_NAME)).getString(IData.DATA_REFERER);
    }
}
