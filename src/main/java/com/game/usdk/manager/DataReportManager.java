/*
 * Builds and posts two analytics requests from a lazily created singleton. One is a game event
 * report keyed by a per-process GUID and signed with MD5; the other is a device and channel report
 * built from IData keys. Both read the GameUChannel stored through setGameChannel, so that setter
 * must run first or the channel field access throws a NullPointerException. Each request goes
 * through an HttpTask whose callbacks only log the outcome, so callers get no result.
 */
package com.game.usdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;

import java.util.HashMap;
import java.util.UUID;

public class DataReportManager implements IData{
    /**
     * This field is public and mutable. getGUID fills it with a random UUID only while it is null
     * or empty, so every report in the process shares one value unless something reassigns it.
     */
    public String GUID = "";
    private static DataReportManager instance;
    /**
     * Channel data read by both reports and by GameUBaseParams; it stays null until setGameChannel
     * is called.
     */
    private GameUChannel gameChannel;

    private DataReportManager(){
    }

    public String getGUID(){
        if(TextUtils.isEmpty(GUID)){
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    public static DataReportManager getInstance(){
        if(instance == null){
            instance = new DataReportManager();
        }
        return instance;
    }

    public GameUChannel getGameChannel(){
        return gameChannel;
    }

    public void setGameChannel(GameUChannel gameChannel){
        this.gameChannel = gameChannel;
    }

    public void reportGameData(Context activity,GameUGameData gameData){
        LoggerU.i("=> reportGameData ");
        // Rejects any data type outside 1000–1003 with a log line and sends nothing. For example,
        // type 999 stops here, while 1001 continues and becomes sid "1001".
        if(gameData.getDataType() != 1000 && gameData.getDataType() != 1001
                && gameData.getDataType() != 1002  && gameData.getDataType() != 1003){
            LoggerU.e("错误的类型："+gameData.getDataType());
            return;
        }
        HashMap<String, String> reqMap = new HashMap<>();
        final String sid   = ""+gameData.getDataType();//游戏数据类型

        // Seconds, not milliseconds: 5999 ms becomes "5" by integer division, and the same string
        // is used in the map and in the signature.
        String time        = ""+System.currentTimeMillis()/1000;//时间戳
        String gid         = ""+GameUSDK.getInstance().getAppId();//游戏 APPID
        String pid         = ""+GameUSDK.getInstance().getPlatformId();//游戏pid
        // GameUSDK must hold a game user, because uid and account are read from it without a null
        // check.
        String uid         = ""+GameUSDK.getInstance().getGameUser().getUid();//用户ID
        String login_account = ""+GameUSDK.getInstance().getGameUser().getUname();//用户账号
        // The context must be an Activity, because GameUDeviceInfo casts it to one for the screen
        // size.
        String deviceInfo = new GameUDeviceInfo(activity).getDeviceInfo();
        // Serialises the whole GameUGameData to JSON. The JSON is Base64-encoded without line
        // breaks below and left out entirely when the string is empty.
        String extData = JSON.toJSONString(gameData);//扩展数据

        reqMap.put("guid", getGUID());
        reqMap.put("gid", gid);
        reqMap.put("pid", pid);
        reqMap.put("sid", sid);
        reqMap.put("time", time);
        reqMap.put("uid", uid);
        reqMap.put("login_account", login_account);
        reqMap.put("device_info", deviceInfo);
        reqMap.put("referer_info", getInstance().getGameChannel().referer_type);
        if(!TextUtils.isEmpty(extData)){
            //扩展数据 base64编码
            reqMap.put("extData", Base64.encodeToString(extData.getBytes(), Base64.NO_WRAP));
        }

        //签名
        String sign = CommonUtils.getMd5EncryptionStr(getGUID()+gid + sid + pid+time+DATE_REPORT_KEY);
        // The signature is the MD5 of guid, gid, sid, pid, time and the report key, concatenated
        // in that order without separators. Here sid comes before pid, unlike the map order, and
        // any change to the order or the values alters the digest.
        reqMap.put("sign", sign);

        HttpTask<String> dataReportTask = new HttpTask<String>(activity, false, true);
        dataReportTask.post("https://api.example/index.php?c=android_sdk", reqMap, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String message) {
                LoggerU.i(" GAMEU reportGameData type:"+sid+" ,callbackSuccess:");
            }
            @Override
            public void onError(int code, String message) {

                LoggerU.e(" GAMEU reportGameData type:"+sid+" ,callbackError: " + message);
            }
            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e(" GAMEU reportGameData type:"+sid+" ,callbackError: " + errorMsg);
            }
        });
    }

    /**
     * Collects device identifiers, app and OS details, activation state and channel fields into
     * one map and posts it. The context must be an Activity because the MAC lookup casts it.
     */
    public void reportDeviceInfo(Context context){
        LoggerU.i("=> reportDeviceInfo ");
        HashMap<String,String> dataMap = new HashMap<String, String>();
        dataMap.put(IData.DATA_DEVICEPLATE, "yyb");//发布平台/应用商店
        dataMap.put(IData.DATA_IMEI, CommonUtils.getDeviceId(context));
        // ANDROID_ID carries the MD5 digest of the Android ID, while UEANDROIDID carries the raw
        // value.
        dataMap.put(IData.DATA_ANDROID_ID, CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));
        dataMap.put(IData.DATA_UE_ANDROID_ID, CommonUtils.getAndroidID(context));
        dataMap.put(IData.DATA_LANGUAGE, CommonUtils.getSystemLanguage());//语言
        dataMap.put(IData.DATA_MAC, SDKTools.getMacAddress((Activity) context));
        dataMap.put(IData.DATA_NETTYPE, NetworkUtil.getNetworkName(context));
        dataMap.put(IData.DATA_PACKAGE_NAME, context.getPackageName());
        dataMap.put(IData.DATA_OS_VERSION, CommonUtils.getOSVersion());
        dataMap.put(IData.DATA_PACKAGE_VERSION, CommonUtils.getVersionCode(context));
        dataMap.put(IData.DATA_PHONE_MODEL, TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", ""));
        // The SDK version is the fixed literal "1.0.3", the same one GameUBaseParams,
        // GameUInitParams and GameUDeviceInfo use, so keep them in step.
        dataMap.put(IData.DATA_SDK_VERSION, "1.0.3");
        dataMap.put(IData.DATA_GAME_ID, GameUSDK.getInstance().getAppId());//游戏拿到的appId
        dataMap.put(IData.DATA_SUB_GAME_ID, context.getPackageName());//游戏包名

        //激活
        boolean isFirst = DBUtil.getBoolean(context, "db_usdk_game", "key_is_first", true);
        String activeTime = DBUtil.getString(context, "db_usdk_game", "key_first_launch_time");
        // The first-launch flag is only read here: it defaults to true when absent and is sent as
        // "1" or "0". The activation time is sent as stored.
        dataMap.put(IData.DATA_IS_FIRST, isFirst ? "1" : "0");//是否首次启动
        dataMap.put(IData.DATA_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());//激活码
        dataMap.put(IData.DATA_DEVICE_CODE, CommonUtils.getUnionDeviceId(context));//设备唯一码
        dataMap.put(IData.DATA_ACTIVATION_TIME, activeTime);//激活时间
        dataMap.put(IData.DATA_SCREENRESOL, CommonUtils.getScreenResolution(context));//分辨率
        dataMap.put(IData.DATA_LAUNCH_TIME, ""+ (System.currentTimeMillis()/1000));//启动时间
        dataMap.put(IData.DATA_LAUNCH_GAME, GameUSDK.getInstance().getAppId());//启动游戏
        //渠道信息
        dataMap.put(IData.DATA_PTCODE, getGameChannel().pt_code);
        // Channel fields are copied as the GameUChannel holds them; null fields go into the
        // HashMap as null values.
        dataMap.put(IData.DATA_THIRDPLATFORM,getGameChannel().third_platform);
        dataMap.put(IData.DATA_PLATFORM, getGameChannel().plat_form);
        dataMap.put(IData.DATA_BROWSER, getGameChannel().browser);
        dataMap.put(IData.DATA_REFERER_TYPE, getGameChannel().referer_type);
        dataMap.put(IData.DATA_REFERER, getGameChannel().referer);
        dataMap.put(IData.DATA_REFERER_PARAM, getGameChannel().referer_param);
        dataMap.put(IData.DATA_ADPARAM, getGameChannel().ad_param);
        dataMap.put(IData.DATA_ADTYPE, getGameChannel().ad_type);

        HttpTask<String> activeDataReportTask = new HttpTask<String>(context, false, true);
        activeDataReportTask.post("https://collect.example/controller/pt.php", dataMap, new GameSDKCallback() {

            @Override
            public void onSuccess(String data, String message) {
                LoggerU.i("active data report success!" + message);
            }

            @Override
            public void onError(int code, String message) {
                LoggerU.e("active data report onError! code:" + code + ",msg:" + message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("active data report onNetError! msg:" + errorMsg);
            }
        });
    }
}
