/*
 * Keeps the last payment URL and opens it in WebViewActivity. goPay records the URL, clears
 * isGoPay and starts the web view through the Context held by GamesSDK, using a fixed store title.
 */
package com.lordarel.gamessdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.activity.WebViewActivity;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;

/**
 * 支付管理类
 */
public class PayManager {

    private static PayManager instance;
    public boolean isGoPay = false;
    private String mPayUrl = "";

    private PayManager() {
    }

    /**
     * Lazy singleton; the inner null check keeps two racing threads from both creating an
     * instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public String getPayUrl() {
        return mPayUrl;
    }

    public void setPayUrl(String url) {
        mPayUrl = url;
    }

    /**
     * 去支付
     *
     * @param url
     */
    public void goPay(String url) {
        setPayUrl(url);
        // isGoPay is reset on every goPay call; nothing in this class sets it to true.
        isGoPay = false;
        //Context目前使用GamesSDK中的context
        Context context = GamesSDK.getInstance().getContext();
        startWebView(context, url, "客户端储值", null);
    }

    /**
     * Returns without starting anything when the context is null or the URL is empty. Extras are
     * copied after url and title, so an extras entry under either key replaces them.
     */
    public void startWebView(Context activity, String webViewUrl, String title, Bundle extras) {
        if (activity == null || StringVerifyUtil.isEmpty(webViewUrl)) {
            return;
        }
        Logger.i("pay startWebView url=" + webViewUrl);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", webViewUrl);
        intent.putExtra("title", title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
