/*
 * Drives the SDK's account flows: guest, password, phone-code and automatic login, registration
 * and logout. Each entry method builds a Bundle of form fields and wraps it in an
 * HttpRequestEntity. It then passes a RequestModel to DoRequestUtils along with an anonymous
 * DataCallback that reads the JSON reply. A reply with code 1 goes to loginSuccessCallback, which
 * stores the passport and login type in preferences, fills UserInformation, notifies the callback
 * registered under key 2 and schedules the voucher count query. The stored app_pst passport is
 * what autoLogin and getVouchersCount send later, and logout removes it along with the user state.
 */
package com.lordarel.gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.model.UserInfo;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.net.DoRequestUtils;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {
	public static final String TAG = LoginManager.class.getSimpleName();
	/**
	 * 继续使用单例
	 */
	private static LoginManager instance;
	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both passed the first check from each building an instance.
	 */
	public static LoginManager getInstance(){
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	private LoginManager(){}


	/**
	 * Clears the stored login type and passport, so a later autoLogin sends an empty passport. It
	 * then drops the current user, marks the SDK logged out and empties the report GUID. The
	 * caller's callback gets code 10000 with an empty Bundle before the third-party report uid is
	 * reset.
	 */
	public void logout(final Activity mActivity, com.lordarel.gamessdk.SDKCallback callback) {
		ApplicationPrefUtils.remove(mActivity,"loginType");
		ApplicationPrefUtils.remove(mActivity,"app_pst");
		UserInformation.getInstance().setmUser(null);	//logout切换用户
		UserInformation.getInstance().setLogin(false);
		DataReportManager.getInstance().GUID="";
		callback.onSuccess(10000,new Bundle());
		ThirdDataReportManager.getInstance(mActivity).setUniqueUid("");	//切换用户
	}

	/**
	 * 游客登陆
	 * @param activity
	 * @param callback
	 */
	public void guestLogin(final Activity activity, final SDKCallback callback) {
		// Handles the guest login reply in three cases. Code 1 is success. Any other code with
		// data.safe_true equal to 1 ends quietly through onFinished(null). Everything else is a
		// failure. The whole body sits in a try block, so a malformed reply or an exception thrown
		// from loginSuccessCallback is only printed.
		DataCallback<JSONObject> dataCallback=new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
				try {
					Logger.i("guestLogin paramObject:"+result.toString());
					int errorCode = result.optInt("code");
					JSONObject data = result.optJSONObject("data");
					// Fallback text for a failure reply that carries no msg field.
					String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_login_fail"));
					String msg = result.optString("msg", errMsg);
					if (errorCode == 1) {
						SDKUtil.showToastByData(activity,"登录成功");
						if (result != null) {
							// The raw reply reaches the caller before loginSuccessCallback runs,
							// so the caller has already seen it even if later processing throws.
							callback.onFinished(result.toString());
						}
						//登录成功处理
						loginSuccessCallback(activity,1,result);

						if (activity != null) {
							// Closes the login screen only after the success processing has
							// finished.
							activity.finish();
						}
					}else if(data != null && data.optInt("safe_true") == 1){	//data中safe_true为1
						String displayMsg = result.optString("msg");
						if(StringVerifyUtil.isNotEmpty(displayMsg)){
							SDKUtil.showToastByData(activity, displayMsg);
						}
						// No failure is reported on this path; the caller just gets onFinished
						// with null and the login flag is left as it was.
						callback.onFinished(null);
					} else {
						// Failure path: the SDK callback is told first, then the login flag is
						// cleared, and the callback under key 2 receives code -10004 with the
						// server message or the fallback text.
						callback.onFailure();
						SDKUtil.showToastByData(activity, msg);
						UserInformation.getInstance().setLogin(false);
						CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callbackError(String msg) {
				// Request errors only reach the user when a message is present; with a null or
				// empty message neither the toast nor any callback fires.
				if(StringVerifyUtil.isNotEmpty(msg)) {
					SDKUtil.showToastByData(activity, msg);
					CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
				}
			}

		};

		String deviceId = CommonUtils.getUnionDeviceId(activity);
		String device_time = CommonUtils.getSystemTimeSeconds();
		String device_secret = "YOUR_DEVICE_SECRET";
		// The device token is the MD5 of device_time, the device id and the secret joined in that
		// order; for example, time 100 and id abc give the input 100abc followed by the secret.
		String device_token_temp = device_time + deviceId + device_secret;
		String device_token = CommonUtils.getMd5EncryptionStr(device_token_temp);

		Bundle bundle = new Bundle();
		bundle.putString("appid", UserInformation.getInstance().getAppid());
		bundle.putString("device_id", deviceId);
		bundle.putString("device_time", device_time);
		bundle.putString("callback", "");
		bundle.putString("rpwd", "1");
		// Sends any previously stored passport, or an empty string when none is saved.
		bundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst",""));
		bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
		bundle.putString("device_token", device_token);
		bundle.putString("TJ_WAY", "14");
		bundle.putString("TJ_FROM", "400");
		boolean toPassport = false;
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, toPassport);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-youke&a=act_try", activity, httpRequestEntity));
	}

	/**
	 * 登录
	 * @param activity
	 * @param login_account
	 * @param pwd
	 * @param callback
	 * @return void
	 */
	public void normalLogin(final Activity activity, final String login_account,final String pwd, String referal, final SDKCallback callback) {
		//密码长度至少为6个字符
		if(!verifyPassword(activity,pwd)){
			// An invalid password stops here after verifyPassword has shown its toast, so no
			// request is sent and the callback is not called.
			return;
		}


		// Uses the same three-way reply handling as guestLogin. On success it records the account
		// instead of calling the SDK callback.
		DataCallback<JSONObject> dataCallback=new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
				try {
					Logger.i("normalLogin paramObject:"+result.toString());
					int errorCode = result.optInt("code");
					JSONObject data = result.optJSONObject("data");
					String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_login_fail"));
					String msg = result.optString("msg", errMsg);
					if (errorCode == 1) {	//登录成功
						SDKUtil.showToastByData(activity,"登录成功");
						// Passes the account name and the plain password given to this method to
						// ApplicationPrefUtils.addAccount.
						ApplicationPrefUtils.addAccount(activity,new Account(login_account,pwd));

						//登录成功处理
						loginSuccessCallback(activity,1,result);

						if (activity != null) {
							activity.finish();
						}
					}else if(data != null && data.optInt("safe_true") == 1){	//data中safe_true为1
						String displayMsg = result.optString("msg");
						if(StringVerifyUtil.isNotEmpty(displayMsg)){
							SDKUtil.showToastByData(activity, displayMsg);
						}
							callback.onFinished(null);
					} else {
						callback.onFailure();
						SDKUtil.showToastByData(activity, msg);
						UserInformation.getInstance().setLogin(false);
						CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callbackError(String msg) {
				if(StringVerifyUtil.isNotEmpty(msg)) {
					SDKUtil.showToastByData(activity, msg);
					CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
				}
			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("login_account", login_account);
		// The server receives the password after CommonUtils.encryptPwd has transformed it, not
		// the text as typed.
		bundle.putString("password", CommonUtils.encryptPwd(pwd));
		bundle.putString("s", "1");
		bundle.putString("callback", "");
		bundle.putString("TJ_WAY", "11");
		bundle.putString("TJ_FROM", "400");
		boolean toPassport = false;
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, toPassport);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-login&a=act_login", activity, httpRequestEntity));
	}



	/**
	 * 自动登陆
	 * @param activity
	 * @param callback
	 */
	public void autoLogin(final Activity activity, final SDKCallback callback) {
		// Any code other than 1 fails through callback.onFailure only; on that path the callback
		// under key 2 and the login flag are left unchanged.
		DataCallback<JSONObject> dataCallback=new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.i(TAG, "autoLogin paramObject:" + result.toString());
				int errorCode = result.optInt("code");
				String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_login_fail"));
				String msg = result.optString("msg", errMsg);
				if (errorCode == 1) {
					SDKUtil.showToastByData(activity,"登录成功");
					// Reuses the login type saved by the previous successful login, defaulting to
					// 1 when none is stored.
					loginSuccessCallback(activity, ApplicationPrefUtils.getInt(activity, "loginType", 1),result);
					callback.onFinished(null);
				} else {
					SDKUtil.showToastByData(activity, msg);
					callback.onFailure();
				}
			}

			@Override
			public void callbackError(String msg) {
				if(StringVerifyUtil.isNotEmpty(msg)) {
					SDKUtil.showToastByData(activity, msg);
					callback.onFailure();
				}

			}

		};

		Bundle bundle = new Bundle();
		// This is the passport saved by loginSuccessCallback; after logout it is gone and an empty
		// string is sent.
		bundle.putString("passport", ApplicationPrefUtils.getString(activity,"app_pst",""));
		bundle.putString("callback", "");
		bundle.putString("TJ_WAY", "12");
		bundle.putString("TJ_FROM", "400");
		boolean toPassport = false;
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, toPassport);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-login&a=auto_login", activity, httpRequestEntity, false));
	}

	/**
	 * Accepts a password of at least six characters. Null or empty shows the empty-password toast,
	 * and a five-character value such as abc12 shows the too-short toast; both return false, while
	 * abc123 passes.
	 */
	private boolean verifyPassword(Activity activity,String pwd){
		boolean isOk = true;
		if(TextUtils.isEmpty(pwd)){
			isOk = false;
			CommonUtils.showToast(activity, "密码不能为空");
		} else if (pwd.length() < 6) {
			isOk = false;
			CommonUtils.showToast(activity, "密码不能少于6位数");
		}
		return isOk;
	}



	/**
	 * 手机验证码登录
	 * @param activity
	 * @param tel
	 * @param activecode
	 * @param callback
	 * @return void
	 */
	public void phoneLogin(final Activity activity,String tel,String activecode,final SDKCallback callback){
		// On code 1 it runs loginSuccessCallback and then onFinished(null). There is no safe_true
		// branch, so every other code is a failure reported to the callback under key 2 with code
		// -10004, and the SDK callback gets no failure call.
		DataCallback<JSONObject> dataCallback=new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
				try {
					Logger.i("phoneLogin paramObject:"+result.toString());
					int errorCode = result.optInt("code");
					String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_login_fail"));
					String msg = result.optString("msg", errMsg);
					if (errorCode == 1) {
						SDKUtil.showToastByData(activity, "登录成功");

						loginSuccessCallback(activity, 1,result);
						callback.onFinished(null);
					} else {
						SDKUtil.showToastByData(activity, msg);
						UserInformation.getInstance().setLogin(false);
						CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callbackError(String msg) {
				if(StringVerifyUtil.isNotEmpty(msg)) {
					SDKUtil.showToastByData(activity, msg);
					UserInformation.getInstance().setLogin(false);
					CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
				}
			}

		};

		Bundle bundle = new Bundle();
		// The phone number is sent as both login_account and phone_account.
		bundle.putString("login_account", tel);//登录账号
		bundle.putString("phone_account", tel);//手机号
		bundle.putString("phone_code", activecode);//验证码
		bundle.putString("s", "1");
		bundle.putString("appid", UserInformation.getInstance().getAppid());
		bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
		bundle.putString("save_state", "1");
		bundle.putString("callback", "");
		bundle.putString("TJ_WAY", "13");
		bundle.putString("TJ_FROM", "400");
		boolean toPassport = false;
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, toPassport);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-login&a=act_phone_login", activity, httpRequestEntity));

	}



	public void register(final Activity activity, final String login_account, String phone, String imagecode, String activecode, final String password, final SDKCallback callback){
		// Same six-character password check as normalLogin; nothing is sent when it fails.
		if(!verifyPassword(activity,password)){
			return;
		}
		DataCallback<JSONObject> dataCallback=new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
				try {
					Logger.i("register paramObject:"+result.toString());
					int errorCode = result.optInt("code");
					String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_register_fail"));
					String msg = result.optString("msg", errMsg);
					if (errorCode == 1) {	//注册并登录成功
						SDKUtil.showToastByData(activity, "注册成功");
						ApplicationPrefUtils.addAccount(activity,new Account(login_account,password));
						JSONObject data = result.optJSONObject("data");
						// Marks the reply as a registration so that loginSuccessCallback sees
						// request_type 1 and reports the register event to ThirdDataReportManager.
						// If the reply has no data object this line throws, and the catch below
						// prints it, skipping the rest of the success path.
						data.put("request_type", 1);	//注册请求
						//注册成功处理
						loginSuccessCallback(activity,1,result);

						//推啊渠道上报激活包激活
						Properties prop = UserInformation.getInstance().getAdConfigProperties();
						if (prop != null) {
							String ad_from = prop.getProperty("REFERER", "h5_test");
						}
						DataCallback<JSONObject> activeCallBack = new DataCallback<JSONObject>() {
							@Override
							public void callbackSuccess(JSONObject result) {
								Logger.e("activereport :" + result);
							}

							@Override
							public void callbackError(String msg) {
								Logger.e("active error:"+msg);
							}
						};
						// Reports the registration through DataReportManager with argument 3,
						// after the login state has already been set.
						DataReportManager.getInstance().reportTuiaInfo(activity,"3");

						// The caller is told only after all success processing has run.
						callback.onFinished(null);
					} else {
						SDKUtil.showToastByData(activity, msg);
						UserInformation.getInstance().setLogin(false);
						CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callbackError(String msg) {
				if(StringVerifyUtil.isNotEmpty(msg)) {
					SDKUtil.showToastByData(activity, msg);
					UserInformation.getInstance().setLogin(false);
					CallbackManager.getInstance().getCallback(2).onFailure(-10004, msg);
				}
			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("login_account", login_account);//登录账号
		bundle.putString("phone_account", phone);//手机号
		bundle.putString("img_code", imagecode);
		bundle.putString("phone_code", activecode);//验证码
		bundle.putString("password", CommonUtils.encryptPwd(password));
		bundle.putString("s", "1");
		bundle.putString("appid", UserInformation.getInstance().getAppid());
		bundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
		bundle.putString("save_state", "1");
		bundle.putString("callback", "");
		boolean toPassport = false;
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, toPassport);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-register&a=act_register", activity, httpRequestEntity));

	}



	/**
	 * 登录成功后保存app_pst，存储用户信息，同步通知
	 *
	 * @param activity
	 * @param loginType
	 * @param jsonObject
	 */


	private void loginSuccessCallback(final Activity activity, int loginType, JSONObject jsonObject) {
		// Expects data, data.userinfo and userinfo.for_show in the reply; if any is absent the
		// chained calls throw NullPointerException back to the caller. The Bundle handed to the
		// key-2 callback first gets loginType, apps, app_pst, clientid, expire_time and msg, then
		// every userinfo field as a string. A userinfo key with the same name, such as msg,
		// therefore replaces the earlier value.
		Logger.d("jsonObject:"+jsonObject.toString());
		Bundle bundle = new Bundle();
		bundle.putInt("loginType", loginType);
		ApplicationPrefUtils.setInt(activity,"loginType",loginType);
		bundle.putString("apps", UserInformation.getInstance().getData_apps());

		String app_pst = jsonObject.optJSONObject("data").optString("passport");
		bundle.putString("app_pst", app_pst);
		// Persisting the passport here is what later lets autoLogin and getVouchersCount identify
		// the session.
		ApplicationPrefUtils.setString(activity,"app_pst",app_pst);
		String strClientId = UserInformation.getInstance().getData_activation_code();
		bundle.putString("clientid", strClientId);
		// Set before the float view is displayed and before the key-2 callback runs.
		UserInformation.getInstance().setLogin(true);

		GamesSDK.getInstance().displayFloatView(activity);


		// expire_time is read from the top level of the reply, not from data.
		bundle.putString("expire_time", jsonObject.optString("expire_time"));
		String errMsg = activity.getString(ResourceMan.getStringId(activity, "sdk_login_success"));
		bundle.putString("msg", errMsg);

		JSONObject data  = jsonObject.optJSONObject("data");
		JSONObject userInfo = data.optJSONObject("userinfo");

		String loginAccount = userInfo.optString("show_account");
		String uid = userInfo.optString("user_id");
		String requestType = data.optString("request_type");
		// Read up front so the account type is ready for the register report below.
		int accountType = userInfo.optJSONObject("for_show").optInt("ACCOUNT_TYPE");

		Logger.i("loginSuccess uid:"+uid);

		ApplicationPrefUtils.setString(activity,"show_account",loginAccount);

		Iterator<String> it = userInfo.keys();
		while(it.hasNext()){
			String key = it.next();
			bundle.putString(key, userInfo.optString(key));
		}
		UserInfo user = new UserInfo();
		user.setUid(uid);
		user.setLogin_account(loginAccount);
		// The user must be stored before the delayed voucher query runs, because that query reads
		// the login account and uid from it.
		UserInformation.getInstance().setmUser(user);
		// Code 10000 signals success to the callback registered under key 2.
		CallbackManager.getInstance().getCallback(2).onSuccess(10000, bundle);

		// 登录之后，上报进入游戏数据
		try {
			// A failure in the enter-game report is printed and does not stop the rest of the
			// success path.
			Bundle params = new Bundle();
			DataReportManager.getInstance().reportEnterGameData(activity, params, GamesSDK.DATA_TYPE_PRE_ENTER_GAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//注册成功，上报register
		if("1".equals(requestType)){
			// Only registrations, marked by request_type 1 in register, set the third-party uid
			// and report the account type.
			ThirdDataReportManager.getInstance(activity).setUniqueUid(uid);
			ThirdDataReportManager.getInstance(activity).setRegister(accountType);
		}

		// new Handler() binds to the looper of the calling thread, and the voucher query runs 2000
		// ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getVouchersCount(activity,null);
			}
		},2000);

		//登录成功后显示
		InitConfigManager.getInstance().showRealNameAuthDialog(true,null);
	}

	/**
	 * Fetches the voucher count for the current user and shows it on the float view. It reads the
	 * passport from preferences and the login account and uid from UserInformation's user, so a
	 * logged-in user must exist. Replies with a code other than 1, and request errors, are
	 * ignored.
	 */
	public void getVouchersCount(final Activity activity, com.lordarel.gamessdk.SDKCallback callback) {
		DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>(){
			@Override
			public void callbackSuccess(JSONObject result) {
			try {

				Logger.i("getVonchersCount success! result:" + result.toString());

				int errorCode = result.optInt("code");
				if (errorCode != 1)
					return;

				// data is read as text and parsed again, so either a JSON object or a string
				// holding JSON works; a missing field gives an empty string, which makes the parse
				// throw and the catch print it.
				String data = result.optString("data", "");
				JSONObject voucher = new JSONObject(data);
				// A count field absent from data counts as 0.
				int count = voucher.optInt("count", 0);

				FloatViewManager.getInstance().setTextTipVouchersCount(count);

			} catch (Exception e) {
				e.printStackTrace();
			}
			}

			@Override
			public void callbackError(String msg) {

			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("passport", ApplicationPrefUtils.getString(activity,"app_pst", ""));
		bundle.putString("game_id", UserInformation.getInstance().getAppid());
		bundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
		bundle.putString("referer", UserInformation.getInstance().getData_referer());
		bundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
		bundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());
		bundle.putString("is_count", "1");
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://envelope.example/index.php?c=envelope&a=get_envelopes", activity, httpRequestEntity, false));
	}

}
