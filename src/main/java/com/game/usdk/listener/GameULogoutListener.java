/*
 * Logout outcome; on success GameUSDK resets its cached user first.
 */
package com.game.usdk.listener;

/**
 * 登出结果
 */
public interface GameULogoutListener {
    void onSuccess();

    void onFail(int code, String msg);
}
