/*
 * A float state in which every operation, including update, has an empty body, so routing calls to
 * it leaves the float view unchanged.
 */
package com.lordarel.gamessdk.floatview.state;

public class FloatMoveState extends BaseFloatState {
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

    }
}
