/*
 * Process-wide singleton that steps the login screens back by popping the activity's fragment back
 * stack.
 */
package com.lordarel.gamessdk.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * 登录界面的返回
 */
public class SDKFragmentManager {
    private static SDKFragmentManager instance;

    private SDKFragmentManager() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized SDKFragmentManager getInstance() {
        if (instance == null) {
            instance = new SDKFragmentManager();
        }
        return instance;
    }

    /**
     * 回到返回栈里的上一个界面
     */
    public void goBack(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
    }
}
