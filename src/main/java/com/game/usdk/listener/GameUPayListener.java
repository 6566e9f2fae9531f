/*
 * Pay outcome; GameUSDK sends a paid event before forwarding onSuccess.
 */
package com.game.usdk.listener;

/**
 * 支付结果
 */
public interface GameUPayListener {
    void onSuccess();

    void onFail(int code, String msg);
}
