/*
 * Abstract base for the float view's states. Each subclass works on the FloatView3 passed to
 * setFloatView and implements the same badge, text tip, menu dialog and update operations.
 */
package com.lordarel.gamessdk.floatview.state;

import com.lordarel.gamessdk.floatview.FloatView3;

public abstract class BaseFloatState {

    protected FloatView3 mFloatView;

    public FloatView3 getFloatView() {
        return mFloatView;
    }

    public void setFloatView(FloatView3 mFloatView) {
        this.mFloatView = mFloatView;
    }

    //图片上小红点
    public abstract void showRedPoint();

    public abstract void hideRedPoint();

    //显示文字
    public abstract void showTextTips();

    public abstract void hideTextTips();

    public abstract void showFloatMenuDialog ();

    public abstract void hideFloatMenuDialog ();

    public abstract void update();
}
