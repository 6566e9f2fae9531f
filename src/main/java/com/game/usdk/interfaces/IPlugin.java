package com.game.usdk.interfaces;

/**
 * 插件的公共接口：PluginFactory 按 config_sdk.properties 中的类名生成的实例
 */
public interface IPlugin {

    /**
     * 插件是否支持某个方法
     */
    public boolean isSupportMethod(String methodName);
}
