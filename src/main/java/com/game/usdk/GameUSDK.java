/*
 * Singleton entry point the game calls for every SDK operation. It reads the app and platform IDs
 * from the asset config, records the first launch, gives channel info to DataReportManager and
 * creates the user and pay plugins. It then forwards login, logout, pay, data reports, exit and
 * the activity lifecycle to GameUProxyUser or GameUProxyPay. The login, logout and pay listeners
 * are wrapped so the cached GameUser is updated and GDTReportManager events are sent before each
 * result reaches the game. init must run first, because it stores the Activity that getContext
 * returns, and both PluginFactory and reportData read that Activity.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.game.usdk.interfaces.IData;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.third.GDTReportManager;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;

/**
 * 联运SDK入口：游戏的调用经 GameUProxyUser / GameUProxyPay 转给插件
 */
public class GameUSDK {
    /**
     * Store name passed to every DBUtil call here; it holds the first-launch time, the
     * first-launch flag and one registered flag per account.
     */
    private static final String DB_NAME = "db_usdk_game";
    private static final String KEY_IS_FIRST = "key_is_first";
    private static final String KEY_FIRST_LAUNCH_TIME = "key_first_launch_time";
    /**
     * Prefix joined with a user's uid to give one flag per account, e.g. uid 123 gives
     * key_registered_123.
     */
    private static final String KEY_REGISTERED = "key_registered_";

    private static GameUSDK instance;
    /**
     * Set by init and returned by getContext; null until init runs.
     */
    private Activity context;
    private String appId = "";
    private String platformId = "";
    /**
     * 未登录时为空用户
     */
    private GameUser gameUser = emptyUser();

