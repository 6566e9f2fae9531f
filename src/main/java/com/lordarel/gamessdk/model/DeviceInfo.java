/*
 * Collects device and install fields from the UserInformation singleton into an ordered map,
 * adding three ad config values with fallbacks. getDeviceInfo() joins every entry as key=value
 * separated by "|" and Base64-encodes the result. Because insertion order decides the order of the
 * encoded text, the constructor's sequence of puts is the wire format. HttpRequestEntity uses this
 * string for TJ_DVIO and for its debug log.
 */
package com.lordarel.gamessdk.model;

import android.util.Base64;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * LinkedHashMap keeps entries in insertion order, so getDeviceInfo() emits them in the order they
 * were put.
 */
public class DeviceInfo extends LinkedHashMap<String,Object> implements Serializable {
    public static final long serialVersionUID = 1L;


    public static final String KEY_IS_CLIENT = "IC";
    public static final String KEY_DEVICEFORM = "DF";
    public static final String KEY_OS_VERSION = "OS";
    public static final String KEY_ACTIVATION_TIME = "AT";
    public static final String KEY_DEVICE_CODE = "DC";
    public static final String KEY_PHONE_MODEL = "PM";
    public static final String KEY_BROWSER = "BW";
    public static final String KEY_ACTIVATION_CODE = "AC";
    public static final String KEY_RESOLUTION = "RL";
    public static final String KEY_PACKAGE_NAME = "PN";
    public static final String KEY_PACKAGE_VERSION = "PV";
    public static final String KEY_SDK_VERSION = "SDKV";
    public static final String KEY_IDFA = "IDFA";
    public static final String KEY_ANDROIDID = "ADID";
    public static final String KEY_UEANDROIDID = "UEADID";
    public static final String KEY_IMEI = "IMEI";

    public static final String KEY_SDK_RF = "SDK_RF";
    public static final String KEY_SDK_RFP = "SDK_RFP";
    public static final String KEY_SDK_ADP = "SDK_ADP";

    public DeviceInfo(){
       //基础配置在这里按顺序初始化
        this.put(KEY_IS_CLIENT, "1");
        this.put(KEY_DEVICEFORM, UserInformation.getInstance().getData_deviceplate());
        this.put(KEY_OS_VERSION, UserInformation.getInstance().getData_os_version());
        this.put(KEY_ACTIVATION_TIME, UserInformation.getInstance().getData_activation_time());
        this.put(KEY_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        this.put(KEY_PHONE_MODEL, UserInformation.getInstance().getData_phone_model());
        this.put(KEY_BROWSER, "");
        this.put(KEY_ACTIVATION_CODE, UserInformation.getInstance().getData_activation_code());
        this.put(KEY_RESOLUTION, UserInformation.getInstance().getData_screenresol());
        this.put(KEY_PACKAGE_NAME, UserInformation.getInstance().getData_package_name());
        this.put(KEY_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        this.put(KEY_SDK_VERSION, UserInformation.getInstance().getData_sdk_version());
        this.put(KEY_IDFA, "");
        this.put(KEY_ANDROIDID, UserInformation.getInstance().getData_androidid());
        this.put(KEY_UEANDROIDID, UserInformation.getInstance().getData_ueandroidid());

        //h5投放参数
        Properties prop = UserInformation.getInstance().getAdConfigProperties();
        // With no properties loaded, SDK_RF falls back to "h5_test" and SDK_RFP and SDK_ADP to "".
        // A loaded file without REFERER also gives "h5_test".
        this.put(KEY_SDK_RF, prop == null ? "h5_test" : prop.getProperty("REFERER", "h5_test"));
        this.put(KEY_SDK_RFP, prop == null ? "" : prop.getProperty("REFERER_PARAM", ""));
        this.put(KEY_SDK_ADP, prop == null ? "" : prop.getProperty("AD_PARAM", ""));
    }


    //顺序拼接字段，然后base64
    public String getDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        for(Map.Entry<String,Object> entry:entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null values are written as empty text, so a null model gives "PM=" rather than
            // "PM=null".
            if (value == null) {
                value = "";
            }
            deviceInfo.append(key).append("=").append(value).append("|");
        }
        // Drops the trailing "|". For example, entries IC=1 and DF=x build "IC=1|DF=x|", which
        // becomes "IC=1|DF=x". The constructor always puts entries, so the builder is not empty
        // here.
        String deviceInfoText = deviceInfo.toString().substring(0,deviceInfo.toString().length()-1);
        // NO_WRAP keeps the Base64 text on one line. The bytes come from the platform default
        // charset.
        return Base64.encodeToString(deviceInfoText.getBytes(), Base64.NO_WRAP);
    }

}
