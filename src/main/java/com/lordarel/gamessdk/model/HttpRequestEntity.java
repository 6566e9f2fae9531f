package com.lordarel.gamessdk.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求有关的HashMap
 * <p>
 * 包括网络请求的路径、文件名等
 * <p>
 * 可生成JSON格式的数据
 */

public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {
    public static final long serialVersionUID = 1L;


    public final static String SAVE_STATE = "save_state";

    //基本参数
    public static final String DATA_APPS = "APPS";
    public static final String DATA_ANDROID_ID = "ANDROIDID";
    public static final String DATA_IMEI = "IMEI";
    public static final String DATA_UE_ANDROID_ID = "UEANDROIDID";
    public static final String DATA_LANGUAGE = "LANGUAGE";
    public static final String DATA_NETTYPE = "NET_TYPE";
    public static final String DATA_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String DATA_OS_VERSION = "OS_VERSION";
    public static final String DATA_PACKAGE_VERSION = "PACKAGE_VERSION";
    public static final String DATA_PHONE_MODEL = "PHONE_MODEL";
    public static final String DATA_SDK_VERSION = "SDK_VERSION";
    public static final String DATA_MAC = "MAC";
    public static final String DATA_GAME_ID = "GAME_ID";
    public static final String DATA_SUB_GAMEID = "SUB_GAME_ID";
    public static final String DATA_IS_FIRST = "IS_FIRSTLAUNCH";
    public static final String DATA_ACTIVATION_CODE = "ACTIVATION_CODE";
    public static final String DATA_DEVICE_CODE = "DEVICE_CODE";
    public static final String DATA_ACTIVATION_TIME = "ACTIVATION_TIME";
    public static final String DATA_SCREENRESOL = "RESOLUTION";
    public static final String DATA_DEVICEPLATE = "DEVICEFORM";
    public static final String DATA_LAUNCH_TIME = "LAUNCH_TIME";//启动时间
    public static final String DATA_LAUNCH_GAME = "LAUNCH_GAME";// 数据收集时的游戏ID

    //参数配置
    public static final String DATA_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";
    public static final String DATA_THIRDPLATFORM = "THIRD_PLATFORM";
    public static final String DATA_PTCODE = "PT_CODE";
    public static final String DATA_BROWSER = "BROWSER";
    public static final String DATA_PLATFORM = "PLAT_FORM";
    public static final String DATA_REFERER_TYPE = "REFERER_TYPE";
    public static final String DATA_REFERER = "REFERER";
    public static final String DATA_REFERER_PARAM = "REFERER_PARAM";
    public static final String DATA_ADPARAM = "AD_PARAM";
    public static final String DATA_ADTYPE = "AD_TYPE";
    public static final String DATA_ADBID = "BID";
    public static final String DATA_ADLID = "LID";
    public static final String DATA_ADEVENTS_ID = "AD_EVENTS_ID";

    //h5投放统计参数
    public static final String TJ_GID = "TJ_GID";
    public static final String TJ_SGID = "TJ_SGID";
    public static final String TJ_GSID = "TJ_GSID";
    public static final String TJ_WAY = "TJ_WAY";
    public static final String TJ_REFR = "TJ_REFR";
    public static final String TJ_REFRP = "TJ_REFRP";
    public static final String TJ_EXT = "TJ_EXT";
    public static final String TJ_FROM = "TJ_FROM";
    public static final String TJ_DVIO = "TJ_DVIO";
    public static final String TJ_FPFM = "TJ_FPFM";
    public static final String TJ_ADP = "TJ_ADP";
    public static final String TJ_ADT = "TJ_ADT";
    public static final String TJ_BID = "TJ_BID";
    public static final String TJ_LID = "TJ_LID";


    //今日头条
    public static final String SDK_IS_JRTT = "SDK_IS_JRTT";
    public static final String SDK_JRTT_APPID = "SDK_JRTT_APPID";
    public static final String SDK_JRTT_APPNAME = "SDK_JRTT_APPNAME";

    public final static String NAME_TJ_H5 = "tj_h5tg";

    public final static String REFER = "referer";

    //param登录接口传入的登陆id
    public final static String LOGIN_ACCOUNT = "login_account";
    public final static String PASSWORD = "password";
    public final static String COMFIRM_PASSWORD = "password1";
    /**
     * 游客注册用到的临时密码
     */
    public final static String GUEST_RPWD = "rpwd";
    public final static String PHONE_ACCOUNT = "phone_account";
    public final static String PHONE = "phone";
    public final static String PASSPORT = "passport";
    public final static String OTYPE = "otype";
    public final static String TIMESTAMP = "timestamp";
    public final static String CALLBACK = "callback";
    public final static String CODE = "code";
    public final static String DEVICE_ID = "device_id";
    public final static String IMG_CODE = "img_code";
    public final static String APPID = "appid";
    public final static String GAME_ID = "game_id";

    public final static String FROM = "from";
    public final static String REFERER_PARAM = "referer_param"; //渠道参数

    //php参数
    public final static String S = "s";
    public final static String AJAX = "ajax";
    public final static String APP_ACCESS_TOKEN = "app_access_token";
    public final static String APP_EXPIRE_IN = "app_expire_in";
    public final static String APP_PST = "app_pst";
    public final static String APP_OPENID = "app_openid";
    public final static String APP_REFRESH_TOKEN = "app_refresh_token";
    public final static String DEVICE_TOKEN = "device_token";
    public final static String DEVICE_TIME = "device_time";
    public final static String CLIENTID = "clientid";
    public final static String PHONE_CODE = "phone_code";

    /*
     * path+md5(fileName)
     */
    public String path;
    public String fileName;


    //自动添加一些基础参数
    public HttpRequestEntity() {
        // Only the base fields are added; client id, appid and game_id are added only by the
        // Bundle constructors.
        super();
        putBasicParams();
    }

    public HttpRequestEntity(Bundle requestBundle) {
        // Defaults to the base DATA_* fields rather than the TJ_* statistics fields.
        this(requestBundle, true);
    }

    public HttpRequestEntity(Bundle requestBundle, boolean isBasicParams) {
        super();

        if (isBasicParams) { //添加基础字段
            putBasicParams();
        } else { //添加通用字段
            putUserParams();
        }

        // With defaults this logs something like "h5zy|h503|" followed by the Base64 device
        // string. The joined value is only logged, never stored in the map.
        String pt_code = UserInformation.getInstance().getAdConfigProperties().getProperty("PT_CODE", "h5zy");
        String refererType = UserInformation.getInstance().getAdConfigProperties().getProperty("REFERER_TYPE", "h503");
        String h5tjStr = pt_code + "|" + refererType + "|" + new DeviceInfo().getDeviceInfo();
        Logger.d("h5tjStr:" + h5tjStr);

        // clientid comes from the activation code, and both appid and game_id get the same app id.
        this.put(CLIENTID, UserInformation.getInstance().getData_activation_code());
        this.put(APPID, UserInformation.getInstance().getAppid());
        this.put(GAME_ID, UserInformation.getInstance().getAppid());

        // Bundle entries are put last, so a bundle key equal to any prefilled key, such as
        // "appid", overrides it.
        if (requestBundle != null) {
            Set<String> keys = requestBundle.keySet();
            for (String key : keys) {
                Object obj = requestBundle.get(key);
                // Null values, and values whose text form is empty, are stored as ""; any other
                // value keeps its original object, so an Integer 5 stays an Integer.
                if (obj != null) {
                    String value = String.valueOf(obj);
                    if (value.isEmpty()) {
                        this.put(key, "");
                    } else {
                        this.put(key, obj);
                    }
                } else {
                    this.put(key, "");
                }
            }
        }
    }


    /**
     * No base fields are added here. Text that is not a valid JSON object is caught and leaves the
     * map empty.
     */
    public HttpRequestEntity(String jsonObject) {
        super();

        try {
            JSONObject json = new JSONObject(jsonObject);
            JSONArray names = json.names();
            // names() 对空对象返回 null
            int len = names == null ? 0 : names.length();
            for (int i = 0; i < len; i++) {
                String key = names.get(i).toString();
                // opt keeps the JSON types, so nested objects and arrays stay JSONObject/JSONArray
                // and a JSON null becomes JSONObject.NULL.
                this.put(key, json.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加用户统计字段
     */

    private void putUserParams() {
        // TJ_GSID is always empty.
        this.put(TJ_GID, UserInformation.getInstance().getData_game_id());
        this.put(TJ_SGID, UserInformation.getInstance().getData_c_game_id());
        this.put(TJ_GSID, "");

        //h5投放参数
        Properties prop = UserInformation.getInstance().getAdConfigProperties();
        // Each TJ_* value falls back to a fixed default when the properties are missing or lack
        // the key. TJ_BID defaults to "0", whereas DATA_ADBID defaults to "".
        this.put(TJ_FPFM, prop == null ? "h5sdk" : prop.getProperty("PLAT_FORM", "h5sdk"));
        this.put(TJ_REFR, prop == null ? "h5_test" : prop.getProperty("REFERER", "h5_test"));
        this.put(TJ_REFRP, prop == null ? "" : prop.getProperty("REFERER_PARAM", ""));
        this.put(TJ_ADP, prop == null ? "" : prop.getProperty("AD_PARAM", ""));
        this.put(TJ_ADT, prop == null ? "" : prop.getProperty("AD_TYPE", ""));
        this.put(TJ_BID, prop == null ? "0" : prop.getProperty("BID", "0"));
        this.put(TJ_LID, prop == null ? "" : prop.getProperty("AD_EVENTS_ID", ""));
        UserInformation.getInstance().getAdConfigProperties().getProperty(DATA_PTCODE, "h5zy");
        UserInformation.getInstance().getAdConfigProperties().getProperty(DATA_REFERER_TYPE, "h503");
        // TJ_DVIO carries the whole Base64 DeviceInfo string.
        String h5tjStr = new DeviceInfo().getDeviceInfo();
        this.put(TJ_DVIO, h5tjStr);
    }


    /**
     * 添加相关基础配置的字段
     */
    private void putBasicParams() {

        // Each DATA_* field is copied as-is from the UserInformation singleton.
        this.put(DATA_APPS, UserInformation.getInstance().getData_apps());
        this.put(DATA_DEVICEPLATE, UserInformation.getInstance().getData_deviceplate());
        this.put(DATA_IMEI, UserInformation.getInstance().getData_imei());
        this.put(DATA_ANDROID_ID, UserInformation.getInstance().getData_androidid());
        this.put(DATA_UE_ANDROID_ID, UserInformation.getInstance().getData_ueandroidid());
        this.put(DATA_LANGUAGE, UserInformation.getInstance().getData_language());
        this.put(DATA_MAC, UserInformation.getInstance().getData_mac());
        this.put(DATA_NETTYPE, UserInformation.getInstance().getData_nettype());
        this.put(DATA_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        this.put(DATA_OS_VERSION, UserInformation.getInstance().getData_os_version());
        this.put(DATA_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        this.put(DATA_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());

        // This value does not survive: the ad config step below writes the same key again and
        // replaces it.
        this.put(DATA_PUBLISH_PLATFORM, UserInformation.getInstance().getData_publish_platform());

        this.put(DATA_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
        this.put(DATA_GAME_ID, UserInformation.getInstance().getData_game_id());
        this.put(DATA_SUB_GAMEID, UserInformation.getInstance().getData_c_game_id());
        this.put(DATA_IS_FIRST, UserInformation.getInstance().getData_is_first());
        this.put(DATA_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        this.put(DATA_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        this.put(DATA_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
        this.put(DATA_SCREENRESOL, UserInformation.getInstance().getData_screenresol());
        // Whole seconds since the epoch, as a string; for example, 1700000000123 ms becomes
        // "1700000000".
        this.put(DATA_LAUNCH_TIME, "" + System.currentTimeMillis() / 1000);
        this.put(DATA_LAUNCH_GAME, UserInformation.getInstance().getData_game_id());//启动被收集的游戏ID

        //以下为投放参数
        Properties prop = UserInformation.getInstance().getAdConfigProperties();

        // When the properties are missing, every field gets its default (for example PT_CODE
        // "h5zy", REFERER_TYPE "h503", PLAT_FORM "h5sdk", REFERER "h5_test"), and the rest get "".
        this.put(DATA_PUBLISH_PLATFORM, prop == null ? "" : prop.getProperty("PUBLISH_PLATFORM", ""));
        this.put(DATA_THIRDPLATFORM, prop == null ? "" : prop.getProperty("THIRD_PLATFORM", ""));
        this.put(DATA_PTCODE, prop == null ? "h5zy" : prop.getProperty("PT_CODE", "h5zy"));
        this.put(DATA_BROWSER, prop == null ? "" : prop.getProperty("BROWSER", ""));
        this.put(DATA_PLATFORM, prop == null ? "h5sdk" : prop.getProperty("PLAT_FORM", "h5sdk"));
        this.put(DATA_REFERER_TYPE, prop == null ? "h503" : prop.getProperty("REFERER_TYPE", "h503"));
        this.put(DATA_REFERER, prop == null ? "h5_test" : prop.getProperty("REFERER", "h5_test"));
        this.put(DATA_REFERER_PARAM, prop == null ? "" : prop.getProperty("REFERER_PARAM", ""));
        this.put(DATA_ADPARAM, prop == null ? "" : prop.getProperty("AD_PARAM", ""));
        this.put(DATA_ADTYPE, prop == null ? "" : prop.getProperty("AD_TYPE", ""));
        this.put(DATA_ADBID, prop == null ? "" : prop.getProperty("BID", ""));
        this.put(DATA_ADLID, prop == null ? "" : prop.getProperty("AD_EVENTS_ID", ""));

        //今日头条
        this.put(SDK_IS_JRTT, prop == null ? "" : prop.getProperty("SDK_IS_JRTT", ""));
        this.put(SDK_JRTT_APPID, prop == null ? "" : prop.getProperty("SDK_JRTT_APPID", ""));
        this.put(SDK_JRTT_APPNAME, prop == null ? "" : prop.getProperty("SDK_JRTT_APPNAME", ""));
    }


    /**
     * 设置请求地址和文件名
     */
    public void setPath(String path, String fileName) {
        // getPath() needs both values; it combines them as path plus the MD5 of the file name.
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * 传入key,value值,生成json格式字符串,不支持嵌套
     */
    protected static String createJson(Object... keyvalues) {

        // An odd count of arguments returns "{}". Pairs are read as key, value, so ("a", 1, "b",
        // 2) gives {"a":1,"b":2}. Keys are converted with String.valueOf; putOpt skips a null
        // value; a repeated key keeps its last value.
        int len = keyvalues.length;
        JSONObject json = new JSONObject();
        //如果传递的参数为单数,返回无数据的json元素
        if (len % 2 != 0)
            return json.toString();
        try {
            for (int i = 0; i < len / 2; i++) {
                json.putOpt(String.valueOf(keyvalues[i * 2]),
                        keyvalues[i * 2 + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 转为JSON格式字符串
     */
    @Override
    public String toString() {
        // Android's JSONObject.put removes the key when the value is null, so null entries are
        // left out. A value that put rejects, such as NaN, is logged and skipped while the rest
        // are kept.
        if (this.isEmpty()) {
            return "{}";
        } else {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : this.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return json.toString();
        }

    }


    /**
     * 获得json转为byte
     */
    public byte[] getBytes() {
        // toString here always returns at least "{}", so this yields the JSON encoded in the
        // platform default charset.
        String s = this.toString();
        return (!TextUtils.isEmpty(s)) ? s.getBytes() : null;
    }

    /*
     * path+md5(fileName)
     */
    public String getPath() {
        return path + CommonUtils.getMd5EncryptionStr(fileName);
    }


    /**
     * Copies the entries into a new map. String.valueOf turns null values into the text "null" and
     * other objects into their toString().
     */
    public Map<String, String> buildRequestEntityForSend() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            map.put(key, String.valueOf(value));
        }
        return map;
    }
}
