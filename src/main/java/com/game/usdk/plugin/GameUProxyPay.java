/*
 * Forwards pay calls to a pay plugin that either comes from PluginFactory through initPlugin or is
 * injected with setPayPlugin. The process-wide instance is created under synchronization. While no
 * plugin is set, pay only shows a toast and isSupportMethod answers false.
 */
package com.game.usdk.plugin;

import android.content.Context;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.xutils.tools.utils.ToastUtil;

/**
 * 所有插件的代理类 ，主要负责维护具体功能的接口，
 * 作用就是解耦，在入口处得当转发，利于拓展
 */
public class GameUProxyPay implements IGamePayPluginApi {
    public static String TAG = "GameUSDK";
    private IGamePayPluginApi payPlugin;
    private static GameUProxyPay instance;

    private GameUProxyPay() {
    }

    public static synchronized GameUProxyPay getInstance() {
        if (instance == null) {
            instance = new GameUProxyPay();
        }
        return instance;
    }


    public void initPlugin() {
        // Replaces any plugin injected earlier through setPayPlugin. A null result from the
        // factory is only logged.
        payPlugin = (IGamePayPluginApi) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
        if (null == payPlugin)
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [Pay] Plugin,use DEFAULT");
    }

    /**
     * An injected plugin stays in place until initPlugin is called, which overwrites it.
     */
    public void setPayPlugin(IGamePayPluginApi payPlugin) {
        this.payPlugin = payPlugin;
    }

    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        // Without a plugin the listener is never called, so the caller receives no pay result;
        // only the toast appears.
        if (null == payPlugin) {
            ToastUtil.toast(GameUSDK.getInstance().getContext(), "[PAY] plugin未配置，请检查");
        } else
            payPlugin.pay(context, order, listener);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false when no plugin is set; otherwise the plugin decides.
        return null == payPlugin ? false : payPlugin.isSupportMethod(methodName);
    }

}
