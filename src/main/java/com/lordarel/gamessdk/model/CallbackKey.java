/*
 * Holds only string constants for use as keys, in a final class with no methods. LOGIN_ACCOUNT and
 * APP_PST have the same values as the constants of the same name in HttpRequestEntity.
 */
package com.lordarel.gamessdk.model;

public final class CallbackKey {
    //common
    public final static String CODE = "code";
    public final static String MSG = "msg";
    public final static String DATA = "data";

    //获取用户基本信息
    public final static String UID = "uid";
    public final static String LOGIN_ACCOUNT = "login_account";
    public final static String EXPIRE_TIME = "expire_time";
    public final static String APP_PST = "app_pst";
    public final static String USERINFO = "userinfo";
    public final static String SAFE_TRUE = "safe_true";

    //登录
    public final static String APPS="apps";
    public final static String ALIAS_ACCOUNT="alias_account";
    /**
     * Unlike the other values, this one is camel case ("loginType"), so it must be matched
     * exactly.
     */
    public static final String LOGIN_TYPE = "loginType";

    //用于统计的参数
    public final static String CLIENT_ID = "clientid";
    public final static String APPID = "appid";
    public final static String ACCOUNT = "account";
    public final static String PWD = "pwd";
    public static final String PASSPORT = "passport";
    public static final String SHOW_NAME = "show_name";

}
