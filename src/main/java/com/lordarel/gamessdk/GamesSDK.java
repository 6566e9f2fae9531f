/*
 * Singleton entry point the game calls for init, login, payment, logout, role reports and Activity
 * lifecycle events. Each call is forwarded to one GamesSDKImpl kept in a static field, with a few
 * steps added first. It remembers the last Activity passed to sdkInit, sdkLogin or sdkGamePay. It
 * reads the guest flag from game.cfg during sdkInit and drops repeated payment calls. On resume
 * and pause it switches float-view visibility and the pause state of the reporting managers. The
 * guest flag stays false until sdkInit or setGuestModel sets it.
 */
package com.lordarel.gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.manager.DataReportManager;
import com.lordarel.gamessdk.manager.ThirdDataReportManager;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.SDKUtil;

public class GamesSDK implements IGameSDK {
	public final static String TAG = GamesSDK.class.getSimpleName();
	public static final String SDK_VERSION = "1.6.0";

	/**
	 * Bundle keys for sdkReportRoleInfo; GamesSDKImpl reads DATATYPE with getInt to choose the
	 * report path and hands the whole Bundle to DataReportManager.
	 */
	public final static String DATATYPE = "dataType";//必需
	public final static String SERVERID = "serverId";//服务器id必需
	public final static String SERVERNAME = "serverName";//服务器名必需
	public final static String ROLEID = "roleId";//角色id必需
	public final static String ROLENAME = "roleName";//角色名必需
	public final static String ROLELEVEL = "roleLevel";//角色等级必需
	public final static String VIPLEVEL = "vipLevel";//vip等级可选
	public final static String BALANCE = "balance";//游戏币剩余（钻石）可选
	public final static String ACTOR_ID = "actor_id";
	public final static String LOGIN_ACCOUNT = "login_account";

	public static final String SID = "sid";
	public static final String TIME = "time";
	public static final String TOKEN = "token";
	public static final String SIGN = "sign";
	public static final String ORDER_NO = "order_no";
	public static final String GAME_ID = "game_id";

	public static final String MONEY = "money";
	public static final String SUBJECT = "subject";

	/**
	 * Last Activity given to sdkInit, sdkLogin or sdkGamePay; null until one of them runs, and it
	 * holds a strong reference to that Activity.
	 */
	private Context context;
	/**
	 * Time of the last accepted payment call; starting at 0 means the first sdkGamePay always
	 * passes the 800 ms check.
	 */
	public static long lastClickTime = 0;

	private static GamesSDK instance;
	/**
	 * Static, but assigned in the private constructor, so it is set only after the first
	 * getInstance call.
	 */
	private static GamesSDKImpl h5gamessdkImpl;

	private boolean isGuestSDK = false;//是否游客包

	/**
	 * Creates the single instance lazily under a class lock, checking null again inside the lock
	 * so two racing threads do not build two instances.
	 */
	public static GamesSDK getInstance() {
		if (instance == null) {
			synchronized (GamesSDK.class) {
				if (instance == null) {
					instance = new GamesSDK();
				}
			}
		}
		return instance;
	}

	private GamesSDK() {
		h5gamessdkImpl = new GamesSDKImpl();
	}

