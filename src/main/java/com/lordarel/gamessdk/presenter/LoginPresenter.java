/*
 * Navigation contract for the login flow, covering the main, welcome, account and phone login
 * screens, plus opening a web page with a title.
 */
package com.lordarel.gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lordarel.gamessdk.manager.SDKCallback;

/**
 * 登录界面之间的跳转
 */
public interface LoginPresenter {

    void toMainView(Activity activity);

    void toWelcomeView(Activity activity, String userName);

    void normalLogin(Activity activity, Bundle bundle, SDKCallback callback);

    void phoneLogin(Activity activity, Bundle bundle, SDKCallback callback);

    void startWebView(Activity activity, String url, String title, Bundle bundle);
}
