/*
 * Static helpers built on GamesSDK utilities: one turns an asset properties file into a string
 * map, the other delegates the MAC address lookup.
 */
package com.game.usdk.xutils;

import android.app.Activity;
import android.content.Context;

import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 联运SDK的工具：assets 配置读取、设备信息
 */
public class SDKTools {

    /**
     * 读取 assets 下的配置文件，文件不存在时返回空 Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties properties = SDKUtil.readPropertites(context, fileName);
        Map<String, String> configs = new HashMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed, so trailing spaces in the file do not leak into IDs or class
            // names, e.g. "APP_ID=12 " gives "12". A new map is built on each call.
            configs.put(key, properties.getProperty(key).trim());
        }
        return configs;
    }

    public static String getMacAddress(Activity activity) {
        return CommonUtils.getMacAddress(activity);
    }
}