    private GameUSDK() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * Builds a fresh user with four empty strings each time; it is used before login and after
     * logout, so getGameUser never returns null.
     */
    private static GameUser emptyUser() {
        return new GameUser("", "", "", "");
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    /**
     * Order matters: the context is stored before the plugins are created, because PluginFactory
     * reads the config through getContext, and the game's listener is handed only to the user
     * plugin's init, which is the last step.
     */
    public void init(Activity activity, GameUInitListener listener) {
        LoggerU.i("=> init");
        context = activity;
        // Keys missing from the config come back as "" through GameUParams, so a missing APP_ID
        // leaves appId empty rather than null.
        GameUParams configs = new GameUParams(SDKTools.getAssetPropConfig(activity, "config_sdk.properties"));
        appId = configs.getString("APP_ID");
        platformId = configs.getString("PLATFORM_ID");

        // 首次启动：记录激活时间
        if (TextUtils.isEmpty(DBUtil.getString(activity, DB_NAME, KEY_FIRST_LAUNCH_TIME))) {
            // Stores whole seconds as a string, e.g. 5500 ms becomes "5". Once the value is stored
            // this branch is never taken again.
            DBUtil.setString(activity, DB_NAME, KEY_FIRST_LAUNCH_TIME, "" + System.currentTimeMillis() / 1000);
            DBUtil.setBoolean(activity, DB_NAME, KEY_IS_FIRST, true);
        } else {
            // Every later init clears the flag, so KEY_IS_FIRST is true only during the run that
            // recorded the launch time.
            DBUtil.setBoolean(activity, DB_NAME, KEY_IS_FIRST, false);
        }

        // 渠道信息
        GameUParams channel = new GameUParams(SDKTools.getAssetPropConfig(activity, IData.CONFIG_CHANNEL_NAME));
        // The nine channel values are passed in the constructor's parameter order; any that are
        // missing become "".
        DataReportManager.getInstance().setGameChannel(new GameUChannel(
                channel.getString(IData.DATA_PTCODE),
                channel.getString(IData.DATA_THIRDPLATFORM),
                channel.getString(IData.DATA_PLATFORM),
                channel.getString(IData.DATA_BROWSER),
                channel.getString(IData.DATA_REFERER_TYPE),
                channel.getString(IData.DATA_REFERER),
                channel.getString(IData.DATA_REFERER_PARAM),
                channel.getString(IData.DATA_ADPARAM),
                channel.getString(IData.DATA_ADTYPE)));

        // The user plugin is created before the pay plugin; both creations go through config read
        // with the context stored above.
        GameUProxyUser.getInstance().initPlugin();
        GameUProxyPay.getInstance().initPlugin();

        // The Application is handed to GDTReportManager, and an app-start event is sent on every
        // init, not only the first.
        GDTReportManager.getInstance().init(activity.getApplication());
        GDTReportManager.getInstance().reportAppStart(activity);

        DataReportManager.getInstance().reportDeviceInfo(activity);

        // The game's init listener is passed on as is, so its result comes straight from the user
        // plugin.
        GameUProxyUser.getInstance().init(activity, listener);
    }

    public void login(final Activity activity, final GameULoginListener listener) {
        LoggerU.i("=> login");
        GameUProxyUser.getInstance().login(activity, new GameULoginListener() {
            @Override
            public void onSuccess(GameUser user) {
                // The user is cached before the game's listener runs, so getGameUser inside that
                // callback already returns the new user.
                gameUser = user;
                // 广点通注册：该帐号在本机首次登录时上报
                String key = KEY_REGISTERED + user.getUid();
                // Check-then-set sends the register event once per uid on this device. A second
                // login as uid 123 skips it; a later login as uid 456 sends it for 456.
                if (!DBUtil.getBoolean(activity, DB_NAME, key, false)) {
                    DBUtil.setBoolean(activity, DB_NAME, key, true);
                    // The payload has the form {"openId":"123"}, with the uid as its value.
                    JSONObject openId = new JSONObject();
                    openId.put("openId", user.getUid());
                    GDTReportManager.getInstance().reportGDTRegisterData(openId.toJSONString());
                }
                // The game hears of success only after the cache update and the registration
                // check.
                listener.onSuccess(user);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void logout(Activity activity, final GameULogoutListener listener) {
        LoggerU.i("=> logout");
        GameUProxyUser.getInstance().logout(activity, new GameULogoutListener() {
            @Override
            public void onSuccess() {
                // The cache is reset before the game's listener runs, so that callback already
                // sees the logged-out empty user.
                gameUser = emptyUser();
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void pay(Activity activity, GameUOrder order, final GameUPayListener listener) {
        LoggerU.i("=> pay");
        // The pay-attempt event is sent before the plugin is called, so it counts every attempt
        // whether or not it succeeds; the paid event is sent only on success.
        GDTReportManager.getInstance().reportGDTPayNumData();
        GameUProxyPay.getInstance().pay(activity, order, new GameUPayListener() {
            @Override
            public void onSuccess() {
                GDTReportManager.getInstance().reportGDTPayData();
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void reportData(GameUGameData data) {
        // Uses the context stored by init, then also gives the same data to the user plugin.
        DataReportManager.getInstance().reportGameData(context, data);
        GameUProxyUser.getInstance().reportData(data);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        // Exit, features, support checks and every lifecycle call below go only to the user proxy;
        // the pay proxy gets none of them.
        GameUProxyUser.getInstance().exit(activity, listener);
    }

    public void performFeature(int cmd) {
        GameUProxyUser.getInstance().performFeature(cmd);
    }

    public boolean isSupport(String method) {
        return GameUProxyUser.getInstance().isSupport(method);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle method passes its arguments through unchanged; the game must call them
        // from the matching Activity callbacks.
        GameUProxyUser.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        GameUProxyUser.getInstance().onStart();
    }

    public void onRestart() {
        GameUProxyUser.getInstance().onRestart();
    }

    public void onResume() {
        GameUProxyUser.getInstance().onResume();
    }

    public void onPause() {
        GameUProxyUser.getInstance().onPause();
    }

    public void onStop() {
        GameUProxyUser.getInstance().onStop();
    }

    public void onDestroy() {
        GameUProxyUser.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GameUProxyUser.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameUProxyUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        GameUProxyUser.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameUProxyUser.getInstance().onConfigurationChanged(newConfig);
    }
}
