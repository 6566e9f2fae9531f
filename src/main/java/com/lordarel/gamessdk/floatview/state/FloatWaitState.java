/*
 * Waiting state of the float view. Only update acts: it slides the small float half out past its
 * edge and fades it to 60% opacity. Every other operation is empty.
 */
package com.lordarel.gamessdk.floatview.state;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lordarel.gamessdk.utils.util.Logger;

public class FloatWaitState extends BaseFloatState {
    @Override
    public void showRedPoint() {

    }

    @Override
    public void hideRedPoint() {

    }

    @Override
    public void showTextTips() {

    }

    @Override
    public void hideTextTips() {

    }

    @Override
    public void showFloatMenuDialog() {

    }

    @Override
    public void hideFloatMenuDialog() {

    }

    @Override
    public void update() {
        boolean isLeftShow = getFloatView().isFloatLeftShow();
        // Half the float image's measured width, so the slide hides half the icon. Before layout
        // the width is 0, and only the fade happens.
        int offset_x = getFloatView().smallFloatImg.getMeasuredWidth() / 2;
        Logger.i("float handleMessage, isLeftShow:" + isLeftShow + ",offset_x:" + offset_x);
        if (isLeftShow) {
            getFloatView().smallFloatLayout.animate().alpha(0.6f).translationX(-offset_x).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            // This branch first resets the translation to 0, so the slide always runs from 0 to
            // offset_x. For example, a width of 80 gives +40 here and -40 in the left branch.
            getFloatView().smallFloatLayout.setTranslationX(0);
            getFloatView().smallFloatLayout.animate().alpha(0.6f).translationX(offset_x).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }
}
