/*
 * Lets the user plugin tell the game whether it may exit.
 */
package com.game.usdk.listener;

/**
 * 退出游戏：onSuccess 表示可以退出
 */
public interface GameUExitListener {
    void onSuccess();

    void onFail(int code, String msg);
}
