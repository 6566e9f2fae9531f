/*
 * Runs HTTP GET and POST requests asynchronously through SDKTask, optionally showing a loading
 * dialog that is built once in the constructor and handed to every task. Form requests are
 * unwrapped in two layers: a LogResp transport envelope, then a NormalResp result whose code
 * selects onSuccess, onError or onNetError on the GameSDKCallback. postJson skips this parsing and
 * gives the raw response to its Callback.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.http.response.NormalResp;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class HttpTask<T> {
    /**
     * NormalResp code value that means success. Any other code is routed to onError together with
     * the server message.
     */
    public static final int RET_OK = 1;
    private Context context;
    private Dialog dialog;

    public HttpTask(final Context context, boolean isShowLoad, boolean canCancel) {
        // The context must be non-null, because getApplicationContext is called on it before the
        // test on the next line.
        this.context = context.getApplicationContext();
        // The dialog is built from the caller's own context, not the application context. When
        // isShowLoad is false, dialog stays null and that null is what each task receives.
        if (isShowLoad &&  context != null) {
            dialog = LoadingBuilder.createDialog(context, "Loading...");
            dialog.setCancelable(canCancel);
        }
    }

    /**
     * Shows the loading dialog, with cancelability chosen by the caller.
     */
    public HttpTask(final Context context, boolean canCancel) {
        this(context, true, canCancel);
    }

    /**
     * Shows a loading dialog that cannot be cancelled.
     */
    public HttpTask(final Context context) {
        this(context, true, false);
    }

    public void get(String url, HashMap<String, String> params, GameSDKCallback callback) {
        request(HttpUtils.METHOD_GET, url, params, callback);
    }

    public void post(String url, HashMap<String, String> params, GameSDKCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }

    public void postJson(String url, String params, Callback callback){
        requestJson(HttpUtils.METHOD_POST, url, params, callback);
    }

    /**
     * No envelope parsing is done: the Callback receives the response string exactly as SDKTask
     * delivers it.
     */
    private void requestJson(String method, String url, String params, final Callback callback){
        SDKTask task = new SDKTask(method, url, params, callback, dialog);
        task.asyncExecute();
    }

    private void request(String method, String url, HashMap<String, String> params, final GameSDKCallback callback) {

        SDKTask task = new SDKTask(method, url, params, new Callback() {
            @Override
            public void callback(String response) {
                // isSucc reflects the transport outcome. log.result holds the server body and
                // log.error holds the failure text.
                LogResp log = JSON.parseObject(response, LogResp.class);
                if (log.isSucc()) {
                    try {
                        // For example, result {"code":1,"msg":"ok","data":{...}} gives onSuccess
                        // with the data object as a string and "ok", while code 0 gives onError(0,
                        // msg).
                        NormalResp normalResult = JSON.parseObject(log.result, NormalResp.class);
                        if (normalResult.getCode() == RET_OK) {
                            JSONObject jsonObj = JSONObject.parseObject(log.result);
                            String data = jsonObj.getString("data");
                            callback.onSuccess(data, normalResult.getMsg());
                        } else {
                            callback.onError(normalResult.getCode(), normalResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNetError(log.error);
                    }
                } else {
                    callback.onNetError(log.error);
                }

            }
        }, dialog);
        task.asyncExecute();
    }

}
