/*
 * Hosts a DWebView page for SDK screens and payments and exposes JsApi to its JavaScript. onCreate
 * applies the orientation from the "pagestyle" extra, marks the screen as a payment page when the
 * URL contains either of two payment hosts, shows a progress dialog that closes at 80% progress,
 * and loads the URL, adding a Referer from the static configReferer only for payment pages. Link
 * clicks are intercepted: http(s) links carrying marker parameters are reopened through GamesSDK
 * or in an outside browser, other http(s) links load in place, and other schemes go to other apps.
 * isGoOutPay records a trip to another app so that onResume closes the screen on return.
 */
package com.lordarel.gamessdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.manager.ActivityResultManager;
import com.lordarel.gamessdk.utils.util.AndroidBug5497Workaround;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.StringVerifyUtil;
import com.lordarel.gamessdk.view.SDKProgressDialog;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

/*
* webview界面
* */
public class WebViewActivity extends Activity implements View.OnClickListener, IWebUrl {

	public static final String TAG = "WebViewActivity";

	private DWebView webView;
	private SDKProgressDialog sdkProgressDialog;
	private String url = null;
	private String title = "";
	/**
	 * 1 forces portrait and 0 landscape; the default of -1 when the extra is absent leaves the
	 * orientation as it is.
	 */
	private int pagestyle;
	/**
	 * Set only in onCreate; it decides whether the first load and later in-page http(s) loads send
	 * the Referer header.
	 */
	public boolean isForPay = false;//处理支付需要设置referer

	/**
	 * Set true when control leaves for a payment app or for a link marked backclose=1; onResume
	 * then closes this screen.
	 */
	private boolean isGoOutPay = false;//是否是去跳转外部应用

	/**
	 * Static, so a value set through JsApi.sdkSetReferer on any page applies to every instance for
	 * the rest of the process.
	 */
	public static String configReferer = "https://sdk-vendor.example";//默认值
	private boolean isLandScreen = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pagestyle = getIntent().getIntExtra("pagestyle", -1);
		Logger.i("pagestyle:" + pagestyle);
		// The orientation is only requested when it differs from the current one.
		if (pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(ResourceMan.getLayoutId(this, "sdk_webview_layout"));
		AndroidBug5497Workaround.assistActivity(this);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		webView = (DWebView) findViewById(ResourceMan.getResourceId(this, "sdk_webview"));

		// Chosen by substring match anywhere in the URL, not by the host alone.
		if (!TextUtils.isEmpty(url) && (url.contains("apsdk.sdk-vendor.example") || url.contains("wx.tenpay.com"))) {
			Logger.i("go pay url");
			isForPay = true;
		} else {
			isForPay = false;
		}
		sdkProgressDialog = new SDKProgressDialog(this);
		sdkProgressDialog.setCancelable(true);
		sdkProgressDialog.show();

		webView.setJavascriptInterface(new JsApi(this, webView));
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * 处理SSL证书验证问题
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logger.e("[webview] onReceivedSslError");
				// Any certificate error cancels the load instead of proceeding, so the page is not
				// shown.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				handleWebError(errorCode, description);
			}

			public void handleWebError(int errorCode, String description) {
				Logger.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i("shouldOverrideUrlLoading url=" + url);
				if (TextUtils.isEmpty(url)) {
					return false;
				} else {
					try {
						if (url.startsWith("http:") || url.startsWith("https:")) {
							// Example: "…?a=1&sq_new=1&pagestyle=1" puts pagestyle 1 in the
							// bundle; removing "sq_new=1", then the word "pagestyle", gives
							// "…?a=1&&=1", which GamesSDK.lsLoadUrl opens, and returning true
							// keeps this webview from loading it.
							if (url.contains("sq_new=1")) {
								isGoOutPay = url.contains("backclose=1");
								Bundle bundle = new Bundle();
								if (url.contains("pagestyle=1")) {
									bundle.putInt("pagestyle", 1);
								} else if (url.contains("pagestyle=0")) {
									bundle.putInt("pagestyle", 0);
								}

								url = url.replace("sq_new=1", "");
								url = url.replace("pagestyle", "");
								url = url.replace("backclose=1", "");
								GamesSDK.getInstance().lsLoadUrl((Activity) GamesSDK.getInstance().getContext(), url, "", bundle);

								return true;
							} else if (url.contains("sq_out=1")) {
								Logger.i("[webview] has sq_out=1 , out open,url:" + url);
								isGoOutPay = url.contains("backclose=1");
								url = url.replace("sq_out=1", "");
								url = url.replace("backclose=1", "");
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								return true;
							} else {
								// Plain web links reorient this screen per pagestyle and load in
								// place, so isGoOutPay is cleared.
								if (url.contains("pagestyle=1")) {
									WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								} else if (url.contains("pagestyle=0")) {
									WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								isGoOutPay = false;
								if (isForPay) {
									Logger.i("isForPay , referer:" + configReferer);
									Map<String, String> extraHeaders = new HashMap<String, String>();
									extraHeaders.put("Referer", configReferer);
									view.loadUrl(url, extraHeaders);
								} else {
									view.loadUrl(url);
								}
								return true;
							}

						} else if (url.startsWith("weixin:")) {
							// If no app handles the scheme, startActivity throws and the screen
							// closes after a toast asking the user to install the app.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = true;
							} catch (Exception e) {
								CommonUtils.showToast(WebViewActivity.this, "请先安装微信");
								isGoOutPay = false;
								finish();
							}
							return true;
						} else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
							// Unlike the branch above, a failure here only shows a toast and keeps
							// the screen open.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = true;
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtils.showToast(WebViewActivity.this, "请先安装支付宝");
							}
							return true;//调用支付宝
						} else {
							// Any other scheme goes to whatever app claims it; failure closes the
							// screen.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = false;
							} catch (Exception e) {
								CommonUtils.showToast(WebViewActivity.this, "请安装相关应用 [" + Uri.parse(url).getScheme() + "]");
								Logger.e("url不能处理，" + url);
								isGoOutPay = false;
								finish();
							}

							return true;//调用非http(s)开头的其他app
						}


					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
						Logger.e("url不能处理，" + url);
						isGoOutPay = false;
						finish();
					}

					// Reached only after the outer catch has already called finish().
					return false;
				}
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (sdkProgressDialog != null) {
					// The dialog closes once loading reaches 80 percent.
					if (newProgress >= 80) {
						sdkProgressDialog.dismiss();
					}
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The header map is always built but sent only for payment pages.
		if (!StringVerifyUtil.isEmpty(url)) {
			Logger.d("startWebView url=" + url);
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", configReferer);
			if (isForPay) {
				webView.loadUrl(url, extraHeaders);
			} else {

				webView.loadUrl(url);
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes the screen only when there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.clearHistory();
			close();
		}
	}

	/**
	 * Dismisses the dialog, stops and destroys the webview, then finishes the screen.
	 */
	private void close() {

		if (sdkProgressDialog != null) {
			sdkProgressDialog.dismiss();
		}

		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes child views and history before destroying the webview, and clears the field so
		// no later call reaches it.
		if (webView != null) {
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("webview onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to ActivityResultManager so flows started from this screen receive
		// them.
		ActivityResultManager.getInstance().process(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {


		super.onResume();

		// Returning from an external app after a marked link or a payment scheme closes this
		// screen.
		if (isGoOutPay) {
			close();
		}

	}
}
