/*
 * Carries out the SDK operations behind GamesSDK. Each operation stores the caller's callback in
 * CallbackManager under a fixed slot (1 init, 2 login, 4 logout, 5 pay, 6 back-to-login). It then
 * opens SDKLoginActivity, WebViewActivity or a LogoutDialog, so results arrive later through those
 * stored callbacks. The "app_pst" preference decides login state for login and the user center,
 * and it is sent as the passport in the pay URL. Payment and the user center both open through
 * startWebView. Role reports are routed by dataType to DataReportManager.
 */
package com.lordarel.gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.manager.DataReportManager;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.images.FileUtils;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKTrackerManager;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;
import com.lordarel.gamessdk.view.LogoutDialog;

public class GamesSDKImpl {
	public final static String TAG = GamesSDKImpl.class.getSimpleName();

	public GamesSDKImpl(){
	}

	public void onCreate(Activity activity){
	}

	public void sdkInit(final Activity activity, final SDKCallback callback){
		// Success code 10000 is reported before the permission check and config init run, so the
		// game is told init succeeded even if those later steps fail.
		CallbackManager.getInstance().setCallback(1, callback);
		UserInformation.getInstance().initCellPhoneInfo(activity);
		new SDKTrackerManager(activity).onCreate();
		callback.onSuccess(10000, new Bundle()); //状态码 初始化成功
		FileUtils.hasPemission(activity);
		InitConfigManager.getInstance().init(activity);

	}

	/**
	 * @param activity
	 * @param callback
	 */
	public void sdkLogin(final Activity activity, SDKCallback callback){
		CallbackManager.getInstance().setCallback(2, callback);
		// A non-empty stored value is taken to mean a previous login, and the login screen then
		// opens with the saved account.
		String app_pst = ApplicationPrefUtils.getString(activity, "app_pst", "");
		if (StringVerifyUtil.isEmpty(app_pst)) {
			// 登录界面 直接登录
			Intent intent = new Intent(activity, SDKLoginActivity.class);
			activity.startActivity(intent);
		}else {
			String loginAccount = ApplicationPrefUtils.getString(activity, "show_account", "");
			Intent intent = new Intent(activity, SDKLoginActivity.class);
			// Login screen gets hasLogin=true and the account saved under "show_account" ("" if
			// none).
			intent.putExtra("hasLogin",true);
			intent.putExtra("userName",loginAccount);
			activity.startActivity(intent);
		}

	}

	/**
	 * 回到登录界面回调
	 * @param callback
	 */
	public void sdkBackLoginViewListener(final SDKCallback callback){
		// Only registers the slot-6 callback; nothing is shown here.
		CallbackManager.getInstance().setCallback(6, callback);
	}

