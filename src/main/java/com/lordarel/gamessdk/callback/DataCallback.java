/*
 * Delivers a network request's parsed result or an error message to the caller.
 */
package com.lordarel.gamessdk.callback;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface DataCallback<T> {
	void callbackSuccess(T result);

	void callbackError(String msg);
}
