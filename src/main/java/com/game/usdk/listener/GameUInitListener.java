/*
 * Init outcome; GameUSDK passes it unchanged to the user plugin.
 */
package com.game.usdk.listener;

/**
 * 初始化结果
 */
public interface GameUInitListener {
    void onSuccess();

    void onFail(int code, String msg);
}
