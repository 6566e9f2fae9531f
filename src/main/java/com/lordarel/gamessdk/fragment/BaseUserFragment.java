/*
 * Base for account-login screens. It wires the back link and the saved-account dropdown, fills the
 * fields from the first saved account, and lets the user pick another account from a popup list.
 * Subclasses must assign et_login and et_login_pwd before initAccountData or a list selection
 * runs, because this class only reads them.
 */
package com.lordarel.gamessdk.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lordarel.gamessdk.model.Account;
import com.lordarel.gamessdk.presenter.LoginPresenter;
import com.lordarel.gamessdk.presenter.LoginPresenterImpl;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.ResourceMan;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号登录类界面的基类：返回链接、保存过的帐号（自动填入最近一个，下拉选择其他）
 */
public class BaseUserFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 下一个打开的 NormalFragment 显示的页：0 注册，1 登录
     */
    public static int startPage = 1;

    /**
     * Set through showPage(); this class only stores it, and subclasses decide how to use it.
     */
    protected int showPage;
    protected Button btn_register;
    protected EditText et_login;
    protected EditText et_login_pwd;
    protected View tv_go_back;
    protected View iv_account_list;
    protected LoginPresenter loginPresenter = new LoginPresenterImpl();

    private PopupWindow accountPopup;
    private List<Account> accounts = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        // 子类在这之后才找 et_login，这里不能用它
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setOnClickListener(this);
        iv_account_list = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_list"));
        iv_account_list.setOnClickListener(this);
    }

    public void showPage(int page) {
        showPage = page;
    }

    /**
     * 填入最近登录过的帐号和密码
     */
    public void initAccountData() {
        List<Account> saved = ApplicationPrefUtils.getAccounts(getActivity());
        if (!saved.isEmpty()) {
            // Fills only from the first saved entry; with no saved accounts, the fields keep
            // whatever they already hold.
            et_login.setText(saved.get(0).getAccount());
            et_login_pwd.setText(saved.get(0).getPwd());
        }
    }

    /**
     * 在输入框下方列出保存过的帐号，选中一个即填入
     */
    public void showAccountList(EditText anchor) {
        // Reloads the list on every open so onItemClick indexes the same entries the popup shows.
        accounts = ApplicationPrefUtils.getAccounts(getActivity());
        if (accounts.isEmpty()) {
            return;
        }
        // names is built in the same order as accounts, so a list position maps straight back to
        // an Account.
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getAccount());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);

        // The popup is as wide as the anchor field; the final true makes it focusable, so it takes
        // touches and the back key.
        accountPopup = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景才能点外面关闭
        accountPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        accountPopup.setOutsideTouchable(true);
        accountPopup.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the accounts loaded by the last showAccountList, which also set
        // accountPopup; dismissing closes that popup after both fields are filled.
        Account account = accounts.get(position);
        et_login.setText(account.getAccount());
        et_login_pwd.setText(account.getPwd());
        accountPopup.dismiss();
    }
}
