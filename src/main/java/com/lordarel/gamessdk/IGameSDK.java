package com.lordarel.gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * SDK接口
 */
public interface IGameSDK {
	
	/**
	 * Names of properties files read through SDKUtil.readPropertites. game.cfg supplies hasGuest
	 * at init; a missing key counts as "0", so guest mode is off. Of the DATA_TYPE values below,
	 * which sdkReportRoleInfo dispatches on, SERVER_INFO and PRE_CREATE_ROLE are both 1001, so a
	 * receiver cannot tell them apart. openUserCenter takes USER_CENTER_TYPE 1, 2 or 3.
	 */
	public final static String CONFIG_GAME_NAME = "game.cfg";
	public final static String CONFIG_CHANNEL_NAME = "channel.cfg";

	/**
	 * 个人中心
	 */
	public final static int USER_CENTER_TYPE_USER = 1;
	/**
	 * 新手礼包
	 */
	public final static int USER_CENTER_TYPE_GIFT = 2;
	/**
	 * 客服
	 */
	public final static int USER_CENTER_TYPE_SERVICE = 3;



	/**
	 * 上报角色相关的参数参数 - 类型值 区服信息阶段
	 */
	public static final int DATA_TYPE_SERVER_INFO = 1001;

	/**
	 * 上报角色相关的参数参数 - 类型值 创建角色阶段。
	 */
	public static final int DATA_TYPE_CREATE_ROLE = 1002;

	/**
	 * 上报角色相关的参数参数 - 类型值 进入游戏阶段
	 */
	public static final int DATA_TYPE_ENTER_GAME = 1003;

	/**
	 * 上报角色相关的参数参数 - 类型值 预进入游戏
	 */
	public static final int DATA_TYPE_PRE_ENTER_GAME = 1000;

	/**
	 * 上报角色相关的参数参数 - 类型值 预创建角色的阶段。
	 */
	public static final int DATA_TYPE_PRE_CREATE_ROLE = 1001;




	/**
	 * 初始化
	 * @param activity
	 * @param callback
	 */
	public void sdkInit(final Activity activity, final SDKCallback callback);

	/**
	 * 登录
	 * @param activity
	 * @param callback
	 */
	public void sdkLogin(final Activity activity, final SDKCallback callback);

	/**
	 * 上报玩家信息
	 * @param activity
	 * @param extInfoBundle
	 */
	public void sdkReportRoleInfo(Activity activity, Bundle extInfoBundle);

	/**
	 * 充值
	 * @param activity
	 * @param extInfoBundle
	 */
	public void sdkGamePay(Activity activity, String extInfoBundle, SDKCallback callback);

	/**
	 * 返回登录界面
	 * @param callback
	 */
	public void sdkBackLoginViewListener(final SDKCallback callback);

	/**
	 * 登出
	 * @param activity
	 * @param callback
	 */
	public void sdkLogout(final Activity activity, final SDKCallback callback);

	/**
	 * 用户中心
	 * @param activity
	 * @param type
	 * 1=>个人中心 2=>新手礼包 3=>联系客服
	 */
	public void openUserCenter(final Activity activity, int type);

	/**
	 * startActivityForResult的接受方法
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
     */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * onNewIntent
	 * @param data
     */
	public void onNewIntent(Intent data);

	/**
	 * onCreate
	 * @param activity
	 */
	public void onCreate(Activity activity);

	/**
	 * onStart
	 * @param activity
	 */
	public void onStart(Activity activity);

	/**
	 * onRestart
	 * @param activity
	 */
	public void onRestart(Activity activity);

	/**
	 * onResume
	 * @param activity
	 */
	public void onResume(Activity activity);

	/**
	 * onPause
	 * @param activity
	 */
	public void onPause(Activity activity);

	/**
	 * onStop
	 * @param activity
	 */
	public void onStop(Activity activity);

	/**
	 * onDestroy
	 * @param activity
	 */
	public void onDestroy(Activity activity);


}