	@Override
	public void sdkInit(Activity activity, SDKCallback callback) {
        context = activity;
		Logger.e("sdkInit context :"+context);
		// Errors while reading the config are caught, so isGuestSDK keeps its previous value and
		// the init still reaches the impl.
		try {
            initSDKModel(context);
        }catch (Exception e){
			Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
		h5gamessdkImpl.sdkInit(activity, callback);

	}

	private void initSDKModel(Context context ){
		// Missing key defaults to "0"; any non-empty value other than "0" enables guest mode, e.g.
		// "1" gives true, "0" or absent gives false.
		String hasGuestConfig = SDKUtil.readPropertites(context,CONFIG_GAME_NAME).getProperty("hasGuest", "0");
		Logger.i("hasGuestConfig:"+hasGuestConfig);
		isGuestSDK = (!TextUtils.isEmpty(hasGuestConfig)) && !"0".equals(hasGuestConfig);
	}

	@Override
	public void sdkLogin(Activity activity, SDKCallback callback) {
        context = activity;
		Logger.e("sdkLogin context :"+context);
		h5gamessdkImpl.sdkLogin(activity, callback);
	}

	@Override
	public void sdkReportRoleInfo(Activity activity, Bundle extInfoBundle) {
		h5gamessdkImpl.sdkReportRoleInfo(activity, extInfoBundle);
	}

	@Override
	public void sdkGamePay(Activity activity, String payData, SDKCallback callback) {
        context = activity;
		long nowTime = System.currentTimeMillis();
		Logger.d("sdkGamePay :" + nowTime);
		// Calls within 800 ms of the last accepted one return without touching the callback; e.g.
		// accepted at 1000, a call at 1500 is dropped (500 ≤ 800), one at 1900 passes (900).
		if (nowTime - lastClickTime <= 800) {
			Logger.d("sdkGamePay <= 800ms，屏蔽点击");
			return;
		}
		// Updated only for accepted calls, so dropped calls do not extend the blocking window.
		lastClickTime = nowTime;
		h5gamessdkImpl.sdkGamePay(activity, payData, callback);
	}

	@Override
	public void sdkBackLoginViewListener(SDKCallback callback) {
		h5gamessdkImpl.sdkBackLoginViewListener(callback);
	}

	@Override
	public void sdkLogout(Activity activity, SDKCallback callback) {
		h5gamessdkImpl.sdkLogout(activity, callback);
	}

	@Override
	public void openUserCenter(Activity activity, int viewType) {
		h5gamessdkImpl.openUserCenter(activity, viewType);
	}
	/**
	 * WebView
	 * @param activity
	 * @param url
	 * @param title
	 * @param bundle
	 */
	public void lsLoadUrl(Activity activity, String url, String title, Bundle bundle){
		h5gamessdkImpl.startWebView(activity,url,title, bundle);
	}

	@Override
	public void onCreate(Activity activity) {
		h5gamessdkImpl.onCreate(activity);

	}

	@Override
	public void onStart(Activity activity) {
		Logger.i("sdk onStart ~");
	}

	@Override
	public void onRestart(Activity activity) {
		Logger.i("sdk onRestart ~");
	}

	@Override
	public void onResume(Activity activity) {
		Logger.i("sdk onResume ~");
		// Flag is enabled before the show request, so the float manager already allows display
		// when it is asked to show.
		FloatViewManager.getInstance().setCanShowFloat(true);
		h5gamessdkImpl.displayFloatView(activity);
		// Third-party reporting failures are swallowed so the pause flag below is still cleared.
		try {
			ThirdDataReportManager.getInstance(activity).onResume();
		}catch (Exception e){
			e.printStackTrace();
		}
		DataReportManager.getInstance().setGamePause(false);
	}

	@Override
	public void onPause(Activity activity) {
		Logger.i("sdk onPause ~");
		// Mirror of onResume: disable, hide, then mark the game paused even if third-party
		// reporting throws.
		FloatViewManager.getInstance().setCanShowFloat(false);
		h5gamessdkImpl.hideFloatView(activity);

		try {
			ThirdDataReportManager.getInstance(activity).onPause();
		}catch (Exception e){
			e.printStackTrace();
		}
		DataReportManager.getInstance().setGamePause(true);
	}

	@Override
	public void onStop(Activity activity) {
		Logger.i("sdk onStop ~");
		// onStop and onDestroy only clear the flag; hiding happens in onPause.
		FloatViewManager.getInstance().setCanShowFloat(false);
		h5gamessdkImpl.onStop(activity);

	}

	@Override
	public void onDestroy(Activity activity) {
		FloatViewManager.getInstance().setCanShowFloat(false);
		Logger.i("sdk onDestroy ~");
		h5gamessdkImpl.onDestroy(activity);

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.i("sdk onActivityResult ~");
	}

	@Override
	public void onNewIntent(Intent data) {
		Logger.i("sdk onNewIntent ~");
	}

	/**
	 * [显示浮标]
     */
	public void displayFloatView(Activity context){
		 h5gamessdkImpl.displayFloatView(context);
	}

	/**
	 * [隐藏浮标]
     */
	public void hideFloatView(Activity context){
		h5gamessdkImpl.hideFloatView(context);
	}

	/**
	 * May be null before sdkInit, sdkLogin or sdkGamePay has run.
	 */
	public Context getContext() {
		return context;
	}



	public boolean isGuestModel(){
		Logger.i("SDK is Guest model: "+isGuestSDK);
		return isGuestSDK;
	}

	/**
	 * Overrides the config value; a later sdkInit reads game.cfg again and replaces it.
	 */
	public void setGuestModel(boolean hasGuest){
		Logger.i("set SDK model,has guest: "+hasGuest);
		this.isGuestSDK = hasGuest;
	}
}
