/*
 * Hosts the game screen as one centered TextView and forwards each lifecycle and result callback
 * to the GameUSDK singleton. onCreate starts SDK init with a listener. Only a successful init
 * calls login(), and a successful login replaces the loading text with the account name. Failed
 * init or login is only logged under TAG, and tests read that log to follow the callbacks. Each
 * override calls super first, then the matching GameUSDK method.
 */
package com.taldario.androidegret;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.model.GameUser;

/**
 * 游戏入口：把生命周期交给 GameUSDK，初始化成功后登录，登录后由一个文本界面代替游戏画面
 */
public class MainActivity extends Activity {
    /**
     * Public so that log lines such as "init success" and "login success: uid=.. name=.." can be
     * found by this tag.
     */
    public static final String TAG = "MainActivity";
    /**
     * The whole content view; login's success callback writes to it, so it is assigned before init
     * is called.
     */
    private TextView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new TextView(this);
        gameView.setGravity(Gravity.CENTER);
        gameView.setTextSize(20);
        gameView.setText("游戏加载中…");
        setContentView(gameView);
        // Init and login are chained: init's onSuccess is the only caller of login(), so login
        // never starts before init has succeeded.
        GameUSDK.getInstance().init(this, new GameUInitListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init success");
                login();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "init fail: " + code + " " + msg);
            }
        });
        // 插件在 init 中创建，之后再转发 onCreate
        GameUSDK.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * Asks the SDK to log in. On success it shows the account name; on failure it only logs the
     * code and message, and the screen text stays as it was.
     */
    private void login() {
        GameUSDK.getInstance().login(this, new GameULoginListener() {
            @Override
            public void onSuccess(GameUser user) {
                Log.i(TAG, "login success: uid=" + user.getUid() + " name=" + user.getUname());
                gameView.setText("游戏中\n帐号：" + user.getUname());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "login fail: " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameUSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK method is spelled onRequestPermissionResult (singular); the platform's three
        // arguments pass through unchanged.
        GameUSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
