/*
 * Sends one HTTP request through HttpUtils on a new thread and wraps the outcome in a LogResp. The
 * result is posted back to the main thread, which closes the loading dialog and hands the JSON to
 * the callback. Request errors never reach the caller as exceptions; they arrive as succ false
 * with the error text. Each asyncExecute starts its own thread, so calling it twice sends the
 * request twice.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

/**
 * 一次请求：后台线程发送，主线程关闭加载框并把 LogResp 的 JSON 交给回调
 */
public class SDKTask {
    private String method;
    private String url;
    private Object params;
    private Callback callback;
    private Dialog dialog;

    /**
     * @param params HashMap 按表单发送，String 按 JSON 发送
     */
    public SDKTask(String method, String url, Object params, Callback callback, Dialog dialog) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * Must be called on the main thread, since it shows the dialog directly.
     */
    public void asyncExecute() {
        if (dialog != null) {
            dialog.show();
        }
        // The main-looper Handler runs the dismiss and the callback on the UI thread, where dialog
        // changes are allowed.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LogResp resp = new LogResp();
                try {
                    resp.result = HttpUtils.request(method, url, params);
                    resp.succ = true;
                } catch (Exception e) {
                    LoggerU.e("request " + url + " failed: " + e);
                    resp.succ = false;
                    // String.valueOf turns a null exception message into "null" rather than
                    // leaving error null.
                    resp.error = String.valueOf(e.getMessage());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips a dialog the caller already closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The callback always gets the serialized LogResp, with succ, result and
                        // error, never the raw response body.
                        callback.callback(JSON.toJSONString(resp));
                    }
                });
            }
        }).start();
    }
}
