/*
 * Builds plugin objects by reflection from the class names set in config_sdk.properties, which it
 * reads through GameUSDK's stored context. Objects are cached by class name for the life of the
 * singleton. Both getInstance and initPlugin are synchronized, so concurrent calls cannot create
 * the same class twice.
 */
package com.game.usdk;

import android.text.TextUtils;

import com.game.usdk.model.GameUParams;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂：按 config_sdk.properties 中配置的类名生成插件（1: 用户插件 PLUGIN_USER，2: 支付插件 PLUGIN_PAY），
 * 同一个类名只生成一个实例
 */
public class PluginFactory {
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    private static PluginFactory instance;
    /**
     * Keyed by class name, not by type, so one class configured for both PLUGIN_USER and
     * PLUGIN_PAY yields a single shared instance.
     */
    private Map<String, Object> plugins = new HashMap<String, Object>();

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * @return 插件实例，未配置或生成失败时返回 null
     */
    public synchronized Object initPlugin(int type) {
        GameUParams configs = new GameUParams(SDKTools.getAssetPropConfig(GameUSDK.getInstance().getContext(), "config_sdk.properties"));
        // Any type other than 1 or 2 looks up the key "", which resolves to "" and is reported as
        // not configured.
        String className = configs.getString(type == PLUGIN_TYPE_USER ? "PLUGIN_USER" : type == PLUGIN_TYPE_PAY ? "PLUGIN_PAY" : "");
        if (TextUtils.isEmpty(className)) {
            LoggerU.e("plugin type " + type + " not config");
            return null;
        }
        Object plugin = plugins.get(className);
        if (plugin == null) {
            try {
                // The class needs a public no-argument constructor. Failures are not cached, so
                // the next call tries again.
                plugin = Class.forName(className).newInstance();
                plugins.put(className, plugin);
            } catch (Exception e) {
                LoggerU.e("plugin " + className + " init failed: " + e);
                return null;
            }
        }
        return plugin;
    }
}