	public void sdkGamePay(final Activity activity, final String payData, final SDKCallback callback){
		// The pay callback is only stored under slot 5; this method never calls it directly.
		CallbackManager.getInstance().setCallback(5, callback);
		LogHelper.i(TAG, "---------sdkGamePay------------");

		// Landscape maps to pagestyle 2; portrait and any other value map to 1.
		boolean isLandScreen = (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Values come from UserInformation and preferences filled during init and login; if they
		// are missing, the literal "null" or "" is appended.
		String game_id = UserInformation.getInstance().getAppid();
		String token = ApplicationPrefUtils.getString(activity.getApplicationContext(), "app_pst", "");
		String c_game_id = UserInformation.getInstance().getData_c_game_id();

		StringBuilder sb = new StringBuilder();
		final String host = "https://sdk-api.example";
		// Builds host +
		// "/index.php?c=order&payData=…&game_id=…&c_game_id=…&passport=<token>&clientid=…&appstyle=4&pagestyle=2"
		// in landscape; values are appended exactly as given.
		sb.append(host)
				.append("/index.php?c=order");
		sb.append("&payData=").append(payData);
		sb.append("&game_id=").append(game_id);
		sb.append("&c_game_id=").append(c_game_id);
		sb.append("&passport=").append(token);
		sb.append("&clientid=").append(UserInformation.getInstance().getData_activation_code());
		sb.append("&appstyle=").append("4");
		sb.append("&pagestyle=").append(isLandScreen ? "2" : "1");

		String payUrl = sb.toString();

		startWebView(activity, payUrl, "客户端充值",null);
		// Runs right after the web view is started, not after payment finishes.
		InitConfigManager.getInstance().showRealNameAuthDialog(false, null);

	}

	/**
	 * @param context
	 * @param extInfoBundle
	 */
	public void sdkReportRoleInfo(final Activity context, Bundle extInfoBundle){
		if (extInfoBundle == null) {
            return;
        }
		// getInt yields 0 when the key is absent, which matches neither branch, so nothing is
		// reported.
		int dataType = extInfoBundle.getInt(GamesSDK.DATATYPE);

		// DATA_TYPE_PRE_CREATE_ROLE shares 1001 with DATA_TYPE_SERVER_INFO and so takes this
		// branch; 1000 and 1003 take the second.
		if(dataType == GamesSDK.DATA_TYPE_SERVER_INFO || dataType == GamesSDK.DATA_TYPE_CREATE_ROLE){
            DataReportManager.getInstance().reportEnterGameServerData(context, extInfoBundle, dataType);
        }else if(dataType == GamesSDK.DATA_TYPE_ENTER_GAME || dataType == GamesSDK.DATA_TYPE_PRE_ENTER_GAME){
            DataReportManager.getInstance().reportEnterGameData(context, extInfoBundle, dataType);
        }

	}

	public void sdkLogout(final Activity activity, final SDKCallback callback){
		// Slot 4 stays registered whether the dialog is confirmed or cancelled.
		CallbackManager.getInstance().setCallback(4, callback);
		LogoutDialog dialog = new LogoutDialog(activity,new LogoutDialog.Callback() {
            @Override
            public void onConfirm() {
                Logger.i("sdkLogout , onConfirm ~");
                // The float view is destroyed on every confirm, including the not-logged-in path.
                FloatViewManager.getInstance().destroyFloatView();
				if (!UserInformation.getInstance().isLogin()) {
					callback.onFailure(-10003, activity.getString(ResourceMan.getStringId(activity, "sdk_not_login")));
				} else {
					// 1. 强制退出登录
					UserInformation.getInstance().setLogin(false);
					// 2. 通知APP退出登录
					LoginManager.getInstance().logout(activity, callback);
				}
            }

            @Override
            public void onCancel() {
                // Cancelling reports failure code -10005.
                callback.onFailure(-10005, "logout cancel!");
            }
        });
        dialog.show();

	}

	/**
	 * 打开用户中心
	 * @param context
	 * @param viewType
	 */
	public void openUserCenter(Activity context, int viewType){
		// Same "app_pst" check as sdkLogin; when it is empty, only a toast is shown and no page
		// opens.
		String token = ApplicationPrefUtils.getString(context, "app_pst", "");
		if (TextUtils.isEmpty(token )) {
            CommonUtils.showToast(context, "请先登录");
        } else {
			String url = CommonUtils.getFloatViewURL(context, viewType);
			Bundle bundle = new Bundle();
			// The empty bundle adds no extras, and the title is blank.
			this.startWebView(context, url,"",bundle);
		}
	}

	/**
     * 打开WebView
     * @param activity
     * @param url
     * @param title
     */
	public void startWebView(Activity activity, String url, String title, Bundle bundle){
		// Returns silently, without any callback, when there is no Activity or the URL is empty.
		if (activity == null || StringVerifyUtil.isEmpty(url)) {
			return;
		}
		LogHelper.i(TAG, "new startWebView");
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Bundle extras are merged after url and title, so bundle keys with those names replace
		// them.
		if (null != bundle){
            intent.putExtras(bundle);
        }
		activity.startActivity(intent);
	}

	public void onStart(Activity activity) {

	}

	public void onRestart(Activity activity) {

	}

	/**
	 * [显示浮标]
     */
	public synchronized void displayFloatView(Activity context) {
		FloatViewManager.getInstance().showFloatView(context);
	}

	/**
	 * [隐藏浮标]
	 * @param context
	 */
	public synchronized void hideFloatView(Activity context) {
		FloatViewManager.getInstance().hideFloatView();
	}

	public void onResume(Activity activity) {
		Logger.i("sdk onResume ~");
	}

	public void onPause(Activity activity) {
		Logger.i("sdk onPause ~");
	}

	public void onStop(Activity activity) {

	}

	public void onDestroy(Activity activity) {
		// Stops DataReportManager's ping when the host Activity is destroyed.
		DataReportManager.getInstance().stopPushPing();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}
}
