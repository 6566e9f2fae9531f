/*
 * Login outcome; GameUSDK caches the user before forwarding onSuccess.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/**
 * 登录结果：成功时带回登录的用户
 */
public interface GameULoginListener {
    void onSuccess(GameUser user);

    void onFail(int code, String msg);
}
