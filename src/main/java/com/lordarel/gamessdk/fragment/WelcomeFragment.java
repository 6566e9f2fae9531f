/*
 * Welcome-back screen that greets the saved user by name and calls LoginManager.autoLogin after a
 * 1500 ms delay. Success closes the login activity, and failure returns to the main view. Tapping
 * switch account, or destroying the fragment, removes the pending task before it starts.
 */
package com.lordarel.gamessdk.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.manager.SDKCallback;
import com.lordarel.gamessdk.presenter.LoginPresenter;
import com.lordarel.gamessdk.presenter.LoginPresenterImpl;
import com.lordarel.gamessdk.utils.util.ResourceMan;

/**
 * 欢迎界面：本地有 token 时显示，约 1.5 秒后自动登录，可切换帐号
 */
public class WelcomeFragment extends BaseFragment {

    private static final long AUTO_LOGIN_DELAY = 1500;

    private View btn_switch_account;
    private LoginPresenter loginPresenter = new LoginPresenterImpl();
    /**
     * Bound to the looper of the thread that creates the fragment, so the task runs on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            // Read when the task runs; after the fragment has detached this would be null, which
            // is why onDestroy removes the task.
            final Activity activity = getActivity();
            LoginManager.getInstance().autoLogin(activity, new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    activity.finish();
                }

                @Override
                public void onFailure() {
                    // token 失效等，回到主界面重新登录
                    loginPresenter.toMainView(activity);
                }
            });
        }
    };

    @Override
    public void init() {
        super.init();
        handler.postDelayed(autoLoginTask, AUTO_LOGIN_DELAY);
    }

    @Override
    public void initView() {
        super.initView();
        TextView tv_welcome = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_welcome"));
        tv_welcome.setText(getString(ResourceMan.getStringId(getActivity(), "sdk_welcome_back"),
                getArguments().getString("userName")));
        btn_switch_account = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_switch_account"));
        btn_switch_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btn_switch_account)) {
            // Removed before navigating so auto-login cannot fire after the user has chosen
            // another account.
            handler.removeCallbacks(autoLoginTask);
            loginPresenter.toMainView(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoLoginTask);
        super.onDestroy();
    }
}
