/*
 * Holds shared string keys and integer codes. Uppercase values label device, channel and game
 * fields in the device report map, camelCase values name role and server fields, and small
 * integers identify features. DataReportManager implements this interface so it can use the
 * constants without qualifying them.
 */
package com.game.usdk.interfaces;

/**
 * 数据常量
 */
public interface IData {
    public final static String CALLBACK = "callback";
    public final static String AJAX = "ajax";

    /**
     * Every field in an interface is implicitly public, static and final, so these constants
     * cannot be reassigned even without the final modifier.
     */
    public static String CONFIG_CHANNEL_NAME = "channel.cfg";

    //上报的key
    public static String DATE_REPORT_KEY = "YOUR_DATA_REPORT_KEY";

    //设备信息
    public static String DATA_GAME_ID = "GAME_ID";
    /**
     * These DATA_ keys become the keys of the map that reportDeviceInfo posts, so changing a value
     * changes the posted parameter name.
     */
    public static String DATA_SUB_GAME_ID = "SUB_GAME_ID";
    public static String DATA_DEVICEPLATE = "DEVICEFORM";
    public static String DATA_IMEI = "IMEI";
    public static String DATA_UE_ANDROID_ID = "UEANDROIDID";
    public static String DATA_ANDROID_ID = "ANDROIDID";

    public static String DATA_APPS = "APPS";
    public static String DATA_LANGUAGE = "LANGUAGE";
    public static String DATA_MAC = "MAC";
    public static String DATA_NETTYPE = "NET_TYPE";
    public static String DATA_PACKAGE_NAME = "PACKAGE_NAME";
    public static String DATA_OS_VERSION = "OS_VERSION";
    public static String DATA_PACKAGE_VERSION = "PACKAGE_VERSION";
    public static String DATA_PHONE_MODEL = "PHONE_MODEL";
    public static String DATA_SDK_VERSION = "SDK_VERSION";
    public static String DATA_IS_FIRST = "IS_FIRSTLAUNCH";
    public static String DATA_ACTIVATION_CODE = "ACTIVATION_CODE";
    public static String DATA_DEVICE_CODE = "DEVICE_CODE";
    public static String DATA_ACTIVATION_TIME = "ACTIVATION_TIME";
    public static String DATA_SCREENRESOL = "RESOLUTION";
    public static String DATA_LAUNCH_TIME = "LAUNCH_TIME";
    public static String DATA_LAUNCH_GAME = "LAUNCH_GAME";

    //渠道数据
    public static String DATA_BROWSER = "BROWSER";
    /**
     * Channel keys whose values reportDeviceInfo copies from the GameUChannel held by
     * DataReportManager.
     */
    public static String DATA_PTCODE = "PT_CODE";
    public static String DATA_THIRDPLATFORM = "THIRD_PLATFORM";
    public static String DATA_PLATFORM = "PLAT_FORM";
    public static String DATA_REFERER = "REFERER";
    public static String DATA_REFERER_TYPE = "REFERER_TYPE";
    public static String DATA_REFERER_PARAM = "REFERER_PARAM";
    public static String DATA_ADPARAM = "AD_PARAM";
    public static String DATA_ADTYPE = "AD_TYPE";

    //游戏信息
    public static String DATA_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";


/******************************具体功能码******************************/

    public final static int FEATURE_BBS = 1;
    /**
     * Feature codes are the distinct integers 1 through 5.
     */
    public final static int FEATURE_GIFT = 2;
    public final static int FEATURE_USERCENTER = 3;
    public final static int FEATURE_REALNAME_AUTH = 4;
    public final static int FEATURE_PROTECT = 5;

    //ajax数据
    public final static String ROLEID = "roleId";
    /**
     * Role and server keys use camelCase values, unlike the uppercase device-report keys above.
     */
    public final static String ROLENAME = "roleName";
    public final static String ROLELEVEL = "roleLevel";
    public final static String SERVERID = "serverId";
    public final static String SERVERNAME = "serverName";
    public final static String VIPLEVEL = "vipLevel";
    public final static String BALANCE = "balance";
    public final static String DATATYPE = "dataType";

}
