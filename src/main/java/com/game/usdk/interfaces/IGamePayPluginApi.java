/*
 * Contract for the pay plugin: pay takes the game's order and reports the outcome through the
 * listener.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

/**
 * 支付插件接口（类型 2）
 */
public interface IGamePayPluginApi extends IPlugin {

    public void pay(Context context, GameUOrder order, GameUPayListener listener);
}
