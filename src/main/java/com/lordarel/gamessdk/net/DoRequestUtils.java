/*
 * Runs one form POST per call on a shared cached thread pool and hands the parsed JSON back on the
 * main thread. The optional progress dialog is shown before the work starts and is dismissed just
 * before the callback runs, so the callback can already show new UI. Exactly one of
 * callbackSuccess or callbackError is called for each request.
 */
package com.lordarel.gamessdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.xutils.tools.net.HttpUtils;
import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.view.SDKProgressDialog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单 POST 请求：后台线程发送，JSON 结果在主线程交给回调（code 由调用者判断）
 */
public class DoRequestUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void doRequest(Context context, final DataCallback<JSONObject> callback, final RequestModel model) {
		// The dialog needs an Activity window, so a context that is not an Activity gets no dialog
		// even when the model asks for one.
		final SDKProgressDialog dialog = model.isShowDialog() && context instanceof Activity
				? new SDKProgressDialog((Activity) context) : null;
		if (dialog != null) {
			dialog.show();
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					String body = HttpUtils.request(HttpUtils.METHOD_POST, model.getUrl(), model.getParams().buildRequestEntityForSend());
					result = new JSONObject(body);
				} catch (Exception e) {
					Logger.e("request " + model.getUrl() + " failed: " + e);
					error = "网络请求失败，请检查网络";
				}
				final JSONObject finalResult = result;
				final String finalError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (finalResult != null) {
							callback.callbackSuccess(finalResult);
						} else {
							callback.callbackError(finalError);
						}
					}
				});
			}
		});
	}
}
