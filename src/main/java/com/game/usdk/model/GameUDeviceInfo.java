/*
 * Collects device, package and activation details into an insertion-ordered map under short keys.
 * getDeviceInfo then flattens the map into one Base64 string, which DataReportManager sends as
 * device_info. The constructor fills every key, so the map is complete as soon as it exists. The
 * context must be an Activity because the screen size lookup casts it.
 */
package com.game.usdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap keeps put order, so the encoded string lists keys in the order the constructor
 * adds them.
 */
public class GameUDeviceInfo extends LinkedHashMap<String, Object> implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final String KEY_DEVICEFORM = "DF";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_UEANDROIDID = "UEADID";
    public static final String KEY_OS_VERSION = "OS";
    public static final String KEY_ANDROIDID = "ADID";
    public static final String KEY_IDFA = "IDFA";
    public static final String KEY_RESOLUTION = "RL";
    public static final String KEY_BROWSER = "BW";
    public static final String KEY_ACTIVATION_CODE = "AC";
    public static final String KEY_ACTIVATION_TIME = "AT";
    public static final String KEY_IS_CLIENT = "IC";
    public static final String KEY_SDK_VERSION = "SDKV";
    public static final String KEY_PACKAGE_NAME = "PN";
    public static final String KEY_PACKAGE_VERSION = "PV";
    public static final String KEY_DEVICE_CODE = "DC";
    public static final String KEY_PHONE_MODEL = "PM";

    public GameUDeviceInfo(Context context){
        super();

        //设备信息
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, "yyb");//发布平台/应用商店
        put(KEY_OS_VERSION, CommonUtils.getOSVersion());
        put(KEY_ACTIVATION_TIME, DBUtil.getString(context, "db_usdk_game", "key_first_launch_time"));//激活时间
        put(KEY_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));
        put(KEY_PHONE_MODEL, Build.MODEL);
        put(KEY_BROWSER, "");

        //激活
        put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());// 设备激活号
        // Resolution is the pixel width and height joined by "*"; for example, 1080 and 1920 give
        // "1080*1920".
        put(KEY_RESOLUTION, ScreenUtil.getInstance((Activity) context).getPxWidth() + "*" + ScreenUtil.getInstance((Activity) context).getPxHeight());

        put(KEY_PACKAGE_NAME, context.getPackageName());// 包名
        put(KEY_PACKAGE_VERSION, CommonUtils.getVersionName(context));//客户端包版本号
        put(KEY_SDK_VERSION, "1.0.3");
        put(KEY_IDFA, "");
        put(KEY_UEANDROIDID, CommonUtils.getAndroidID(context));
        // ADID holds the MD5 digest of the Android ID, and UEADID holds the raw value.
        put(KEY_ANDROIDID, CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));
        put(KEY_IMEI, CommonUtils.getDeviceId(context));
    }

    public String getDeviceInfo(){
        StringBuilder deviceInfo = new StringBuilder();
        for(Map.Entry<String, Object> entry : entrySet()){
            String key = entry.getKey();
            // Null values become an empty string, so a missing IMEI is encoded as "IMEI=" rather
            // than "IMEI=null".
            Object value = entry.getValue() == null ? "" : entry.getValue();
            deviceInfo
                    .append(key)
                    .append("=")
                    .append(value)
                    .append("|");
        }

        // Drops the trailing "|": {IC=1, DF=yyb} yields "IC=1|DF=yyb|" and then "IC=1|DF=yyb",
        // which is Base64-encoded without line breaks. This needs at least one entry, which the
        // constructor supplies.
        String deviceInfoText = deviceInfo.toString().substring(0, deviceInfo.toString().length() - 1);
        return Base64.encodeToString(deviceInfoText.getBytes(), Base64.NO_WRAP);
    }
}
