/*
 * Implements login navigation by replacing the fragment in a single container, with showView as
 * the only place that builds each transaction.
 */
package com.lordarel.gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lordarel.gamessdk.fragment.BaseFragment;
import com.lordarel.gamessdk.fragment.MainFragment;
import com.lordarel.gamessdk.fragment.NormalFragment;
import com.lordarel.gamessdk.fragment.PhoneFragment;
import com.lordarel.gamessdk.fragment.WelcomeFragment;
import com.lordarel.gamessdk.manager.SDKCallback;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.ResourceMan;

/**
 * 登录界面都是 SDKLoginActivity 容器里的 fragment。主界面是根界面（清空返回栈），
 * 其他界面压入返回栈，容器里还没有界面时除外。
 */
public class LoginPresenterImpl implements LoginPresenter {

    @Override
    public void toMainView(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager()
                .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The pop above is queued before this replace, so the stack is emptied first and the main
        // screen becomes the root with nothing to go back to.
        showView(activity, new MainFragment(), "sdk_fragment_main", new Bundle(), false);
    }

    @Override
    public void toWelcomeView(Activity activity, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        // Not added to the back stack, so pressing back cannot undo this replace.
        showView(activity, new WelcomeFragment(), "sdk_fragment_welcome", bundle, false);
    }

    /**
     * callback 没有用到（调用方传 null），登录结果由界面自己处理
     */
    @Override
    public void normalLogin(Activity activity, Bundle bundle, SDKCallback callback) {
        showView(activity, new NormalFragment(), "sdk_fragment_normal", bundle, true);
    }

    @Override
    public void phoneLogin(Activity activity, Bundle bundle, SDKCallback callback) {
        showView(activity, new PhoneFragment(), "sdk_fragment_phone", bundle, true);
    }

    @Override
    public void startWebView(Activity activity, String url, String title, Bundle bundle) {
        CommonUtils.startWebView(activity, url, title, bundle);
    }

    private void showView(Activity activity, Fragment fragment, String layoutName, Bundle bundle, boolean addToBackStack) {
        // Adds the layout name to the caller's own bundle object, which then becomes the
        // fragment's arguments.
        bundle.putString(BaseFragment.LAYOUT_NAME, layoutName);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The container id is looked up by name and is 0 if no resource named sdk_login_container
        // exists.
        int containerId = ResourceMan.getResourceId(activity, "sdk_login_container");
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        // A back entry is pushed only when a fragment is already showing, so the first screen can
        // never be popped back to an empty container.
        if (addToBackStack && fragmentManager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        // 网络回调里也会切换界面，此时 activity 可能已保存状态
        transaction.commitAllowingStateLoss();
    }
}
