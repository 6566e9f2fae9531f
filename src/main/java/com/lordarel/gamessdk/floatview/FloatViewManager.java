/*
 * Process-wide singleton that creates, shows, moves, hides and destroys the one floating ball.
 * showFloatView checks login and the canShowFloat flag, caches the screen size in static fields
 * that the float and tip views read when snapping and placing themselves, creates the view once
 * and starts it on the given Activity. The view calls updateWindow to move its popup, and
 * destroyFloatView drops the instance so the next show builds a new one.
 */
package com.lordarel.gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.lordarel.gamessdk.model.UserInformation;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ScreenUtils;

public class FloatViewManager {

	/**
	 * Volatile for double-checked locking in getInstance, so other threads never see a partly
	 * built manager.
	 */
	private volatile static FloatViewManager instance;
	
	// 屏幕宽高
	public static int screenWidth = 0;
	/**
	 * Written on each showFloatView; they stay 0 until the first successful show.
	 */
	public static int screenHeight = 0;
	
	// 上下文
	private Context mContext;
	
	// 悬浮窗
	private FloatView2 floatView;
	
	// 是否可以显示悬浮窗
	private boolean canShowFloat = true;

	private FloatViewManager(){
	}
	
	public static FloatViewManager getInstance(){
		if(instance == null){
			synchronized (FloatViewManager.class) {
				if(instance == null){
					instance = new FloatViewManager();
				}
			}
		}
		return instance;
	}
	
	public FloatView2 getFloatView() {
		return floatView;
	}

	/**
	 * Width and height of -1 tell PopupWindow.update to keep the current size and change only the
	 * position; the view must already exist.
	 */
	public void updateWindow(WindowManager.LayoutParams mParams){
		floatView.update(mParams.x,mParams.y,-1,-1);
	}
	
	// ///////////////////////////////////////////// show hide destroy float View start ///////////////////////////////////////////
	/**
	 * 显示悬浮窗
	 * @param context
	 */
	public void showFloatView(Context context){
		mContext = context;
		Logger.i("FloatViewManager showFloatView");
		if(!UserInformation.getInstance().isLogin()){
			Logger.w("Not Login, showFloatView FALSE");
			return;
		}
		if (!isCanShowFloat()) {
			Logger.w("isCanShowFloat NO, showFloatView FALSE");
			return;
		}
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
		if(floatView == null){
			// The view is created only once and reused on later shows, even when a different
			// context is passed.
			floatView = new FloatView2(context);
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		floatView.startFloatView((Activity)context);
	}
	
	
	/**
	 * 设置悬浮窗代金券数量提示
	 * @param vouchersCount
	 */
	public void setTextTipVouchersCount(int vouchersCount){
		Logger.i("setTextTipVouchersCount："+vouchersCount);
		// The static count is set even when no view exists yet, so a view created later starts
		// from it.
		FloatView2.vouchersCount = vouchersCount;
		if(floatView != null){
			floatView.setTextTipVouchersCount(vouchersCount);
		}
	}
	
	
	
	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatView(){
		Logger.d("FloatViewManager hideFloatView");
		if(floatView != null){
				// The view is kept, so a later showFloatView reuses it.
				floatView.hideView();
		}
	}
	
	
	/**
	 * 销毁悬浮窗
	 */
	public void destroyFloatView(){
		Logger.d("FloatViewManager destroyFloatView");
		if(floatView != null){
			floatView.hideView();
			floatView = null;
		}
	}
	/**
	 * 是否可以显示悬浮窗
	 * @return
	 */
	public boolean isCanShowFloat() {
		return canShowFloat;
	}

	public void setCanShowFloat(boolean canShowFloat) {
		this.canShowFloat = canShowFloat;
	}

	public boolean isFloatShowing(){
		return (floatView != null && floatView.isShowing());
	}
	// ///////////////////////////////////////////// show hide destroy float View end ///////////////////////////////////////////
}
