/*
 * Fetches the SDK's startup configuration from a server and turns it into dialogs, a splash screen
 * and stored settings that later calls read. getInstance hands out one lazily created shared
 * instance. init records the context, builds the request parameters and passes a parsing callback
 * to DoRequestUtils.doRequest. The callback walks the response's "data" object section by section:
 * the update and notice sections open dialogs, the splash section may show a SplashView, and the
 * realname, float and guest sections fill fields, the FloatConfig and the SDK's guest mode.
 * showRealNameAuthDialog reads those realname fields and the context stored by init.
 */
package com.lordarel.gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.floatview.FloatConfig;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.net.DoRequestUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.view.NoticeDialog;
import com.lordarel.gamessdk.view.SplashView;
import com.lordarel.gamessdk.view.UpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitConfigManager {
    /**
     * Shared by every caller of getInstance and kept in a static field, so the parsed settings
     * outlive any single Activity.
     */
    private static InitConfigManager instance;

    /**
     * Replaced on each init call; showRealNameAuthDialog casts it to Activity, so init must
     * receive an Activity for that cast to succeed.
     */
    private Context mContext;

    // init 相关
    private static final String NAME_JSON_DATA = "data";
    /**
     * Section keys like this one name objects under "data"; an absent section is skipped and the
     * fields it would set keep their current values.
     */
    private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";
    private static final String NAME_JSON_UPDATE_MSG = "updateMsg";
    private static final String NAME_JSON_UPDATE_URL = "updateUrl";
    private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";
    private static final String NAME_JSON_NOTICE_MSG = "msg";
    private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
    private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
    private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
    private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";
    private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";
    private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
    private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
    private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
    private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
    private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
    private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";
    private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
    private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
    private static final String NAME_JSON_FLOAT_Y = "floatY";
    private static final String NAME_JSON_FLOAT_WELFARESTATUS = "welfareStatus";
    private static final String NAME_JSON_FLOAT_ACTIVITYSTATUS = "activityStatus";
    private static final String NAME_JSON_FLOAT_BBSSTATUS = "bbsStatus";
    private static final String NAME_JSON_FLOAT_SHARESTATUS = "shareStatus";
    private static final String NAME_JSON_FLOAT_WELFAREQRCODE = "welfareQrcode";
    private static final String NAME_JSON_FLOAT_SHAREQRCODE = "shareQrcode";
    private static final String NAME_JSON_FLOAT_ACTIVITYURL = "activityUrl";
    private static final String NAME_JSON_FLOAT_BBSURL = "bbsUrl";
    private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
    private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
    private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";

    /**
     * Defaults used until a realname or guest section arrives; each init that carries the section
     * overwrites them.
     */
    private boolean isShowGuest = false;
    private boolean isShowOnLogin = false;
    private boolean isShowBeforePay = false;
    private boolean isForceOnLogin = false;
    private boolean isForceOnPay = false;
    /**
     * Empty means no server URL yet; showRealNameAuthDialog then substitutes its fallback page and
     * stores it here.
     */
    private String rnUrl = "";

    // float 相关
    private int floatSide = 1;
    private int floatY = 0;
    private boolean isShowFloat = true;
    /**
     * One instance per manager, mutated in place by init, so a reference taken from getFloatConfig
     * sees later updates.
     */
    private FloatConfig floatConfig;


    private InitConfigManager() {
        if (floatConfig == null)
            floatConfig = new FloatConfig();
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static InitConfigManager getInstance() {
        if (instance == null)
            instance = new InitConfigManager();
        return instance;
    }

    /**
     * Returns as soon as the request is handed off; all parsing and UI work happens later in the
     * callback.
     */
    public void init(final Context context) {

        mContext = context;

        Logger.i("InitConfigManager init ~ ");

        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A null result is dropped silently, leaving all settings as they were.
                if (result != null) {
                    Logger.i("init success:" + result.toString());
                    try {
                        JSONObject dataJsonObj = result.optJSONObject(NAME_JSON_DATA);

                        if (dataJsonObj != null) {
                            JSONObject updateJsonObj = dataJsonObj.optJSONObject(NAME_JSON_UPDATE_CONFIG);
                            // The mere presence of updateConfig opens the dialog; missing keys
                            // make optString return empty strings, so an empty object still shows
                            // an empty update dialog.
                            if (updateJsonObj != null) {
                                String updateMsg = updateJsonObj.optString(NAME_JSON_UPDATE_MSG);
                                String updateUrl = updateJsonObj.optString(NAME_JSON_UPDATE_URL);
                                Logger.i("updateMsg:" + updateMsg + ",updateUrl:" + updateUrl);
                                UpdateDialog updateDialog = new UpdateDialog(context);
                                updateDialog.show();
                                // Text and URL are set after show(), so the dialog must accept
                                // updates while already visible.
                                updateDialog.setUpdateMsg(updateMsg);
                                updateDialog.setUpdateUrl(updateUrl);
                            }

                            JSONObject noticeJsonObj = dataJsonObj.optJSONObject(NAME_JSON_NOTICE_CONFIG);
                            if (noticeJsonObj != null) {
                                Logger.i("[init] parse notice config");
                                String noticeMsg = noticeJsonObj.optString(NAME_JSON_NOTICE_MSG);
                                // Unlike the update section, the notice dialog appears only when
                                // its message is non-empty.
                                if (!TextUtils.isEmpty(noticeMsg)) {
                                    NoticeDialog noticeDialog = new NoticeDialog(context);
                                    noticeDialog.show();
                                    noticeDialog.setNoticeMsg(noticeMsg);
                                }
                            }

                            JSONObject splashJsonObj = dataJsonObj.optJSONObject(NAME_JSON_SPLASH_CONFIG);
                            if (splashJsonObj != null) {
                                Logger.i("[init] parse splash config");
                                // Only the value 1 enables the splash; showTime defaults to 3000
                                // ms, so {"isShowSplash":1} shows it for three seconds with no
                                // messages.
                                boolean isShowSplash = splashJsonObj.optInt(NAME_JSON_SPLASH_ISSHOWSPLASH, 0) == 1;
                                long showTime = splashJsonObj.optLong(NAME_JSON_SPLASH_SHOWTIME, 3 * 1000);
                                String splashTips = splashJsonObj.optString(NAME_JSON_SPLASH_SPLASHTIPS);
                                if (isShowSplash) {
                                    ArrayList<String> msgs  = new ArrayList<>();
                                    JSONArray splashMsgs = splashJsonObj.optJSONArray(NAME_JSON_SPLASH_SPLASHMSGS);
                                    // The null check in the condition lets a missing array yield
                                    // an empty list; empty entries are dropped, so ["a","","b"]
                                    // becomes [a, b].
                                    for (int i = 0; splashMsgs != null && i < splashMsgs.length(); i ++) {
                                        String msg = splashMsgs.optString(i);
                                        if (!TextUtils.isEmpty(msg))
                                            msgs.add(msg);
                                    }
                                    SplashView splashView = new SplashView(context);
                                    splashView.setSplashTime(showTime);
                                    splashView.setMsgs(msgs);
                                    splashView.setTips(splashTips);
                                    if (!splashView.isShowing()) {
                                        splashView.show();
                                    }
                                }
                            }

                            JSONObject realnameJsonObj = dataJsonObj.optJSONObject(NAME_JSON_REALNAME_CONFIG);
                            if (realnameJsonObj != null) {
                                Logger.i("[init] parse realname config");
                                // A section without showOnLogin still turns it on, while the other
                                // three flags default to off; an empty realnameConfig therefore
                                // enables a non-forced prompt at login only.
                                isShowOnLogin = realnameJsonObj.optInt(NAME_JSON_REALNAME_SHOWONLOGIN, 1) == 1;
                                isShowBeforePay = realnameJsonObj.optInt(NAME_JSON_REALNAME_SHOWBEFOREPAY, 0) == 1;
                                isForceOnLogin = realnameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONLOGIN, 0) == 1;
                                isForceOnPay = realnameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONPAY, 0) == 1;
                                rnUrl = realnameJsonObj.optString(NAME_JSON_REALNAME_REALNAMEURL, "");

                                Logger.d("parse realname, isShowOnLogin:" + isShowOnLogin + ",isShowBeforePay:" + isShowBeforePay
                                        + ",isForceOnLogin:" + isForceOnLogin + ",isForceOnPay:" + isForceOnPay + ",rnUrl:" + rnUrl);
                            }
                            JSONObject floatJsonObj = dataJsonObj.optJSONObject(NAME_JSON_FLOAT_CONFIG);
                            if (floatJsonObj != null) {
                                Logger.i("[init] parse float config");
                                // The float bar defaults to shown on side 1 at offset 0; every
                                // feature toggle defaults to off unless the server sends 1.
                                floatConfig.setShowFloat(floatJsonObj.optInt(NAME_JSON_FLOAT_ISSHOWFLOAT, 1) == 1);
                                floatConfig.setFloatSide(floatJsonObj.optInt(NAME_JSON_FLOAT_SIDE, 1));
                                floatConfig.setFloatY(floatJsonObj.optInt(NAME_JSON_FLOAT_Y, 0));
                                floatConfig.setFloatShowWelfares(floatJsonObj.optInt(NAME_JSON_FLOAT_WELFARESTATUS, 0) == 1);
                                floatConfig.setFloatShowActivity(floatJsonObj.optInt(NAME_JSON_FLOAT_ACTIVITYSTATUS, 0) == 1);
                                floatConfig.setFloatShowBBS(floatJsonObj.optInt(NAME_JSON_FLOAT_BBSSTATUS, 0) == 1);
                                floatConfig.setFloatShowShare(floatJsonObj.optInt(NAME_JSON_FLOAT_SHARESTATUS, 0) == 1);
                                String welfareQrcodeImgUrl = floatJsonObj.optString(NAME_JSON_FLOAT_WELFAREQRCODE, "");
                                String shareQrcodeImgUrl = floatJsonObj.optString(NAME_JSON_FLOAT_SHAREQRCODE, "");
                                String activityUrl = floatJsonObj.optString(NAME_JSON_FLOAT_ACTIVITYURL, "");
                                String bbsUrl = floatJsonObj.optString(NAME_JSON_FLOAT_BBSURL, "");
                                // Missing URLs are stored as empty strings rather than null.
                                floatConfig.setFloatWalfaresQRcodeUrl(welfareQrcodeImgUrl);
                                floatConfig.setFloatShareQrcodeUrl(shareQrcodeImgUrl);
                                floatConfig.setFloatActivityUrl(activityUrl);
                                floatConfig.setFloatBbsUrl(bbsUrl);
                            }

                            JSONObject guestJsonObj = dataJsonObj.optJSONObject(NAME_JSON_GUEST_CONFIG);
                            if (guestJsonObj != null) {
                                Logger.i("[init] parse guest config");
                                // The flag is kept here and also pushed into GamesSDK, which needs
                                // it for guest login.
                                isShowGuest = guestJsonObj.optInt(NAME_JSON_GUEST_SHOWGUEST, 0) == 1;
                                GamesSDK.getInstance().setGuestModel(isShowGuest);
                            }
                        }



                    } catch (Exception e) {
                        // An exception stops parsing mid-way: sections earlier in the order
                        // update, notice, splash, realname, float, guest have already taken
                        // effect, and the later ones are skipped.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                // Failure is only logged; no retry is made, and every setting keeps its default or
                // its value from a previous init.
                Logger.e("SDK get Init Config failed! error:" + error);
            }
        };

        // Parameters handed to RequestModel for the actual request.
        HashMap<String, Object> haspMap = new HashMap<>();
        haspMap.put("packageName", context.getPackageName());
        haspMap.put("versionCode", CommonUtils.getVersionCode(context));
        haspMap.put("versionName", CommonUtils.getVersionName(context));
        haspMap.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        haspMap.put("sdkVersion", GamesSDK.SDK_VERSION);
        haspMap.put("pid", "YOUR_PID");
        haspMap.put("gameId", UserInformation.getInstance().getData_game_id());
        haspMap.put("referer", UserInformation.getInstance().getData_publish_platform());
        haspMap.put("refer", UserInformation.getInstance().getData_publish_platform());


        HttpRequestEntity httpRequestEntity = new HttpRequestEntity();

        // Each value is cast to String, so a non-String stored under these keys throws
        // ClassCastException here; absent keys give null map entries.
        String referParams = (String) httpRequestEntity.get("REFERER_PARAM");
        String adParams = (String) httpRequestEntity.get("AD_PARAM");
        String adBid = (String) httpRequestEntity.get("BID");
        String referType = (String) httpRequestEntity.get("REFERER_TYPE");

        haspMap.put("referParams", referParams);
        haspMap.put("refererType", referType);
        haspMap.put("adParams", adParams);
        haspMap.put("adBid", adBid);


        // Built from the same values as the map but used only for the log line below, not for the
        // request.
        Uri.Builder uri = Uri.parse("https://api.example/index.php?c=app-pakageinfo").buildUpon();
        uri.appendQueryParameter("packageName", context.getPackageName());
        uri.appendQueryParameter("versionCode", CommonUtils.getVersionCode(context));
        uri.appendQueryParameter("versionName", CommonUtils.getVersionName(context));
        uri.appendQueryParameter("deviceNum", CommonUtils.getUnionDeviceId(context));
        uri.appendQueryParameter("sdkVersion", GamesSDK.SDK_VERSION);
        uri.appendQueryParameter("pid", "YOUR_PID");
        uri.appendQueryParameter("gameId", UserInformation.getInstance().getData_game_id());
        uri.appendQueryParameter("referer", UserInformation.getInstance().getData_publish_platform());
        uri.appendQueryParameter("refer", UserInformation.getInstance().getData_publish_platform());
        uri.appendQueryParameter("referParams", referParams);
        uri.appendQueryParameter("refererType", referType);
        uri.appendQueryParameter("adParams", adParams);
        uri.appendQueryParameter("adBid", adBid);


        Logger.i("initConfig initurl: " + uri.toString());
        Logger.i("initConfig initurl: https://api.example/index.php?c=app-pakageinfo:" + haspMap.toString());
        RequestModel requestModel = new RequestModel("https://api.example/index.php?c=app-pakageinfo", context,
               haspMap, false);

        // The response reaches the callback above via callbackSuccess or callbackError.
        DoRequestUtils.doRequest(context, callback, requestModel);
    }

    /**
     * 是否显示实名界面
     * @param isOnLogin 功能调用者，true表示登录调用，false表示充值调用
     * @param dismissCallback 未使用
     * @return true表示展示实名认证界面，false表示不展示
     */
    public boolean showRealNameAuthDialog(boolean isOnLogin, Object dismissCallback) {
        // Stays false unless one of the two branches below fires.
        boolean isShow = false;
        if (TextUtils.isEmpty(rnUrl)) {
            // The fallback is written back into rnUrl, so later calls reuse it until an init
            // response supplies a URL.
            rnUrl = "https://web.example//sdk_realname.html";
        }

        boolean isAdult = UserInformation.getInstance().getmUser().isAdult();
        // Set on every call, before any decision, so PayManager learns whether the flow came from
        // payment even when no page opens.
        PayManager.getInstance().isGoPay = !isOnLogin;


        // Login case: for example, with showOnLogin 1 and a user who is not adult, the web page
        // opens at once and isForce carries isForceOnLogin.
        if (isOnLogin && isShowOnLogin && !isAdult) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForce", isForceOnLogin);
            CommonUtils.startWebView((Activity) mContext, CommonUtils.appendParams2WebUrl(mContext, rnUrl), "", bundle);
            isShow = true;
        } else if (!isOnLogin && isShowBeforePay && !isAdult) {
            // The payment case opens the page on the main thread after 1000 ms, but the method
            // returns true immediately, before the page exists.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isForce", isForceOnPay);
                    CommonUtils.startWebView((Activity) mContext, CommonUtils.appendParams2WebUrl(mContext, rnUrl), "", bundle);
                }
            }, 1 * 1000);

            isShow = true;
        }
        return isShow;
    }

    /**
     * Returns the live object that init mutates, not a copy.
     */
    public FloatConfig getFloatConfig() {
        return floatConfig;
    }


    public boolean isShowFloat() {
        return isShowFloat;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    /**
     * The only setter among floatSide, floatY and isShowFloat; init does not touch these three
     * fields.
     */
    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }
}
