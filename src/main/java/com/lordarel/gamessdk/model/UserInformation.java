/*
 * Process-wide singleton holding device, game and channel data plus the login state. Until
 * initCellPhoneInfo runs, the device fields keep their field defaults, mostly empty strings, and
 * the config getters return "" because both Properties start empty. initCellPhoneInfo fills
 * everything in one pass, and a later call replaces the Properties and values wholesale rather
 * than merging them. Login state lives in two separate members, the isLogin flag and the user
 * object, which are set independently of each other.
 */
package com.lordarel.gamessdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.IGameSDK;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.SDKUtil;

import java.util.Properties;

/**
 * 设备、游戏与渠道信息，以及当前登录用户
 */
public class UserInformation {
	/**
	 * Created lazily by getInstance, whose synchronized lock keeps two threads from building
	 * separate instances.
	 */
	private static UserInformation instance;

	private boolean isLogin = false;
	private UserInfo mUser;
	/**
	 * Filled from the game config file and read through getAppid, getData_game_id and
	 * getData_c_game_id.
	 */
	private Properties gameProperties = new Properties();
	/**
	 * Filled from the channel config file, read for PUBLISH_PLATFORM and REFERER, and also exposed
	 * whole through getAdConfigProperties.
	 */
	private Properties adConfigProperties = new Properties();

	private String data_apps = "";
	private String data_deviceplate = "android";
	private String data_imei = "";
	private String data_androidid = "";
	private String data_ueandroidid = "";
	private String data_language = "";
	private String data_mac = "";
	private String data_nettype = "";
	private String data_package_name = "";
	private String data_os_version = "";
	private String data_package_version = "";
	private String data_phone_model = "";
	private String data_sdk_version = GamesSDK.SDK_VERSION;
	/**
	 * Stays "0" unless setData_is_first changes it.
	 */
	private String data_is_first = "0";
	private String data_activation_code = "";
	private String data_device_code = "";
	private String data_activation_time = "";
	private String data_screenresol = "";

	private UserInformation() {
	}

	public static synchronized UserInformation getInstance() {
		if (instance == null) {
			instance = new UserInformation();
		}
		return instance;
	}

	/**
	 * 收集设备信息，读取 game.cfg 与 channel.cfg
	 */
	public void initCellPhoneInfo(Activity activity) {
		// Most lookups go through the application context; only the screen resolution below reads
		// through the activity itself.
		Context context = activity.getApplicationContext();
		gameProperties = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME);
		adConfigProperties = SDKUtil.readPropertites(context, IGameSDK.CONFIG_CHANNEL_NAME);
		data_imei = CommonUtils.getDeviceId(context);
		data_ueandroidid = CommonUtils.getAndroidID(context);
		// The raw Android ID is kept in data_ueandroidid and its MD5 hex digest here, so requests
		// can use either form.
		data_androidid = CommonUtils.getMd5EncryptionStr(data_ueandroidid);
		data_language = CommonUtils.getSystemLanguage();
		data_mac = CommonUtils.getMacAddress(context);
		data_nettype = CommonUtils.getNetworkName(context);
		data_package_name = context.getPackageName();
		data_package_version = CommonUtils.getVersionName(context);
		data_os_version = CommonUtils.getOSVersion();
		data_phone_model = Build.MODEL;
		data_device_code = CommonUtils.getUnionDeviceId(context);
		// Activation code and device code are the same persisted id, so both stay stable across
		// launches until the stored value is cleared.
		data_activation_code = data_device_code;
		data_screenresol = CommonUtils.getScreenResolution(activity);
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

	public UserInfo getmUser() {
		// Never returns null: an empty UserInfo is created on first access, and again after
		// setmUser(null).
		if (mUser == null) {
			mUser = new UserInfo();
		}
		return mUser;
	}

	public void setmUser(UserInfo user) {
		mUser = user;
	}

	public Properties getAdConfigProperties() {
		return adConfigProperties;
	}

	public String getAppid() {
		// A missing key gives "" rather than null, so callers can append these values directly.
		return gameProperties.getProperty("appid", "");
	}

	public String getData_game_id() {
		return gameProperties.getProperty("game_id", "");
	}

	public String getData_c_game_id() {
		return gameProperties.getProperty("c_game_id", "");
	}

	public String getData_publish_platform() {
		return adConfigProperties.getProperty("PUBLISH_PLATFORM", "");
	}

	public String getData_referer() {
		return adConfigProperties.getProperty("REFERER", "");
	}

	public String getData_apps() {
		return data_apps;
	}

	public String getData_deviceplate() {
		return data_deviceplate;
	}

	public String getData_imei() {
		return data_imei;
	}

	public String getData_androidid() {
		return data_androidid;
	}

	public String getData_ueandroidid() {
		return data_ueandroidid;
	}

	public String getData_language() {
		return data_language;
	}

	public String getData_mac() {
		return data_mac;
	}

	public String getData_nettype() {
		return data_nettype;
	}

	public String getData_package_name() {
		return data_package_name;
	}

	public String getData_os_version() {
		return data_os_version;
	}

	public String getData_package_version() {
		return data_package_version;
	}

	public String getData_phone_model() {
		return data_phone_model;
	}

	public String getData_sdk_version() {
		return data_sdk_version;
	}

	public String getData_is_first() {
		return data_is_first;
	}

	public void setData_is_first(String isFirst) {
		data_is_first = isFirst;
	}

	public String getData_activation_code() {
		return data_activation_code;
	}

	public String getData_device_code() {
		return data_device_code;
	}

	public String getData_activation_time() {
		return data_activation_time;
	}

	public void setData_activation_time(String activationTime) {
		data_activation_time = activationTime;
	}

	public String getData_screenresol() {
		return data_screenresol;
	}
}
