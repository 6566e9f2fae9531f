/*
 * Static helpers used across the SDK for toasts, web page URLs with shared query parameters, MD5
 * hashing, and device, package and network lookups. Device lookups turn nulls and errors into
 * empty strings instead of failing. The web URL helpers read UserInformation and the stored token
 * and account, so those values are only real after initCellPhoneInfo and a login have run.
 */
package com.lordarel.gamessdk.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.model.UserInformation;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具：提示、网页、设备信息、加密
 */
public class CommonUtils {

	/**
	 * 用户中心页面：1 个人中心，2 礼包，3 客服，4 公告
	 */
	private static final String FLOAT_VIEW_URL = "https://sdk.games-portal.example/index.php?c=";
	/**
	 * Index 0 is empty so that types 1 to 4 index directly; a type outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] FLOAT_VIEW_PAGES = {"", "user", "gift", "service", "notice"};

	public static void showToast(Context context, String msg) {
		// A null context or empty message is ignored rather than causing a failure.
		if (context != null && StringVerifyUtil.isNotEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void startWebView(Activity activity, String url, String title, Bundle bundle) {
		GamesSDK.getInstance().lsLoadUrl(activity, url, title, bundle);
	}

	public static String getFloatViewURL(Context context, int type) {
		return appendParams2WebUrl(context, FLOAT_VIEW_URL + FLOAT_VIEW_PAGES[type]);
	}

	/**
	 * 网页的公共参数：帐号、token、游戏、设备、横竖屏
	 */
	public static String appendParams2WebUrl(Context context, String url) {
		// pagestyle is 2 in landscape and 1 otherwise.
		boolean isLandScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// appendQueryParameter encodes each value and adds to any query the URL already has;
		// missing stored values are sent as empty parameters.
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("platform", "63")
				.appendQueryParameter("clientid", UserInformation.getInstance().getData_activation_code())
				.appendQueryParameter("pagestyle", isLandScreen ? "2" : "1")
				.appendQueryParameter("user_token", ApplicationPrefUtils.getString(context, "app_pst", ""))
				.appendQueryParameter("login_account", ApplicationPrefUtils.getString(context, "show_account", ""))
				.appendQueryParameter("game_id", UserInformation.getInstance().getAppid())
				.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id())
				.appendQueryParameter("appstyle", "4")
				.appendQueryParameter("version_name", GamesSDK.SDK_VERSION)
				.build().toString();
	}

	public static String encryptPwd(String pwd) {
		return getMd5EncryptionStr(pwd);
	}

	/**
	 * A null input hashes like an empty string. Each byte is masked with 0xff so negative values
	 * print as two hex digits: -1 gives ff and 10 gives 0a, for 32 characters in all. Returns ""
	 * if hashing fails.
	 */
	public static String getMd5EncryptionStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 本机唯一标识，首次生成后保存
	 */
	public static String getUnionDeviceId(Context context) {
		String deviceId = ApplicationPrefUtils.getString(context, "union_device_id", "");
		if (StringVerifyUtil.isEmpty(deviceId)) {
			// The random UUID makes the id differ for each install, and it stays the same until
			// the stored value is cleared.
			deviceId = getMd5EncryptionStr(getAndroidID(context) + UUID.randomUUID());
			ApplicationPrefUtils.setString(context, "union_device_id", deviceId);
		}
		return deviceId;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The empty fallback has versionCode 0 and versionName null, so getVersionName then
			// returns the string "null".
			return new PackageInfo();
		}
	}

	public static String getVersionCode(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	public static String getVersionName(Context context) {
		return String.valueOf(getPackageInfo(context).versionName);
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getSystemTimeSeconds() {
		// Integer division drops the milliseconds; for example, 1999 ms gives 1.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String getDeviceId(Context context) {
		// Any failure, such as a missing phone permission, gives "" instead of an exception.
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getScreenResolution(Context context) {
		// Example result: 1080*1920.
		return ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context);
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, including a missing Wi-Fi service, gives "".
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetworkName(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Returns NONE when no network is connected, WIFI for Wi-Fi, and otherwise the platform
		// type name, such as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
	}
}
