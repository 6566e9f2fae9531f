/*
 * Shows a web page in a dialog that the user can close only through its close button or through a
 * call from the page's script. onCreate builds the views, hides the close button when isForce is
 * set, and always makes the dialog non-cancelable. The WebView keeps http and https navigation
 * inside itself, and a bridge object lets the page invoke pop. Calls to setTitle and loadUrl have
 * no effect until onCreate has created the views.
 */
package com.lordarel.gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lordarel.gamessdk.activity.IWebUrl;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * 网页dialog
 */
public class WebviewDialog extends android.app.Dialog implements View.OnClickListener,
		IWebUrl {
	/**
	 * Defaults to false, so the close button shows unless setForce(true) is called.
	 */
	private boolean isForce = false;

	public interface DialogDismissCallback {
		void onDismiss();
	}

	private View closeBtn;
	private DWebView webView;
	private TextView titleView;
	private DialogDismissCallback dismissListn;

	public WebviewDialog(Context context) {
		super(
				context,
				ResourceMan.getStyleId(context, "sdk_dialog_style"));
	}

	public WebviewDialog(Context context, int themeResId) {
		super(
				context,
				ResourceMan.getStyleId(context, "sdk_dialog_style"));
	}

	private View rootView;

	public View getRootView() {
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		closeBtn.setVisibility(isForce?View.GONE:View.VISIBLE);
		// Back press never closes this dialog, whatever isForce is.
		setCancelable(false);
	}

	public void setTitle(String title) {
		// No effect before onCreate, since titleView is only assigned in initView.
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * Before onCreate closeBtn is null, so only the flag is stored; onCreate applies it.
	 */
	public void setForce(boolean isForce) {
		this.isForce = isForce;
		if (isForce && closeBtn != null) {
			closeBtn.setVisibility(View.GONE);
		}
	}

	public void setDismissListn(DialogDismissCallback dismissListn) {
		this.dismissListn = dismissListn;
	}

	public void loadUrl(String url) {
		Logger.i("webview dialog load url:" + url);
		// Null or empty URLs are skipped, and so is any call before onCreate creates the WebView.
		if (!TextUtils.isEmpty(url) && webView != null) {
			webView.loadUrl(url);
		}
	}

	private void initView() {
		rootView = LayoutInflater
				.from(getContext())
				.inflate(
						ResourceMan.getLayoutId(getContext(),
								"sdk_dialog_webview"), null, false);
		closeBtn = findView("img_dialog_close");
		titleView = (TextView) findView("text_dialog_title");
		webView = (DWebView) findView("webview_dialog");
		// Exposes DialogJsApi to the page through the DWebView JavaScript bridge.
		webView.setJavascriptInterface(new DialogJsApi(getOwnerActivity(), webView));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links load inside this WebView; any other scheme returns false
				// and is left to the WebView's own handling.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});
		closeBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	private View findView(String res) {
		return rootView.findViewById(ResourceMan.getResourceId(
				rootView.getContext(), res));
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			pop();
		}
	}

	private void pop() {
		// The listener is told before dismiss runs.
		if (dismissListn != null)
			dismissListn.onDismiss();
		dismiss();
	}

	private class DialogJsApi {

		public DialogJsApi(Context context, DWebView webView) {
		}

		/**
		 * 关闭弹框
		 */
		@JavascriptInterface
		public void sdkCloseDialog(JSONObject data) throws JSONException {
			Logger.i("----js call native function:sdkCloseDialog");
			// Closes the dialog through the same path as the close button, so the dismiss listener
			// still fires.
			pop();
		}
	}
}
