/*
 * Entry screen of login: each button opens the account-login, registration or phone-login view.
 * The guest button appears only when the SDK runs in guest mode, and it starts a guest login. On
 * guest success, the new account and password are read from the reply JSON and shown in a dialog
 * over the game's activity.
 */
package com.lordarel.gamessdk.fragment;

import android.app.Activity;
import android.view.View;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.manager.SDKCallback;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.view.AccountImageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录主界面：帐号登录、注册、手机登录，游客包还有游客试玩
 */
public class MainFragment extends BaseFragment {

    public static final String TAG = "MainFragment";

    private View btn_main_login;
    private View btn_main_register;
    private View btn_main_phone;
    private View btn_main_guest;

    @Override
    public void initView() {
        super.initView();
        btn_main_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_main_login"));
        btn_main_login.setOnClickListener(this);
        btn_main_register = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_main_register"));
        btn_main_register.setOnClickListener(this);
        btn_main_phone = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_main_phone"));
        btn_main_phone.setOnClickListener(this);
        btn_main_guest = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_main_guest"));
        btn_main_guest.setOnClickListener(this);
        // Hidden rather than removed, so onClick still compares against it, but it cannot be
        // tapped outside guest mode.
        btn_main_guest.setVisibility(GamesSDK.getInstance().isGuestModel() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btn_main_login)) {
            // The login and register buttons both use goNormalView and differ only in the first
            // argument: 1 here and 0 for register.
            goNormalView(1, "");
        } else if (v.equals(btn_main_register)) {
            goNormalView(0, "");
        } else if (v.equals(btn_main_phone)) {
            goPhoneView(PHONE, "");
        } else if (v.equals(btn_main_guest)) {
            guestLogin();
        }
    }

    /**
     * 游客登录成功后登录界面会关闭，所以帐号密码弹框显示在游戏的 Activity 上
     */
    private void guestLogin() {
        LoginManager.getInstance().guestLogin(getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String info) {
                // data 中 safe_true 为 1 时 info 为 null，没有帐号可显示
                if (info == null) {
                    return;
                }
                try {
                    // Expects a reply shaped like
                    // {"data":{"userinfo":{"login_account":...},"pwd":...}}; a missing data or
                    // userinfo object throws JSONException, which is only logged.
                    JSONObject data = new JSONObject(info).getJSONObject("data");
                    String account = data.getJSONObject("userinfo").optString("login_account");
                    // The SDK's stored context must be an Activity for this cast to succeed.
                    AccountImageDialog dialog = new AccountImageDialog((Activity) GamesSDK.getInstance().getContext());
                    dialog.show();
                    // optString returns an empty string for a missing pwd, and likewise for
                    // login_account above, so the dialog shows blanks instead of failing.
                    dialog.setAccountInfo(account, data.optString("pwd"));
                    dialog.showDialog();
                } catch (JSONException e) {
                    LogHelper.e(TAG, "guest login result: " + e);
                }
            }

            @Override
            public void onFailure() {
                // 失败提示和回调已由 LoginManager 处理
            }
        });
    }
}
