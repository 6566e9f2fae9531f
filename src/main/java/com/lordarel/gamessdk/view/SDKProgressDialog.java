/*
 * A loading dialog that cannot be cancelled. It shows the frame animation set as the background of
 * the iv_anim image in its layout. The constructor builds the content and prepares the animation
 * to loop. show() starts the animation only for a valid activity and never shows the dialog twice.
 * dismiss() stops the animation and swallows failures from the underlying dismiss.
 */
package com.lordarel.gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lordarel.gamessdk.utils.util.LogHelper;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;

public class SDKProgressDialog extends android.app.Dialog{
    public static final String TAG = "SDKProgressDialog";
    private AnimationDrawable anim;
    private Activity mActivity;
    private ImageView iv_anim;

    public SDKProgressDialog(Activity activity) {
        super(activity,ResourceMan.getStyleId(activity, "sdk_progress_dialog_style"));
        this.mActivity = activity;
        init(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from the constructor, so the content view is set before onCreate. The iv_anim
     * background must be an AnimationDrawable, or the cast throws.
     */
    private void init(Context context)
    {
        LogHelper.i(TAG, "init");

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setContentView(ResourceMan.getLayoutId(context, "sdk_progressdialog_layout"));
        iv_anim = (ImageView) findViewById(ResourceMan.getResourceId(mActivity, "iv_anim"));
        anim = (AnimationDrawable) iv_anim.getBackground();
        // Not one-shot, so the frames repeat until dismiss stops them.
        anim.setOneShot(false);
    }


    @Override
    public void show() {
        // The animation starts only for a valid activity, but the dialog below is shown either
        // way.
        if (SDKUtil.isValidActivity(mActivity)&&anim!=null) {
            anim.start();
        }

        // This guard keeps repeated show() calls from showing the window again.
        if (!isShowing())
            super.show();
    }

    @Override
    public void dismiss() {
        // Does nothing when the dialog is not showing. Any exception thrown by super.dismiss is
        // swallowed.
        if (isShowing()) {
            anim.stop();
            try {
                super.dismiss();
            }catch (Exception e){

            }
        }
    }

}
