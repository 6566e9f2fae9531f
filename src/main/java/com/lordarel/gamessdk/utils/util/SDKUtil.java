/*
 * Static helpers for an SDK: toasts, a four-digit random string, SIM, IMSI and carrier lookup,
 * activity and dialog lifecycle checks, asset properties, installed and foreground package checks,
 * Bundle-to-JSON conversion, app launching, and a per-day first-login check kept in preferences.
 * Most methods stand alone. getOperator builds on getTelImsi, dismissWithCheck delegates to
 * dismissWithTryCatch, and the three-argument openApp falls back to the two-argument one when no
 * class name is given.
 */
package com.lordarel.gamessdk.utils.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordarel.gamessdk.model.UserInformation;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {

	public final static String TAG = "SDKUtil";

	public static void showToastByData(Context context, String data) {
		// A null context or empty text shows nothing instead of failing.
		if (context != null && !StringVerifyUtil.isEmpty(data)) {
			Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastByName(Context context, String name) {
		if (context != null && !StringVerifyUtil.isEmpty(name)) {
			// The name is turned into a string resource id through ResourceMan, so the toast shows
			// that resource's text.
			Toast.makeText(context, ResourceMan.getStringId(context, name),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastById(Context context, int id) {
		if (context != null) {
			Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 产生一个四位数的随机数 。1000--9999
	 */
	public static String getRamdonNum() {
		String str = "";
		// Math.random()*9+1 lies in [1,10), and the cast truncates it, so the first digit is 1 to
		// 9 and never 0. For example, 0.5 gives 5.5 and then 5.
		str += (int) (Math.random() * 9.0D + 1.0D);
		for (int j = 0; j < 3; j++) {
			// Each of the three further digits is 0 to 9, so the result always has four
			// characters.
			str = str + (int) (Math.random() * 10.0D);
		}
		return str;
	}

	public static boolean getSIMState(Activity mActivity) {
		TelephonyManager mTelephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean sim = true;
		// Only SIM_STATE_READY yields true; every other state yields false.
		switch (mTelephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			sim = true;
			break;
		default:
			sim = false;
		}

		return sim;
	}

	/**
	 * 根据IMSI获取电信运营商
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getOperator(Context context) {
		// Matching is by IMSI prefix; an empty IMSI or an unlisted prefix returns the unknown
		// label.
		String imsi = getTelImsi(context);
		String operator = "未知";
		if (!StringVerifyUtil.isEmpty(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				operator = "中国移动"; // 中国移动
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				operator = "中国联通"; // 中国联通
			} else if (imsi.startsWith("46003") || imsi.startsWith("46011")
					|| imsi.startsWith("46005")) {
				operator = "中国电信"; // 中国电信
			}
		}
		return operator;
	}

	public static String getTelImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// A null or empty subscriber id becomes "", so callers never get null.
		if (StringVerifyUtil.isEmpty(imsi)) {
			imsi = "";
		}
		// Longer values are cut to the first 15 characters.
		if (imsi.length() > 15) {
			imsi = imsi.substring(0, 15);
		}
		return imsi;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isValidActivity(Activity activity) {
		boolean isVaild = true;
		// A null activity returns false at once, after logging.
		if (activity == null) {
			isVaild = false;
			LogHelper.e(TAG, "isValidActivity Activity is null!");
			return isVaild;
		}

		// isDestroyed exists only from JELLY_BEAN_MR1, so older devices check isFinishing alone.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isFinishing() || activity.isDestroyed()) {
				LogHelper.e(TAG, "isValidActivity Activity is invalid. "
						+ activity + " isFinishing-->" + activity.isFinishing()
						+ " isDestroyed-->" + activity.isDestroyed());
				isVaild = false;
			}
		} else {
			if (activity.isFinishing()) {
				LogHelper.e(TAG, "isValidActivity Activity is invalid. "
						+ activity + " isFinishing-->" + activity.isFinishing());
				isVaild = false;
			}
		}

		return isVaild;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void dismissWithCheck(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			// The dialog's context is expected to be a ContextWrapper; its base context decides
			// whether the owning activity is checked.
			Context context = ((ContextWrapper) dialog.getContext())
					.getBaseContext();
			if (context instanceof Activity) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isFinishing()
							&& !((Activity) context).isDestroyed()) {
						dismissWithTryCatch(dialog);
					}
				} else {
					if (!((Activity) context).isFinishing()) {
						dismissWithTryCatch(dialog);
					}
				}
			} else {
				// When the base context is not an Activity, there is no lifecycle to check and the
				// dialog is dismissed directly.
				dismissWithTryCatch(dialog);
			}
		}
	}

	private static void dismissWithTryCatch(Dialog dialog) {
		// Any exception from dismiss is swallowed, so callers never see a dismiss failure.
		try {
			dialog.dismiss();
		} catch (final IllegalArgumentException e) {
			// Do nothing.
		} catch (final Exception e) {
			// Do nothing.
		}
	}

	/**
	 * 从assets里面读取对应文件的配置内容
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Properties readPropertites(Context context, String fileName) {
		Properties p = new Properties();
		// Try-with-resources closes the asset stream. A missing or unreadable file logs a warning
		// and returns an empty Properties, so callers get their defaults.
		try (InputStream in = context.getResources().getAssets().open(fileName)) {
			p.load(in);
		} catch (IOException e) {
			Logger.w(fileName + " 未配置，使用默认值");
		}
		return p;
	}

	/** 检查手机上是否安装了微信 */
	public static boolean isWeixinInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		// The method scans every installed package and stops at the first exact name match; a null
		// list gives false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		boolean isInstalled = false;
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					isInstalled = true;
					break;
				}
			}
		}
		return isInstalled;
	}

	/**
	 * 将bundle转成json
	 * 
	 * @param bundle
	 * @return
	 */
	public static String bundle2Json(Bundle bundle) {
		JSONObject json = new JSONObject();
		Set<String> keys = bundle.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			try {

				// From KITKAT, JSONObject.wrap turns nested collections, arrays and maps into JSON
				// types; on earlier versions the raw value is stored. A key that throws is printed
				// and skipped, and the remaining keys are still added.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					json.put(key, JSONObject.wrap(bundle.get(key)));
				} else {
					json.put(key, bundle.get(key));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return json.toString();

	}

	public static boolean getRunningAppProcesses(Context context, String pkg) {
		boolean state = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		if (procInfos != null) {

			for (Iterator<RunningAppProcessInfo> iterator = procInfos
					.iterator(); iterator.hasNext();) {
				RunningAppProcessInfo appProcInfo = iterator.next();

				// True only when a process with exactly this name is at foreground importance. A
				// background process with the name, or a null process list, gives false.
				if (appProcInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcInfo.processName.equals(pkg)) { // 前台运行进程并且包名匹配

					state = true;
					break;
				}

			}

		}
		return state;

	}

	/**
	 * 打开应用
	 * 
	 * @param context
	 * @param pkgName
	 * @param clzName
	 * @return true打开，false有异常
	 */
	public static boolean openApp(Context context, String pkgName,
			String clzName) {

		// An empty class name falls back to launching the package's default launch activity.
		if (TextUtils.isEmpty(clzName)) {
			return openApp(context, pkgName);
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkgName, clzName));
		// NEW_TASK is required because the start goes through the application context, which is
		// not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);

		// Once startActivity returns, the result is always true; this path shows no toast.
		return true;

	}

	/**
	 * 根据包名启动应用
	 * 
	 * @param context
	 * @param packagename
	 * @return true启动，false有异常
	 */
	public static boolean openApp(Context context, String packagename) {

		PackageInfo packageinfo = null;
		try {
			// An unknown package shows a toast and returns false.
			packageinfo = context.getApplicationContext()
					.getPackageManager().getPackageInfo(packagename, 0);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
			CommonUtils.showToast(context, "应用不存在[" + packagename + "]");
			return false;

		}

		if (packageinfo == null) {
			return false;

		}
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(packagename);
		// A package without a launchable activity also shows a toast and returns false.
		if (intent == null) {
			CommonUtils.showToast(context, "启动应用失败[" + packagename + "]");
			return false;
		}
		context.startActivity(intent);
		return true;
	}
	
	/**
	 * 当前用户是否今日第一次登录
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isTodayFirst(Context context) {
		// The stored value is a comma-joined history of account_yyyy-MM-dd keys. For account u1,
		// the method looks for ",u1_" followed by today. Because of the leading comma, an account
		// ending in u1, such as xu1, cannot match u1's entry.
		String currentUserAccount = UserInformation.getInstance().getmUser().getLogin_account();
		String lastUserAndTime = ApplicationPrefUtils.getString(context, "LastLoginTime", "");
		
		// The formatter uses the device's default time zone, so the day boundary is local time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String todayUserAndTime = currentUserAccount+"_"+ df.format(new Date());
		boolean isTodayFirst;
		if(lastUserAndTime.contains(","+todayUserAndTime)){
			isTodayFirst = false;
		}else{
			isTodayFirst = true;
			// Each new account and day pair is appended, so the stored string grows over time and
			// is never trimmed here.
			ApplicationPrefUtils.setString(context, "LastLoginTime", lastUserAndTime+","+todayUserAndTime);
		}
		return isTodayFirst;
	}
}
