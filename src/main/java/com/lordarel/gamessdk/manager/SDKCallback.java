/*
 * Callback for results of requests made inside the login screens: onFinished carries an info
 * string, and onFailure carries nothing.
 */
package com.lordarel.gamessdk.manager;

/**
 * 登录界面内部的请求结果回调
 */
public interface SDKCallback {
	void onFinished(String info);

	void onFailure();
}
