/*
 * Fragment for account login and registration on one screen. Two tabs switch between a register
 * panel and a login panel, and one shared button submits whichever panel is shown. The inherited
 * showPage field holds the current panel (0 for register, 1 for login) and steers submission,
 * validation and the phone link. Submitting validates the fields, then calls LoginManager register
 * or normalLogin. The other links open web pages through the presenter or hand off to phone login.
 */
package com.lordarel.gamessdk.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.manager.LoginManager;
import com.lordarel.gamessdk.manager.SDKCallback;
import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;
import com.lordarel.gamessdk.view.UnderlineView;

public class NormalFragment extends BaseUserFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "NormalFragment";

    private UnderlineView view_normal_register;
    private EditText et_register_account;
    private CheckBox ckb_reg_displaypsw;
    private EditText et_register_pwd;
    private CheckBox ckb_user_agreement;
    private TextView tv_register_service;
    private TextView tv_forget_pwd;
    private LinearLayout ll_normal_register;
    protected LinearLayout ll_normal_login;
    protected TextView tv_go_phone;
    private CheckBox ckb_display_password;
    protected UnderlineView view_normal_login;

    @Override
    public void init() {
        super.init();
        LogHelper.i(TAG, "init");
    }

    @Override
    public void initView() {
        // super.initView hides the host's close icon before any views here are wired.
        super.initView();
        LogHelper.i(TAG, "initView");
        // Each view is found by its resource name through ResourceMan. The register tab starts
        // selected until showPage runs.
        view_normal_register = (UnderlineView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_normal_register"));
        view_normal_register.setClickable(true);
        view_normal_register.setOnClickListener(this);
        view_normal_register.setTitle(getString(ResourceMan.getStringId(getActivity(), "sdk_normal_register")));
        view_normal_register.setSelected(true);

        ll_normal_register = (LinearLayout) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "ll_normal_register"));

        et_register_account = (EditText) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "et_register_account"));
        et_register_account.addTextChangedListener(this);

        et_register_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_register_pwd"));
        et_register_pwd.addTextChangedListener(this);

        ckb_user_agreement = (CheckBox) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        ckb_display_password = (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_displaypassword"));
        // Both password checkboxes share the listener cb, which tells them apart by identity.
        ckb_display_password.setOnCheckedChangeListener(cb);

        ckb_reg_displaypsw = (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_reg_displaypsw"));
        ckb_reg_displaypsw.setOnCheckedChangeListener(cb);
        tv_register_service = (TextView) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        tv_forget_pwd = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_forget_pwd"));
        tv_forget_pwd.setClickable(true);
        tv_forget_pwd.setOnClickListener(this);

        // btn_register, et_login and et_login_pwd are inherited fields. The one button serves both
        // register and login, and showPage sets its label.
        btn_register = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_register"));
        btn_register.setOnClickListener(this);

        ll_normal_login = (LinearLayout) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "ll_normal_login"));
        view_normal_login = (UnderlineView) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "view_normal_login"));
        view_normal_login.setClickable(true);
        view_normal_login.setOnClickListener(this);
        view_normal_login.setTitle(getString(ResourceMan.getStringId(getActivity(), "sdk_normal_login")));
        view_normal_login.setSelected(false);
        et_login = (EditText) mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "et_login_account"));
        et_login.addTextChangedListener(this);

        et_login_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        et_login_pwd.addTextChangedListener(this);

        tv_go_phone = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone"));
        // The phone link is hidden in guest mode.
        tv_go_phone.setVisibility(
                GamesSDK.getInstance().isGuestModel() ? View.GONE : View.VISIBLE);

        initAccountData();
        // Only a startPage of 0 or 1 selects a panel here. Any other value leaves the panels as
        // inflated.
        if (startPage == 0 || startPage == 1) {

            showPage(startPage);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back returns through SDKFragmentManager, then asks the presenter for the main view.
        if (v.equals(tv_go_back)) {
            SDKFragmentManager.getInstance().goBack(getActivity());
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_register)) {
            // The shared button registers or logs in, depending on showPage.
            execute();
        } else if (v.equals(view_normal_login)) {
            showPage(1);
        } else if (v.equals(view_normal_register)) {
            showPage(0);
        } else if (v.equals(tv_forget_pwd)) {

            // Builds the password-recovery page address. The saved show_account and app_pst
            // preferences, user information and an orientation flag are added as query parameters;
            // the flag is pagestyle 2 in landscape and 1 otherwise. The page then opens in the
            // presenter's web view.
            Uri.Builder urlBuilder = Uri.parse("https://portal.example/index.php?c=user-forget_pwd&a=list").buildUpon();

            String loginAccount = ApplicationPrefUtils.getString(getActivity(), "show_account", "");
            String token = ApplicationPrefUtils.getString(getActivity(), "app_pst", "");
            String gameId = UserInformation.getInstance().getAppid();

            boolean isLandScreen = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            urlBuilder.appendQueryParameter("platform", "63");
            urlBuilder.appendQueryParameter("clientid", UserInformation.getInstance().getData_activation_code());
            urlBuilder.appendQueryParameter("pagestyle", isLandScreen ? "2" : "1");
            urlBuilder.appendQueryParameter("user_token", token);
            urlBuilder.appendQueryParameter("login_account", loginAccount);
            urlBuilder.appendQueryParameter("game_id", gameId);
            urlBuilder.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id());
            urlBuilder.appendQueryParameter("appstyle", "4");
            urlBuilder.appendQueryParameter("version_name", GamesSDK.SDK_VERSION);

            String strTitle = getString(ResourceMan.getStringId(getActivity(), "sdk_getback_pwd"));
            loginPresenter.startWebView(getActivity(), urlBuilder.toString(), strTitle, null);
        } else if (v.equals(tv_register_service)) {
            String text = getString(ResourceMan.getStringId(getActivity(), "sdk_register_service_text"));
            // The agreement link opens a fixed agreement page titled by the
            // sdk_register_service_text string.
            loginPresenter.startWebView(getActivity(), "https://portal.example/index.php?c=index&a=user_agreement", text, null);
        } else if (v.equals(iv_account_list)) {
            // A pick from the account list goes into the login account field.
            showAccountList(et_login);
        }

    }

    @Override
    public void showPage(int mShowPage) {
        LogHelper.i(TAG, "showPage page= " + mShowPage);
        if (mShowPage == 0) {
            ll_normal_register.setVisibility(View.VISIBLE);
            ll_normal_login.setVisibility(View.GONE);
            view_normal_register.setSelected(true);
            view_normal_login.setSelected(false);

            btn_register.setText(ResourceMan.getStringId(getActivity(), "sdk_register"));
            showPage = 0;

            ll_normal_register.setVisibility(View.VISIBLE);
            et_register_account.setFocusable(true);
            // The phone link's label names phone registration on this panel and phone login on the
            // other.
            tv_go_phone.setText("手机注册 >>");
        } else {
            ll_normal_login.setVisibility(View.VISIBLE);
            ll_normal_register.setVisibility(View.GONE);
            view_normal_register.setSelected(false);
            view_normal_login.setSelected(true);

            btn_register.setText(ResourceMan.getStringId(getActivity(), "sdk_login"));
            showPage = 1;

            et_login.setFocusable(true);
            // The phoneNum argument fills the login account field only when that field is empty,
            // so typed text is never overwritten.
            String strphoneNum = getArguments().getString("phoneNum");
            String strAccount = et_login.getText().toString();
            if (!StringVerifyUtil.isEmpty(strphoneNum) && StringVerifyUtil.isEmpty(strAccount)) {
                et_login.setText(strphoneNum);
            }
            tv_go_phone.setText("手机登录 >>");
        }
        // Each call replaces the previous listener. It reads the account field of the page shown,
        // and passes that text only if it is a mobile number; otherwise it passes "".
        tv_go_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPage is read at tap time. The text is trimmed before the mobile-number
                // check, which the submit path does not do.
                String strAccount = (NormalFragment.this.showPage == 0 ? et_register_account : et_login).getText().toString().trim();
                boolean bMobileNum = StringVerifyUtil.isMobileNum(strAccount);
                if (bMobileNum) {
                    goPhoneView(NormalFragment.this.showPage, strAccount);
                } else {
                    goPhoneView(NormalFragment.this.showPage, "");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the phoneNum prefill on every resume, again only into an empty login account
        // field. getArguments() must be non-null here.
        String strphoneNum = getArguments().getString("phoneNum");
        String strAccount = et_login.getText().toString();
        if (!StringVerifyUtil.isEmpty(strphoneNum) && StringVerifyUtil.isEmpty(strAccount)) {
            et_login.setText(strphoneNum);
        }
    }

    /**
     * Checking either box sets its field to the masked password type, and unchecking sets the
     * visible password type; both keep the text class. A box other than these two changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener cb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Logger.i("onCheckedChanged: " + isChecked);
            if (isChecked) {
                if (buttonView.equals(ckb_display_password)) {
                    et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if (buttonView.equals(ckb_reg_displaypsw)) {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            } else {
                if (buttonView.equals(ckb_display_password)) {
                    et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (buttonView.equals(ckb_reg_displaypsw)) {
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure, which shows its toast: empty account,
     * empty password, then an unticked agreement box, checked only on page 0. For example, the
     * register page with both fields filled and the box unticked shows the agreement toast and
     * returns false.
     */
    private boolean checkInfo(int showPage, final String account, final String pwd) {
        boolean result = false;
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sdk_account_empty"));
        } else if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sdk_pwd_empty"));
        } else if (showPage == 0 && !ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), "sdk_not_read_user_agreement"));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Shows or hides the login panel. A null panel, as before initView, is left alone.
     */
    private void isShowLoginPanel(boolean isShow) {
        if (ll_normal_login != null && isShow)
            ll_normal_login.setVisibility(View.VISIBLE);
        else if (ll_normal_login != null && !isShow)
            ll_normal_login.setVisibility(View.GONE);
    }

    private void excuteRegRequest(final String account, final String pwd) {

        // Registration sends the account and password with three empty strings. Success finishes
        // the host activity; failure does nothing here.
        LoginManager.getInstance().register(getActivity(), account, "", "", "", pwd, new SDKCallback() {

            @Override
            public void onFinished(String info) {
                getActivity().finish();
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void excuteLoginRequest(final String account, final String pwd) {

        // On success only the login panel is hidden and the activity stays open. Failure does
        // nothing here.
        LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "",
                new SDKCallback() {

                    @Override
                    public void onFinished(String info) {
                        isShowLoginPanel(false);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }

    private void execute() {
        // Takes the account and password, untrimmed, from the fields of the panel showPage names,
        // then validates them and sends them to the matching request.
        String account;
        String pwd;
        if (showPage == 0) {
            account = et_register_account.getText().toString();
            pwd = et_register_pwd.getText().toString();
        } else {
            account = et_login.getText().toString();
            pwd = et_login_pwd.getText().toString();
        }

        // Nothing is sent unless checkInfo passes, and by then its toast has already told the user
        // why.
        if (checkInfo(showPage, account, pwd)) {
            if (showPage == 0) {
                excuteRegRequest(account, pwd);
            } else {
                excuteLoginRequest(account, pwd);
            }
        }
    }

}
