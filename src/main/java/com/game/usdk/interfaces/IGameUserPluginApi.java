/*
 * Contract for the user plugin, which also receives the activity lifecycle through
 * IActivityCallbackApi. It covers init, login, logout, role data reports and exit, plus extra
 * features picked by an integer command; isSupportMethod lets callers check support before calling
 * the optional ones.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;

/**
 * 用户插件接口（类型 1）
 */
public interface IGameUserPluginApi extends IActivityCallbackApi {

    public void init(Context context, GameUInitListener listener);

    public void login(Context context, GameULoginListener listener);

    public void logout(Context context, GameULogoutListener listener);

    /**
     * Receives each role report the game sends through GameUSDK.reportData.
     */
    public void reportData(GameUGameData gameUGameData);

    public void exit(Context context, GameUExitListener listener);

    /**
     * 提交礼包码
     */
    public void postGiftCode(String postCode);

    /**
     * 查询防沉迷
     */
    public void queryAntiAddiction();

    /**
     * 实名认证
     */
    public void realNameRegister();

    /**
     * 具体功能，见 IData.FEATURE_*
     */
    public void performFeature(int cmd);
}
