/*
 * Builds a progress dialog that shows the given message while a request runs.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时的加载框
 */
public class LoadingBuilder {

    public static Dialog createDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Returned without being shown, so the caller must call show() and later dismiss it.
        return dialog;
    }
}
