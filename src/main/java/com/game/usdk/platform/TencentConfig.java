package com.game.usdk.platform;

/**
 * 广点通配置，由 GDTReportManager.init 从 config_sdk.properties 填入
 */
public class TencentConfig {
    public static String USER_ACTION_SET_ID = "";
    public static String APP_SECRET_KEY = "";
}
