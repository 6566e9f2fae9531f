/*
 * Implements both plugin contracts on top of GamesSDK, turning each call into a GamesSDK call and
 * each SDKCallback back into this SDK's listeners. It keeps the Activity from init or onCreate;
 * reportData, performFeature and most lifecycle calls pass that Activity to GamesSDK, so one of
 * those two must run first. It also remembers the last login listener. When GamesSDK goes back to
 * its login view with code 10000, it logs in again and delivers the new user through that same
 * listener.
 */
package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.interfaces.IData;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.IGameSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.utils.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

/**
 * 渠道插件：用户与支付功能都由游戏SDK（GamesSDK）完成
 */
public class GamesSDKChannelPlugin implements IGameUserPluginApi, IGamePayPluginApi {
    /**
     * Code compared against in init, in login and in the back-to-login callback.
     */
    private static final int CODE_SUCCESS = 10000;
    /**
     * The two method names isSupportMethod answers false for; their implementations only log.
     */
    private static final String METHOD_POST_GIFT_CODE = "postGiftCode";
    private static final String METHOD_QUERY_ANTI_ADDICTION = "queryAntiAddiction";

    /**
     * Set by init and replaced by onCreate; used by calls that get no context of their own. Null
     * before either runs.
     */
    private Activity activity;
    /**
     * 最近一次登录的回调，游戏SDK内登出（浮标菜单、网页切换帐号）后重新登录时使用
     */
    private GameULoginListener loginListener;

