/*
 * A yes/no confirmation dialog built in code from an AlertDialog, with a custom title view and
 * message view. Its default texts ask whether to log out of the current account; setTitle and
 * setMsg replace them. show() styles both buttons after the dialog appears and hides the SDK float
 * view. Every dismissal shows the float view again. Only the positive button calls
 * callback.onConfirm.
 */
package com.lordarel.gamessdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.floatview.FloatViewManager;

public class Dialog {
    /**
     * Built once in the constructor; each show() reuses the same instance.
     */
    private AlertDialog dialog;
    private TextView titleTextView;
    private TextView msgTextView;
    /**
     * May be null; the confirm handler checks it before calling.
     */
    private final Callback callback;

    public interface Callback {
        void onConfirm();
    }

    public Dialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    /**
     * The two-argument AlertDialog.Builder constructor and THEME_HOLO_LIGHT need API 11
     * (Honeycomb).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {
        titleTextView = new TextView(context);
        titleTextView.setText("温馨提示");
        titleTextView.setPadding(10, 35, 10, 10);
        titleTextView.setTextColor(Color.DKGRAY);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(23.0f);
        msgTextView = new TextView(context);
        msgTextView.setText("您确定要退出当前帐号吗？");
        msgTextView.setTextColor(Color.DKGRAY);
        msgTextView.setPadding(10, 35, 10, 10);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setTextSize(16.0f);
        // The negative button has a null listener, so it only dismisses the dialog and no callback
        // runs.
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(msgTextView).setCustomTitle(titleTextView).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Dialog.this.callback != null) {
                    Dialog.this.callback.onConfirm();
                }
            }
        }).setNegativeButton("取 消", null).create();
        // Runs on every dismissal (confirm, cancel or back key) and shows again the float view
        // that show() hid.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context != null) {
                    GamesSDK.getInstance().displayFloatView(context);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(String title) {
        // A null or empty title hides the title view instead of leaving a blank strip.
        if (titleTextView != null) {
            if (TextUtils.isEmpty(title))
                titleTextView.setVisibility(View.GONE);
            else {
                titleTextView.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a null into text. setMsg below has no empty check,
                // so setMsg(null) displays "null".
                titleTextView.setText("" + title);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void setMsg(String msg) {
        if (msgTextView != null)
            msgTextView.setText("" + msg);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // getButton returns the buttons only after show() has created them, so this styling
            // must come after dialog.show().
            Button mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mPositiveButton.setTextSize(18);
            mPositiveButton.setTextColor(Color.rgb(40, 141, 254));
            Button mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            mNegativeButton.setTextSize(18);
            mNegativeButton.setTextColor(Color.rgb(40, 141, 254));
            try {
                // Looks up the platform title divider by name. Where it does not exist, the lookup
                // finds no view, and the resulting exception is caught and only logged.
                int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerID);
                divider.setBackgroundColor(Color.TRANSPARENT);
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The float view stays hidden while the dialog is up; the dismiss listener brings it
            // back.
            FloatViewManager.getInstance().hideFloatView();
        }
    }

}
