/*
 * Bundles a request URL, its parameters as an HttpRequestEntity and whether a loading dialog
 * should be shown; DoRequestUtils reads all three.
 */
package com.lordarel.gamessdk.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次网络请求：地址、参数、是否显示加载框（登录类请求显示，后台请求传 false）
 */
public class RequestModel {
	private final String url;
	private final HttpRequestEntity params;
	private final boolean showDialog;

	public RequestModel(String url, Context context, HashMap<String, Object> params) {
		this(url, context, params, true);
	}

	public RequestModel(String url, Context context, HashMap<String, Object> params, boolean showDialog) {
		this.url = url;
		// A map that is already an HttpRequestEntity is kept as the same object, so later changes
		// the caller makes to it show up in this request.
		if (params instanceof HttpRequestEntity) {
			this.params = (HttpRequestEntity) params;
		} else {
			// 空 JSON 构造不加基础字段，只带调用者的参数
			this.params = new HttpRequestEntity("{}");
			this.params.putAll(params);
		}
		this.showDialog = showDialog;
	}

	public String getUrl() {
		return url;
	}

	public HttpRequestEntity getParams() {
		return params;
	}

	public boolean isShowDialog() {
		return showDialog;
	}
}
