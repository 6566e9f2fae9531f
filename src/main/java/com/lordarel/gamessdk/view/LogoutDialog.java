/*
 * A logout confirmation dialog built in code from an AlertDialog with fixed title and message
 * views. It reports the user's choice through two callbacks. isOK tells a confirm apart from any
 * other dismissal: the dismiss listener calls onCancel only when confirm was not pressed. show()
 * resets that flag, styles the buttons and hides the float view; every dismissal shows the float
 * view again.
 */
package com.lordarel.gamessdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.floatview.FloatViewManager;

public class LogoutDialog {
    private AlertDialog dialog;
    /**
     * Reset by show(), set by the positive button, and read by the dismiss listener to decide
     * whether onCancel is due.
     */
    private boolean isOK = false;
    private final Callback callback;

    public interface Callback {
        void onConfirm();
        void onCancel();
    }

    public LogoutDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDialog(final Activity context) {
        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23.0f);
        TextView msg = new TextView(context);
        msg.setText("您确定要退出当前帐号吗？");
        msg.setTextColor(Color.DKGRAY);
        msg.setPadding(10, 35, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(16.0f);
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(msg).setCustomTitle(title).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dismiss listener reads this flag, so a confirm leads to onConfirm only and
                // never also to onCancel.
                isOK = true;
                if (LogoutDialog.this.callback != null) {
                    LogoutDialog.this.callback.onConfirm();
                }
            }
        }).setNegativeButton("取 消", null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context != null) {
                    GamesSDK.getInstance().displayFloatView(context);
                }
                // Any dismissal without confirm calls onCancel: the cancel button, the back key or
                // a programmatic dismiss.
                if (LogoutDialog.this.callback != null && !isOK) {
                    LogoutDialog.this.callback.onCancel();
                }
            }
        });
    }

    public void show() {
        if (dialog != null) {
            // The reset is needed because the dialog is reused; without it, a confirm on an
            // earlier show would suppress onCancel on later ones.
            isOK = false;
            dialog.show();
            Button mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mPositiveButton.setTextSize(18);
            mPositiveButton.setTextColor(Color.rgb(40, 141, 254));
            Button mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            mNegativeButton.setTextSize(18);
            mNegativeButton.setTextColor(Color.rgb(40, 141, 254));
            try {
                // Where the platform has no title divider, the resulting exception is caught and
                // the dialog is shown unchanged.
                int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerID);
                divider.setBackgroundColor(Color.TRANSPARENT);
                divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FloatViewManager.getInstance().hideFloatView();
        }
    }

}
