/*
 * Base for the SDK login fragments. It inflates the layout named by the LAYOUT_NAME argument, runs
 * the subclass hooks init and initView, and routes phone or normal login through a
 * LoginPresenterImpl. The host activity must be an SDKLoginActivity, and the arguments Bundle must
 * be present.
 */
package com.lordarel.gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordarel.gamessdk.activity.SDKLoginActivity;
import com.lordarel.gamessdk.presenter.LoginPresenter;
import com.lordarel.gamessdk.presenter.LoginPresenterImpl;
import com.lordarel.gamessdk.utils.util.ResourceMan;

public class BaseFragment extends Fragment implements
        View.OnClickListener, TextWatcher {
    public static final String LAYOUT_NAME = "LAYOUT_NAME";// 布局名

    public static final int MAIN = 1;
    public static final int PHONE = 2;
    public static final int WELCOME = 3;
    public static final int NORMAL = 4;

    protected View mContentView;
    private LoginPresenter loginBasePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before loginBasePresenter is created, so an overriding init cannot use the
        // presenter.
        init();
        loginBasePresenter = new LoginPresenterImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls, but initView still runs
        // on every call.
        if (null == mContentView) {
            mContentView = inflater.inflate(ResourceMan.getLayoutId(getActivity(),
                    getArguments().getString(LAYOUT_NAME)), container, false);
        }
        initView();
        return mContentView;
    }

    public void init() {

    }

    public void initView() {
        // Casts the host unconditionally, so any other activity type throws ClassCastException
        // here.
        SDKLoginActivity activity = ((SDKLoginActivity) getActivity());
        activity.hideCloseIcon();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void goPhoneView(int page, String phtonNum) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phtonNum);
        loginBasePresenter.phoneLogin(getActivity(), bundle, null);
    }

    public void goNormalView(int page, String phtonNum) {
        // startPage is static, so the page set here is shared by all NormalFragment instances and
        // is read by the next initView there.
        NormalFragment.startPage = page;
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phtonNum);
        loginBasePresenter.normalLogin(getActivity(), bundle, null);
    }
}
