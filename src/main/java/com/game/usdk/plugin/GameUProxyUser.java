/*
 * Forwards account calls (init, login, logout, data reporting, gift codes, anti-addiction,
 * real-name) and Activity lifecycle events to a user plugin. The plugin is obtained from
 * PluginFactory in initPlugin or injected with setUserPlugin. Each forwarding method first calls
 * checkUserPlugin, which logs an error and skips the call when no plugin is set, so the listeners
 * passed in are then never invoked. The single instance is created under synchronization.
 */
package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;

/**
 * 所有插件的代理类 ，主要负责维护具体功能的接口，
 * 作用就是解耦，在入口处得当转发，利于拓展
 */
public class GameUProxyUser implements IGameUserPluginApi {
    public static String TAG = "GameUProxyUser";
    private IGameUserPluginApi userPlugin;
    private static GameUProxyUser instance;

    private GameUProxyUser() {
    }

    public static synchronized GameUProxyUser getInstance() {
        if (instance == null) {
            instance = new GameUProxyUser();
        }
        return instance;
    }

    /**
     * Allows injecting a plugin directly; a later initPlugin call overwrites it.
     */
    public void setUserPlugin(IGameUserPluginApi userPlugin) {
        this.userPlugin = userPlugin;
    }

    /**
     * 通过插件工厂生成User插件实例
     * 也可通过 setUserPlugin 主动注入实例
     */
    public void initPlugin() {
        // Replaces whatever plugin was set before. checkUserPlugin is called here only for its
        // error log.
        userPlugin = (IGameUserPluginApi) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        checkUserPlugin();
    }

    @Override
    public void init(Context context, GameUInitListener listener) {
        if (checkUserPlugin()) userPlugin.init(context, listener);
    }

    /**
     * Logs on every call made while the plugin is null, so each skipped forward leaves one error
     * line. Returns whether forwarding may proceed.
     */
    private boolean checkUserPlugin() {
        boolean hasPlugin = true;
        if (null == userPlugin) {
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [User] Plugin,use DEFAULT");
            hasPlugin = false;
        }
        return hasPlugin;
    }


    @Override
    public void login(Context context, GameULoginListener listener) {
        if (checkUserPlugin()) userPlugin.login(context, listener);
    }

    @Override
    public void logout(Context context, GameULogoutListener listener) {
        if (checkUserPlugin()) userPlugin.logout(context, listener);
    }

    @Override
    public void reportData(GameUGameData gameUGameData) {
        if (checkUserPlugin()) userPlugin.reportData(gameUGameData);
    }

    @Override
    public void exit(Context context, GameUExitListener listener) {
        if (checkUserPlugin()) userPlugin.exit(context, listener);
    }

    /**
     * This is the query that actually reaches the plugin; it returns false when there is none.
     */
    public boolean isSupport(String method) {
        return null == userPlugin ? false : userPlugin.isSupportMethod(method);
    }

    /**
     * 提交礼包码
     *
     * @param postCode
     */
    @Override
    public void postGiftCode(String postCode) {
        if (checkUserPlugin()) userPlugin.postGiftCode(postCode);
    }

    @Override
    public void queryAntiAddiction() {
        if (checkUserPlugin()) userPlugin.queryAntiAddiction();
    }

    @Override
    public void realNameRegister() {
        if (checkUserPlugin()) userPlugin.realNameRegister();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Always false regardless of the plugin; callers that need the plugin's answer must use
        // isSupport.
        return false;
    }

    /**
     * The plugin only sees lifecycle events that the host Activity forwards through these methods,
     * and each one is dropped while no plugin is set.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        if (checkUserPlugin()) userPlugin.onCreate(activity, bundle);
    }

    @Override
    public void onStart() {
        if (checkUserPlugin()) userPlugin.onStart();
    }

    @Override
    public void onPause() {
        if (checkUserPlugin()) userPlugin.onPause();
    }

    @Override
    public void onResume() {
        if (checkUserPlugin()) userPlugin.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (checkUserPlugin()) userPlugin.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        if (checkUserPlugin()) userPlugin.onStop();
    }

    @Override
    public void onDestroy() {
        if (checkUserPlugin()) userPlugin.onDestroy();
    }

    @Override
    public void onRestart() {
        if (checkUserPlugin()) userPlugin.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkUserPlugin()) userPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (checkUserPlugin()) userPlugin.onConfigurationChanged(configuration);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are passed through unchanged, so the plugin must recognise
        // its own request codes.
        if (checkUserPlugin()) userPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void performFeature(int cmd) {
        if (checkUserPlugin()) userPlugin.performFeature(cmd);
    }

}
