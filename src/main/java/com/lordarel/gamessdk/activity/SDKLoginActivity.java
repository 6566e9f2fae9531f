/*
 * Hosts the login screens and starts either the welcome flow or the main flow through
 * LoginPresenterImpl, depending on the hasLogin extra. Every way of closing ends in finish(). That
 * method reports a cancelled login through callback slot 2 when the user is not logged in.
 */
package com.lordarel.gamessdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lordarel.gamessdk.callback.CallbackManager;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.presenter.LoginPresenter;
import com.lordarel.gamessdk.presenter.LoginPresenterImpl;
import com.lordarel.gamessdk.utils.util.ResourceMan;

/**
 * 登录界面：登录相关的 fragment 都放在 sdk_login_container 里。
 * 带 hasLogin=true 启动（本地有 token）时先显示欢迎界面自动登录，否则显示主界面。
 */
public class SDKLoginActivity extends FragmentActivity {

    private View iv_close;
    /**
     * 未登录就关闭时只回调一次"取消登录"
     */
    private boolean cancelReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceMan.getLayoutId(this, "sdk_activity_login"));
        iv_close = findViewById(ResourceMan.getResourceId(this, "iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 重建时 fragment 由系统恢复，不再重复添加
        if (savedInstanceState == null) {
            LoginPresenter loginPresenter = new LoginPresenterImpl();
            // hasLogin defaults to false, so a plain launch without extras shows the main view.
            if (getIntent().getBooleanExtra("hasLogin", false)) {
                loginPresenter.toWelcomeView(this, getIntent().getStringExtra("userName"));
            } else {
                loginPresenter.toMainView(this);
            }
        }
    }

    public void hideCloseIcon() {
        iv_close.setVisibility(View.GONE);
    }

    /**
     * 返回栈为空（第一个界面）时返回即关闭；直接 finish()，不经系统的返回处理
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            // Otherwise the top fragment is popped, which returns to the previous login screen.
            super.onBackPressed();
        }
    }

    /**
     * 关闭按钮、第一个界面上按返回、或其他途径关闭时，还没登录就通知游戏取消登录
     */
    @Override
    public void finish() {
        if (!UserInformation.getInstance().isLogin() && !cancelReported) {
            // Set before the callback so a second finish() call, such as back followed by the
            // close button, cannot report twice.
            cancelReported = true;
            // Slot 2 holds the login callback and must be registered before this screen closes;
            // -10002 is the cancel code the game receives.
            CallbackManager.getInstance().getCallback(2).onFailure(-10002, "取消登录");
        }
        super.finish();
    }
}
