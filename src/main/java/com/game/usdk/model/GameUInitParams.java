/*
 * Snapshots the parameters of an initialisation request when the object is built. These cover the
 * device, network, package, app and platform ids, the channel and the current user's credentials.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/**
 * 请求初始化接口时需要的子参数
 *
 */
public class GameUInitParams {
    public String deviceNum;
    public String timestamp;
    public int deviceType;
    public String os = "1"; // 应用类型
    public String versionCode;
    public String versionName;
    public String packageName;
    public String referer;
    public String adParams;
    public String referParams;
    public String ip;
    public String network;
    public String channel;
    public String c_game_id;
    public String sdkVersion;
    public String gameId;
    public String pid;
    /**
     * Field initializers run before the constructor body, so uid, puid and token are read at
     * construction. A GameUSDK user must exist at that point, and later logins are not reflected.
     */
    public String uid = GameUSDK.getInstance().getGameUser().getUid();
    public String puid = GameUSDK.getInstance().getGameUser().getPuid();
    public String token = GameUSDK.getInstance().getGameUser().getToken();

    public static int DEVICE_TYPE_ANDROID = 1; // Android
    public static int DEVICE_TYPE_IOS = 2; // iOS

    public GameUInitParams(Context context) {
        deviceNum = CommonUtils.getUnionDeviceId(context);
        deviceType = DEVICE_TYPE_ANDROID;
        network = NetworkUtil.getNetworkName(context);
        // Seconds since the epoch as a string; for example, 5999 ms gives "5".
        timestamp = (new Date().getTime() / 1000) + "";
        ip = IpUtils.getIpAddressString();
        packageName = context.getPackageName();
        versionCode = LocalUtil.getPackageVersion(context);
        versionName = LocalUtil.getPackageVersionName(context);
        gameId = GameUSDK.getInstance().getAppId();
        pid = GameUSDK.getInstance().getPlatformId();
        // Unlike GameUBaseParams, this reads the channel from ChannelUtil rather than from
        // DataReportManager.
        channel = ChannelUtil.getChannel(context);
        sdkVersion = "1.0.3";
    }

}
