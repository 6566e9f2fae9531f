/*
 * Snapshots common request parameters at construction time from the device, the package, GameUSDK
 * and the channel held by DataReportManager. Later changes are not reflected, so a fresh timestamp
 * needs a new instance.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

public class GameUBaseParams {
    public String dev;
    public String timestamp;
    public String sdkVersion;
    public String pkgVersionCode;
    public String pkgVersionName;
    public String pkgName;
    public String referer = "";
    public String referer_param = "";
    public String ad_type = "";
    public String ip;
    public String phone_model = Build.MODEL;
    /**
     * Field initializers like these run before the constructor body, so the Build values are set
     * even though the constructor never touches them.
     */
    public String os_sdk_code = Build.VERSION.SDK_INT + "";
    public String os_version = Build.VERSION.RELEASE;
    public String device_plate = "android";
    public String app_param = "";
    public String browser = "";
    public String game_id; //游戏 APPID
    public String pid;
    public String nettype;
    /**
     * The constructor always sets this to DEVICE_TYPE_ANDROID.
     */
    public int deviceType; //1-Android 2-ios

    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;

    public GameUBaseParams(Context context) {
        dev = CommonUtils.getUnionDeviceId(context);
        deviceType = DEVICE_TYPE_ANDROID;
        nettype = NetworkUtil.getNetworkName(context);
        // Timestamp is in whole seconds; for example, 5999 ms gives "5".
        timestamp = (new Date().getTime() / 1000) + "";
        ip = IpUtils.getIpAddressString();
        pkgName = context.getPackageName();
        pkgVersionCode = LocalUtil.getPackageVersion(context);
        pkgVersionName = LocalUtil.getPackageVersionName(context);
        game_id = GameUSDK.getInstance().getAppId();
        pid = GameUSDK.getInstance().getPlatformId();
        sdkVersion = "1.0.3";

        //渠道
        referer   = DataReportManager.getInstance().getGameChannel().referer;//渠道来源
        // DataReportManager must already hold a GameUChannel; otherwise these lookups throw a
        // NullPointerException during construction.
        referer_param = DataReportManager.getInstance().getGameChannel().referer_param;//渠道参数
        ad_type = DataReportManager.getInstance().getGameChannel().ad_type;//广告类型
        app_param = "jhsdk";//应用参数

        //暂不上报
        browser = "";
    }

}
