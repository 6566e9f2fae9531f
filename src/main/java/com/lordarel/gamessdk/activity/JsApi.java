/*
 * Exposes native SDK actions to pages in a DWebView as bridge methods that JavaScript calls with
 * one JSON argument; fields are read with opt* getters, so a missing field becomes an empty
 * string, zero or false rather than an exception. The hosting Activity and its webview serve
 * toasts, the clipboard, closing the screen and cache or reload work, while launching screens,
 * logout and opening apps go through the context held by GamesSDK. Several methods write state
 * that other code reads: WebViewActivity.configReferer, the preference keys "app_pst" and
 * "show_account", the saved account list, the UserInformation singleton and the float view's
 * account label. Most bodies print and swallow exceptions, so a failing call returns quietly to
 * the page.
 */
package com.lordarel.gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.floatview.FloatViewManager;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.model.DeviceInfo;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.images.ImageDownLoader;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi {


	/**
	 * Hosting screen; used to post work to the UI thread, to reach system services and as the
	 * target of finish() in the closing methods.
	 */
	private Activity mActivity;
	private DWebView mWebView;


	/**
	 * WebViewActivity passes itself and its own webview, so each page gets a bridge bound to the
	 * screen that shows it.
	 */
	public JsApi(Activity activity, DWebView mWebView) {
		this.mActivity = activity;
		this.mWebView = mWebView;
	}

	public static final String TAG = "JsApi";

	/**
	 * Closes the hosting screen; the JSON argument is ignored.
	 */
	@JavascriptInterface
	public void sdkCloseBox(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkCloseBox");
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@JavascriptInterface
	public void sdkToast(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkToast");
		try {
			final String msg = object.optString("msg");
			// An empty or missing "msg" shows nothing; bridge calls arrive off the UI thread, so
			// the toast is posted with runOnUiThread.
			if (!TextUtils.isEmpty(msg)) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(mActivity, "" + msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void sdkSetReferer(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkSetReferer");
		try {
			final String referer = object.optString("referer");
			// The field is static, so a non-empty value replaces the Referer header for every
			// later payment load in any WebViewActivity until the process ends; an empty value
			// keeps the previous one.
			if (!TextUtils.isEmpty(referer)) {
				WebViewActivity.configReferer = referer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@JavascriptInterface
	public void sdkCopy(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkCopy");
		try {
			final String msg = object.optString("msg");
			if (mActivity != null && !TextUtils.isEmpty(msg)) {
				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					// The text is trimmed before copying, and the confirmation toast is posted to
					// the UI thread.
					cmb.setText(msg.trim());
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonUtils.showToast(mActivity, "已复制到剪贴板");
						}
					});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the GamesSDK context cast to Activity, logs out with the callback registered under
	 * id 6, then closes this screen; if that context is not an Activity the cast throws and the
	 * catch block still closes the screen.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@JavascriptInterface
	public void sdkChangeAccount(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkChangeAccount");


		try {
			((Activity) GamesSDK.getInstance().getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SDKCallback callback = CallbackManager.getInstance().getCallback(6);
					GamesSDK.getInstance().sdkLogout((Activity) GamesSDK.getInstance().getContext(), callback);
					mActivity.finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	}

	@JavascriptInterface
	public String sdkGetAppInfo(JSONObject object) throws JSONException {
		LogHelper.i(TAG, "----js call native function:sdkGetAppInfo");
		String urlParams = "";
		try {
			// Returns the string form of a request entity built from an empty Bundle; it returns
			// an empty string if building it throws, and the "" + concatenation turns a null
			// result into the text "null".
			HttpRequestEntity httpRequestEntity = new HttpRequestEntity(new Bundle(), true);
			urlParams = httpRequestEntity.toString();
			Logger.i("sdkGetAppInfo => " + urlParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "" + urlParams;
	}

	/**
	 * Same value as sdkGetDeviceInfo; both names exist so pages can call either one.
	 */
	@JavascriptInterface
	public String getDeviceInfo(JSONObject object) throws JSONException {
		String imei = new DeviceInfo().getDeviceInfo();
		LogHelper.d(TAG, "----js call native function:getDeviceInfo:\n" + imei);

		return imei;
	}

	@JavascriptInterface
	public String sdkGetDeviceInfo(JSONObject object) throws JSONException {
		String imei = new DeviceInfo().getDeviceInfo();
		LogHelper.d(TAG, "----js call native function:getDeviceInfo:\n" + imei);
		return imei;
	}


	@JavascriptInterface
	public void sdkSyncToken(JSONObject object) throws JSONException {

		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkSyncToken");

				// Unlike sdkSyncAccount, a missing "token" is stored as an empty string and
				// overwrites the saved token.
				String token = object.optString("token");
				ApplicationPrefUtils.setString(mActivity, "app_pst", token);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void sdkSyncAccount(JSONObject object) throws JSONException {
		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkSyncAccount");

				String token = object.optString("token");
				String user = object.optString("account");
				String pwd = object.optString("pwd");
				// Each field is applied only when non-empty, so a partial update leaves the other
				// stored values unchanged.
				if (!TextUtils.isEmpty(token)) {
					ApplicationPrefUtils.setString(mActivity, "app_pst", token);
				}
				if (!TextUtils.isEmpty(user)) {
					// An account change updates four places in turn: the in-memory user, the
					// "show_account" preference, the saved account list with the given password,
					// which may be empty, and the float view label.
					UserInformation.getInstance().getmUser().setLogin_account(user);//更换信息保存
					ApplicationPrefUtils.setString(mActivity, "show_account",
							user);
                    ApplicationPrefUtils.addAccount(mActivity,new Account(user ,pwd));

					FloatViewManager.getInstance().getFloatView().updateFloatDialogAccountLabel(user);
				}



			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void sdkOpenApp(JSONObject object) throws JSONException {
		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkOpenApp:" + object.toString());

				String appPackage = object.optString("app");
				Logger.i("sdkOpenApp :" + appPackage);

				// "app" is passed as a package name to SDKUtil.openApp; an empty value is passed
				// through unchanged.
				SDKUtil.openApp(GamesSDK.getInstance().getContext(),appPackage);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public String sdkGetActivityInfo(JSONObject object) throws JSONException {

		String resultData = "";
		if (object == null) {
			return resultData;
		}
		try {
			LogHelper.i(TAG, "----js call native function:sdkGetActivityInfo:" + object.toString());

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("img_fuli", InitConfigManager.getInstance().getFloatConfig().getFloatWalfaresQRcodeUrl());
			jsonObject.put("img_share", InitConfigManager.getInstance().getFloatConfig().getFloatShareQrcodeUrl());
			resultData = jsonObject.toString();
			Logger.i("sdkGetActivityInfo:" + resultData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultData;
	}

	@JavascriptInterface
	public void sdkClearWeb(JSONObject object) throws JSONException {

		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkClearWeb:" + object.toString());

				if (mWebView != null) {
					Logger.i("start clear web cache!");
					// Passing true clears the disk cache files as well as the in-memory cache.
					mWebView.clearCache(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void sdkReload(JSONObject object) throws JSONException {
		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkReload:" + object.toString());
				if (mWebView != null) {
					Logger.i("start sdkReload web !");
					// Stops any load in progress before reloading the current page.
					mWebView.stopLoading();
					mWebView.reload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void sdkLogSetting(JSONObject object) {


		if (object != null) {
			Logger.i("----js call native function:sdkLogSetting:" + object.toString());

			try {

				//是否开启日志
				int openOption = object.optInt("open");
				//日志等级=>参考Log类的独立（参考：Log.ASSERT）和组合（参考：Log.INFO | LOG.DEBUG）

				int levelOption = object.optInt("level");

				Logger.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
				Logger.setDebug(openOption == 1 ? true : false);
				Logger.setDebugLevel(levelOption);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void sdkOpenView(JSONObject object) throws JSONException {

		if (object != null) {
			try {
				LogHelper.i(TAG, "----js call native function:sdkOpenView:" + object.toString());

				String strUrl = object.optString("url");
				boolean ishidden = object.optBoolean("ishidden");
				String statushidden = object.optString("color", "0");
				String schemeName = object.optString("ProtocolHead", "http");
				if (!TextUtils.isEmpty(strUrl)) {
					// URLs with these app schemes go to an ACTION_VIEW intent for another app;
					// every other non-empty URL opens a new WebViewActivity, passed both as the
					// "url" extra and as "data" in the bundle together with the isHidden flag.
					if (strUrl.startsWith("weixin:") || strUrl.startsWith("alipay:") || strUrl.startsWith("alipays:") || strUrl.startsWith("tel:")|| strUrl.startsWith("mqqopensdkapi:") ) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri uri = Uri.parse(strUrl);
						intent.setData(uri);
						// Started from the GamesSDK context, not from the hosting screen.
						GamesSDK.getInstance().getContext().startActivity(intent);

					} else {
						Bundle bundle = new Bundle();
						bundle.putString("data", strUrl);
						bundle.putBoolean("isHidden", ishidden);

						Intent tempIntent = new Intent(GamesSDK.getInstance().getContext(), WebViewActivity.class);
						tempIntent.putExtra("url", strUrl);
						if (bundle != null) {
							tempIntent.putExtras(bundle);
						}
						GamesSDK.getInstance().getContext().startActivity(tempIntent);
					}

				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	@JavascriptInterface
	public String sdkSaveImage(JSONObject object) throws JSONException {
		String resultData = "";
		try {
			LogHelper.i(TAG, "----js call native function:sdkSaveImage:" + object.toString());

			final String imgUrl = object.optString("url");
			ImageDownLoader.getInstance(GamesSDK.getInstance().getContext()).downloadImage(imgUrl, new ImageDownLoader.OnImageLoaderListener() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String url) {
							Logger.d("sdkSaveImage() url:" + imgUrl + ", download success! filePath:" + url);
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultData;
	}


}
