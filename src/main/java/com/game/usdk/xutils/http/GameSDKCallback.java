package com.game.usdk.xutils.http;

/**
 * HttpTask 的结果：onSuccess 带回 data 字段，onError 为服务端返回的失败码，onNetError 为网络失败
 */
public interface GameSDKCallback {
    void onSuccess(String data, String msg);

    void onError(int code, String msg);

    void onNetError(String errorMsg);
}
