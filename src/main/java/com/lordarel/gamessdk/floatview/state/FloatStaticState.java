/*
 * Resting state of the float view: it fades a red badge in or out on the side away from the
 * float's edge, and opens the float menu dialog on click. Every method reaches its views through
 * getFloatView(), so setFloatView must be called first. Text tips, hiding the dialog and update do
 * nothing here.
 */
package com.lordarel.gamessdk.floatview.state;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lordarel.gamessdk.floatview.FloatDialog;
import com.lordarel.gamessdk.floatview.FloatView3;
import com.lordarel.gamessdk.utils.util.Logger;

public class FloatStaticState extends BaseFloatState {

    private View redPointView;
    public FloatDialog floatDialog;

    @Override
    public void showRedPoint() {
        // The badge goes on the side opposite the float's edge: a float shown at the left uses the
        // right red point, and a float on the right uses the left one.
        if (getFloatView().isFloatLeftShow()) {
            redPointView = getFloatView().mRightRedPoint;
        } else {
            redPointView = getFloatView().mLeftRedPoint;
        }

        redPointView.setVisibility(View.VISIBLE);
        // Alpha is forced to 0 so the one-second delayed fade always starts from invisible. Scale
        // animates to 1 from whatever an earlier hide left, such as 0.
        redPointView.setAlpha(0);
        redPointView.animate().alpha(1.f).setStartDelay(1000).scaleX(1.f).scaleY(1.f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    @Override
    public void hideRedPoint() {
        // Works on the view chosen by the last showRedPoint call, so that call must come first.
        // The view is set GONE only once the shrink-and-fade ends.
        redPointView.setAlpha(1);
        redPointView.animate().alpha(0).scaleX(0.f).scaleY(0.f).setStartDelay(0)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        redPointView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void showTextTips() {

    }

    @Override
    public void hideTextTips() {

    }

    @Override
    public void showFloatMenuDialog() {
        Logger.i("MSG_STATIC_FLOAT_CLICK");
        // Clears pending fade messages from the float view's handler before the menu opens.
        getFloatView().mHander.removeMessages(FloatView3.MSG_STATIC_ALPHA_HIDE);
        if (floatDialog == null) {
            return;
        }
        // Nothing opens until floatDialog is set. The count is refreshed on every click, even if
        // the dialog is already showing.
        floatDialog.setVouchersCount(getFloatView().vouchersCount);
        if (!floatDialog.isShowing()) {
            floatDialog.updateTransitionState(getFloatView().isFloatLeftShow());
            floatDialog.show(getFloatView().mParentView);
        }
    }

    @Override
    public void hideFloatMenuDialog() {

    }

    @Override
    public void update() {

    }
}
