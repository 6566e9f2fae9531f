/*
 * Handles phone verification-code login. It validates the number, requests a code from the login
 * server, then passes phone and code to LoginManager.phoneLogin and closes the login activity on
 * success. Both actions use getPhone(), which shows a toast and returns null for an invalid number
 * so callers simply stop. The back link returns to the main login view.
 */
package com.lordarel.gamessdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordarel.gamessdk.callback.DataCallback;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.manager.SDKCallback;
import com.lordarel.gamessdk.model.HttpRequestEntity;
import com.lordarel.gamessdk.model.RequestModel;
import com.lordarel.gamessdk.net.DoRequestUtils;
import com.lordarel.gamessdk.presenter.LoginPresenter;
import com.lordarel.gamessdk.presenter.LoginPresenterImpl;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;

import org.json.JSONObject;

/**
 * 手机验证码登录界面
 */
public class PhoneFragment extends BaseFragment {

    private EditText et_phone;
    private EditText et_phone_code;
    private View btn_get_code;
    private View btn_phone_login;
    private View tv_phone_back;
    private LoginPresenter loginPresenter = new LoginPresenterImpl();

    @Override
    public void initView() {
        super.initView();
        et_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone"));
        et_phone_code = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone_code"));
        btn_get_code = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_get_code"));
        btn_get_code.setOnClickListener(this);
        btn_phone_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_phone_login"));
        btn_phone_login.setOnClickListener(this);
        tv_phone_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_back"));
        tv_phone_back.setOnClickListener(this);

        // 带过来的手机号只在输入框为空时填入，不覆盖已输入的内容
        String phoneNum = getArguments().getString("phoneNum");
        if (StringVerifyUtil.isNotEmpty(phoneNum) && StringVerifyUtil.isEmpty(et_phone.getText().toString())) {
            et_phone.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btn_get_code)) {
            sendCode();
        } else if (v.equals(btn_phone_login)) {
            login();
        } else if (v.equals(tv_phone_back)) {
            loginPresenter.toMainView(getActivity());
        }
    }

    private String getPhone() {
        // Trimmed before the check so surrounding spaces neither fail validation nor reach the
        // server.
        String phone = et_phone.getText().toString().trim();
        if (!StringVerifyUtil.isMobileNum(phone)) {
            CommonUtils.showToast(getActivity(), "请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        // Captured once so the callbacks still have the activity if the fragment has detached by
        // the time the reply arrives.
        final Activity activity = getActivity();
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Shows the server's msg text on success, just as the error text is shown on
                // failure, so the user sees whatever the server says.
                SDKUtil.showToastByData(activity, result.optString("msg"));
            }

            @Override
            public void callbackError(String msg) {
                SDKUtil.showToastByData(activity, msg);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString(HttpRequestEntity.PHONE, phone);
        // Marks this code request as a login one through the OTYPE field.
        bundle.putString(HttpRequestEntity.OTYPE, "login");
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle, false);
        // DataCallback is called on the main thread, so the toasts above can be shown directly.
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel("https://login.example/index.php?c=api-login&a=send_code", activity, httpRequestEntity));
    }

    private void login() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        String code = et_phone_code.getText().toString().trim();
        // Only emptiness is checked here; the server decides whether the code is right.
        if (StringVerifyUtil.isEmpty(code)) {
            CommonUtils.showToast(getActivity(), "请输入验证码");
            return;
        }
        // Same capture as in sendCode(), for use in the success callback.
        final Activity activity = getActivity();
        // Success arrives through onFinished, which closes the whole login activity rather than
        // going back one screen.
        LoginManager.getInstance().phoneLogin(activity, phone, code, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                activity.finish();
            }

            @Override
            public void onFailure() {
                // 失败提示和回调已由 LoginManager 处理
            }
        });
    }
}