    /**
     * The context must be an Activity, since it is cast. The back-to-login callback is registered
     * before sdkInit and then stays in place.
     */
    @Override
    public void init(Context context, final GameUInitListener listener) {
        activity = (Activity) context;
        GamesSDK.getInstance().sdkBackLoginViewListener(new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                LoggerU.i("back to login view, code:" + code);
                // Logs in again only on code 10000 after some login has been attempted; the result
                // goes to the most recent login listener.
                if (code == CODE_SUCCESS && loginListener != null) {
                    login(activity, loginListener);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LoggerU.e("back to login view failed, code:" + code + ",msg:" + msg);
            }
        });
        GamesSDK.getInstance().sdkInit(activity, new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // An onSuccess with any other code becomes onFail, keeping that code with a fixed
                // message.
                if (code == CODE_SUCCESS) {
                    listener.onSuccess();
                } else {
                    listener.onFail(code, "init failed");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    @Override
    public void login(Context context, final GameULoginListener listener) {
        // Stored before the call, so the back-to-login path can reuse it even if this login fails.
        loginListener = listener;
        GamesSDK.getInstance().sdkLogin((Activity) context, new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // An onSuccess carrying a non-success code is a failure; its message comes from
                // the Bundle's "msg" key.
                if (code != CODE_SUCCESS) {
                    listener.onFail(code, data.getString("msg"));
                    return;
                }
                // Absent keys give "". The name falls back from login_account to show_account,
                // e.g. an empty login_account with show_account "abc" gives "abc".
                String uid = data.getString("user_id", "");
                String name = data.getString("login_account", "");
                if (TextUtils.isEmpty(name)) {
                    name = data.getString("show_account", "");
                }
                // 游戏SDK的用户ID即平台用户ID
                listener.onSuccess(new GameUser(uid, name, uid, data.getString("app_pst", "")));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    @Override
    public void logout(Context context, final GameULogoutListener listener) {
        // GamesSDK's onSuccess is forwarded without its code or data.
        GamesSDK.getInstance().sdkLogout((Activity) context, new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * Copies each field into a Bundle under GamesSDK's key constants and uses the stored activity,
     * so init or onCreate must have run before.
     */
    @Override
    public void reportData(GameUGameData gameData) {
        Bundle bundle = new Bundle();
        bundle.putInt(GamesSDK.DATATYPE, gameData.getDataType());
        bundle.putString(GamesSDK.SERVERID, gameData.getServerId());
        bundle.putString(GamesSDK.SERVERNAME, gameData.getServerName());
        bundle.putString(GamesSDK.ROLEID, gameData.getRoleId());
        bundle.putString(GamesSDK.ROLENAME, gameData.getRoleName());
        bundle.putString(GamesSDK.ROLELEVEL, gameData.getRoleLevel());
        bundle.putString(GamesSDK.VIPLEVEL, gameData.getVipLevel());
        bundle.putString(GamesSDK.BALANCE, gameData.getBalance());
        GamesSDK.getInstance().sdkReportRoleInfo(activity, bundle);
    }

    @Override
    public void pay(Context context, GameUOrder order, final GameUPayListener listener) {
        String payData;
        try {
            // The query string from buildPayData, whose values are already encoded, is URL-encoded
            // again as a whole, so its & and = separators reach GamesSDK as %26 and %3D.
            payData = URLEncoder.encode(buildPayData(order), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            listener.onFail(-1, e.getMessage());
            return;
        }
        GamesSDK.getInstance().sdkGamePay((Activity) context, payData, new SDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // The callback's code and data are not read here.
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * 订单信息拼成查询串，如 order_no=1&money=6&subject=...
     */
    private String buildPayData(GameUOrder order) throws UnsupportedEncodingException {
        // toPlainString avoids exponent form after stripping, e.g. 10.0 strips to 1E+1 but prints
        // as "10".
        String money = BigDecimal.valueOf(order.getMoney()).stripTrailingZeros().toPlainString();
        // Each value is encoded on its own, so an & or = inside a product name cannot split a
        // field. The keys come from GamesSDK constants except actor_name and ext, which are
        // written as literals.
        return GamesSDK.ORDER_NO + "=" + URLEncoder.encode(order.getCpOrderId(), "UTF-8")
                + "&" + GamesSDK.MONEY + "=" + URLEncoder.encode(money, "UTF-8")
                + "&" + GamesSDK.SUBJECT + "=" + URLEncoder.encode(order.getProductName(), "UTF-8")
                + "&" + GamesSDK.SID + "=" + URLEncoder.encode(order.getServerId(), "UTF-8")
                + "&" + GamesSDK.ACTOR_ID + "=" + URLEncoder.encode(order.getRoleId(), "UTF-8")
                + "&actor_name=" + URLEncoder.encode(order.getRoleName(), "UTF-8")
                + "&ext=" + URLEncoder.encode(order.getExt(), "UTF-8");
    }

    /**
     * Reports success at once, without showing any screen.
     */
    @Override
    public void exit(Context context, GameUExitListener listener) {
        // 游戏SDK没有退出界面，直接由游戏退出
        listener.onSuccess();
    }

    @Override
    public void postGiftCode(String postCode) {
        // Only logs the code; isSupportMethod answers false for this name so callers can check
        // first.
        LoggerU.i("postGiftCode not support: " + postCode);
    }

    @Override
    public void queryAntiAddiction() {
        LoggerU.i("queryAntiAddiction not support");
    }

    @Override
    public void realNameRegister() {
        // Same path as performFeature with FEATURE_REALNAME_AUTH.
        performFeature(IData.FEATURE_REALNAME_AUTH);
    }

    @Override
    public void performFeature(int cmd) {
        // Maps each command to a GamesSDK screen using the stored activity; unknown commands are
        // only logged.
        switch (cmd) {
            case IData.FEATURE_USERCENTER:
                GamesSDK.getInstance().openUserCenter(activity, IGameSDK.USER_CENTER_TYPE_USER);
                break;
            case IData.FEATURE_GIFT:
                GamesSDK.getInstance().openUserCenter(activity, IGameSDK.USER_CENTER_TYPE_GIFT);
                break;
            case IData.FEATURE_REALNAME_AUTH:
                InitConfigManager.getInstance().showRealNameAuthDialog(true, null);
                break;
            case IData.FEATURE_BBS:
                // The BBS URL comes from GamesSDK's float config. An empty URL logs an error and
                // opens nothing; otherwise CommonUtils adds parameters before the page loads.
                String bbsUrl = InitConfigManager.getInstance().getFloatConfig().getFloatBbsUrl();
                if (TextUtils.isEmpty(bbsUrl)) {
                    LoggerU.e("bbs url not config");
                } else {
                    GamesSDK.getInstance().lsLoadUrl(activity, CommonUtils.appendParams2WebUrl(activity, bbsUrl), "", null);
                }
                break;
            default:
                LoggerU.i("performFeature not support: " + cmd);
                break;
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every other name returns true, including null and names that are not on either
        // interface.
        return !METHOD_POST_GIFT_CODE.equals(methodName) && !METHOD_QUERY_ANTI_ADDICTION.equals(methodName);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Replaces the stored activity, so later lifecycle and feature calls use the current
        // Activity.
        this.activity = activity;
        GamesSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart() {
        // Passes the stored activity, not an argument, so it must have been set by init or
        // onCreate.
        GamesSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        GamesSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onStop() {
        GamesSDK.getInstance().onStop(activity);
    }

    @Override
    public void onPause() {
        GamesSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        GamesSDK.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The only lifecycle call here that is forwarded without the stored activity.
        GamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        GamesSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GamesSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; the result is not passed to GamesSDK.
        LoggerU.i("onRequestPermissionResult requestCode:" + requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the orientation; newConfig must not be null.
        LoggerU.i("onConfigurationChanged orientation:" + newConfig.orientation);
    }
}
