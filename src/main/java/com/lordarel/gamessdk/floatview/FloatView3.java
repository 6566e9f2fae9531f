/*
 * Shows a draggable floating ball as a popup over the current activity's content view and keeps it
 * docked to the left or right screen edge. init inflates the layout, sets the start position from
 * the configured side and a vertical percentage, builds the shared main-thread handler and
 * installs a FloatStaticState, which the handler, start and touch paths call for fading, the menu
 * and the red point. A touch listener on the logo moves the popup through
 * FloatViewManager.updateWindow, snaps it to the nearer edge on release, or treats a short press
 * as a click. Delayed handler messages schedule the fade once the ball rests and the voucher tip.
 */
package com.lordarel.gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Properties;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.floatview.state.BaseFloatState;
import com.lordarel.gamessdk.floatview.state.FloatStaticState;
import com.lordarel.gamessdk.manager.InitConfigManager;
import com.lordarel.gamessdk.utils.util.ApplicationPrefUtils;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.SDKUtil;
import com.lordarel.gamessdk.utils.util.ScreenUtils;
import com.lordarel.gamessdk.utils.util.VersionUtils;

/**
 * 悬浮窗
 */
public class FloatView3 extends PopupWindow {
	/**
	 * Root of the inflated layout; findView looks up every child view in it, so initView must set
	 * it before any lookup.
	 */
	public View mFloatLayout;
	private LayoutParams mParams;
	public ViewGroup mParentView;
	
	public TextTipsView textTipsView;
	private SpannableString mTipsSpan;

	public static final int MSG_STATIC_ALPHA_HIDE = 1000;
	public static final int MSG_STATIC_FLOAT_CLICK = 1001;
	public static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
	public static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;
	/**
	 * Static, so every instance shares it and each init replaces it; messages are handled on the
	 * main looper of the context given to init.
	 */
	public static Handler mHander;

	/**
	 * Shared with FloatViewManager, which writes it directly; the tip message is dropped while it
	 * is zero or negative.
	 */
	public static int vouchersCount = 0;

	public static final int FLOAT_SHOW_SIDE_LEFT = 1;
	public static final int FLOAT_SHOW_SIDE_RIGHT = 2;

	public Context context;
	public ImageView smallFloatImg;

	public View smallFloatLayout;
	public ImageView mLeftRedPoint;
	public ImageView mRightRedPoint;

	/**
	 * Finger position in the popup's coordinates, with the status bar height already subtracted
	 * from the raw Y.
	 */
	public float yInScreen;
	/**
	 * Offset of the touch inside the logo at ACTION_DOWN, subtracted while dragging so the ball
	 * does not jump under the finger.
	 */
	public float yInView;

	private long FLOAT_STATE_CHECK_THRESHOLD = 500;
	private long ALPHA_HIDE_TIME_THRESHOLD = 5000;
	private long mFloatViewLastMoveTime = System.currentTimeMillis();

	private float xInScreen;
	private float xDownInScreen;
	private float yDownInScreen;

	private float xInView;

	private boolean isLeftShow = true;
	private boolean isFloatViewStatic = true;
	private boolean isTipsShowed = false;
	private boolean isFloatRedPointShow = false;
	
	/**
	 * Receives the fade, menu, tip and red-point calls from the handler and from startFloatView.
	 */
	private BaseFloatState floatState;

	public FloatView3(Context context) {
		super(context);
		init(context);
	}

	public FloatView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FloatView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public void init(Context context) {
		this.context = context;
		initView(context);
		initParams();
		initFloatHander();
		//初始化默认状态
		this.setFloatState(new FloatStaticState());
		initFloatRedPoint();
		initTextTips(vouchersCount);
	}

	private void initView(Context context) {
		
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mFloatLayout = inflater.inflate(ResourceMan.getLayoutId(context,
				"sdk_float_menu2"), null);
		
		//取出当前activity的容器
		Activity activity = (Activity) context;
		Window w = activity.getWindow();
		mParentView = (ViewGroup) w.getDecorView();
		mParentView = (ViewGroup) mParentView.getChildAt(0);
		Logger.i("init float view");

		/** 小浮窗 **/
		smallFloatLayout = findView("sdk_float_layout_small");
		smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
		smallFloatImg.setVisibility(View.VISIBLE);
		smallFloatImg.setOnTouchListener(new TouchListener());

		mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
		mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");

		setContentView(mFloatLayout);

	}
	
	
	
	public BaseFloatState getFloatState() {
		return floatState;
	}

	/**
	 * Gives the state a back reference to this view so it can act on the ball.
	 */
	public void setFloatState(BaseFloatState floatState) {
		this.floatState = floatState;
		floatState.setFloatView(this);
	}



	/**
	 * 悬浮窗小红点
	 */
	private void initFloatRedPoint() {
		Logger.i("initFloatRedPoint()");
		mLeftRedPoint.setVisibility(View.GONE);
		mRightRedPoint.setVisibility(View.GONE);
		// The red point is asked for only while sharing is enabled in the float config and the
		// share entry has not yet been clicked, as stored under key_float_share_isClick.
		if (InitConfigManager.getInstance().getFloatConfig().isFloatShowShare()
				&& !ApplicationPrefUtils.getBoolean(context, "key_float_share_isClick", false)) {
			this.floatState.showRedPoint();
		}
	}

	private void initParams() {

		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		if (mParams == null) {
			mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		// A right-side start sits 50 dp in from the right edge; for example, with a width of 1080
		// px and a density of 3 the x is 1080 - 150 = 930.
		if (InitConfigManager.getInstance().getFloatConfig().getFloatSide() == FLOAT_SHOW_SIDE_RIGHT) {
			mParams.x = ScreenUtils.getScreenWidth(context)
					- ScreenUtils.dip2px(context, 50);
			setFloatShowSide(false);
		} else {
			mParams.x = 0;
		}

		// The start y is a percentage of the screen height read from game.cfg, 17 by default; a
		// 1920 px screen gives 1920 * 17 / 100 = 326. A value that is not an integer makes
		// parseInt throw.
		Properties pro = SDKUtil.readPropertites(context,"game.cfg");
		String verticalPersent = pro.getProperty("verticalPersent", "17");
		mParams.y = ScreenUtils.getScreenHeight(context)
				* Integer.parseInt(verticalPersent) / 100;
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;


	}

	/**
	 * Returns the logo's width, or 100 if the logo view is null.
	 */
	public int getFloatHeight() {
		return smallFloatImg != null ? smallFloatImg.getWidth() : 100;
	}

	// int x,y
	public int[] getFloatPosition() {
		return new int[] { mParams.x, mParams.y };
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initFloatHander() {

		// Carries the four MSG_STATIC_* codes; delayed sends give the fade and tip timers, and
		// hideView clears them all at once.
		mHander = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_STATIC_ALPHA_HIDE:
					Logger.i("MSG_STATIC_ALPHA_HIDE");
					floatState.update();
					break;

				case MSG_STATIC_FLOAT_CLICK:
					floatState.showFloatMenuDialog();
					break;

				case MSG_STATIC_FLOAT_SHOW_TIPS:
					Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
					// Tips appear only while the ball rests, a tips view is set, the count is
					// positive, and this is the first show of the day. They are hidden again after
					// 2500 ms.
					if (!isFloatViewStatic) {
						Logger.w(" show float text tips ignore! NOT isFloatViewStatic!");
						return;
					}
					if (textTipsView == null) {
						return;
					}
					if (vouchersCount <= 0) {
						Logger.w(" show float text tips ignore! vouchers count is 0 !");
						return;
					}
					if (!SDKUtil.isTodayFirst(context)) {
						Logger.w(" show float text tips ignore! NOT today first show!");
						return;
					}

					// The hide message sent 2500 ms later dismisses the tip and, if the ball is
					// still at rest, starts the fade.
					isTipsShowed = true;
					textTipsView.show(mParentView);
					mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS,
							2500);
					break;

				case MSG_STATIC_FLOAT_HIDE_TIPS:
					Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
					if (textTipsView.isShowing()) {
						if (textTipsView != null) {
							textTipsView.dismiss();
						}
						if (isFloatViewStatic) {
							alphaHideSmallFloat();
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}

	public boolean isFloatLeftShow() {
		return isLeftShow;
	}

	/**
	 * Builds a TextView from the count and picks a background by side, without storing it in any
	 * field.
	 */
	private void initTextTips(final int vouchersCount) {

		// The span starts after the three leading characters and ends one past the digits; for a
		// count of 12 it covers indexes 3 to 6, the digits and the character after them.
		mTipsSpan = new SpannableString("您还有" + vouchersCount + "张代金券没有使用");
		mTipsSpan.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length() + 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textTips = new TextView(context);

		textTips.setText(mTipsSpan);
		if (isLeftShow) {
			textTips.setBackgroundResource(ResourceMan.getDrawableId(context,
					"sdk_floatview_dialog_tips_bg_left"));
		} else {
			textTips.setBackgroundResource(ResourceMan.getDrawableId(context,
					"sdk_floatview_dialog_tips_bg_right"));
		}

	}

	// 显示红包/代金券数量提示
	private void showTextTips() {

		// A pending fade is cancelled so it does not run before the tip, which is requested 500 ms
		// later.
		if (mHander != null) {
			mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
			mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
		}

	}

	private void alphaHideSmallFloat() {
		Logger.i("alphaHideSmallFloat todo ...");
		mHander.sendEmptyMessage(MSG_STATIC_ALPHA_HIDE);

	}

	private void updateLastFloatViewMoveTime() {
		mFloatViewLastMoveTime = System.currentTimeMillis();
	}

	private void handleMenuFloatShow(boolean isLeftShow) {
		setFloatShowSide(isLeftShow);
	}

	public void setFloatShowSide(boolean isLeftShow) {
		this.isLeftShow = isLeftShow;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void switchFloatShow(boolean isSmallFloatShow) {
		Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
		smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Returns null when the resource id lookup throws, so callers get null rather than an
	 * exception.
	 */
	private View findView(String res) {
		View view = null;
		try {
			view = mFloatLayout
					.findViewById(ResourceMan.getResourceId(context, res));
		} catch (Exception e) {
			e.printStackTrace();
			return view;
		}
		return view;
	}

	private void writeFloatLog(String s) {
		Logger.d("[floatview] " +  s);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void updateViewPosition(boolean isUp) {
		// The popup's top-left corner is the finger position minus the touch offset inside the
		// logo.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);

		// Dragging cancels any queued fade; handleFloatStaticStatus sets the flag again and
		// schedules a new fade once the finger lifts.
		isFloatViewStatic = false;
		mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);

		if (isUp) {
			// On release the ball snaps to whichever half the finger is in; at exactly half the
			// width neither branch runs and x keeps the dragged value.
			if (xInScreen < FloatViewManager.screenWidth / 2) {
				mParams.x = 0;
				isLeftShow = true;
			} else if (xInScreen > FloatViewManager.screenWidth / 2) {
				mParams.x = FloatViewManager.screenWidth - ScreenUtils.dip2px(context, 50);
				isLeftShow = false;
				if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					smallFloatLayout.setTranslationX(0);
				}
			}
			// Only a y above the top is clamped; a y past the bottom is kept as is.
			if (mParams.y < 0) {
				mParams.y = 0;
			}
			writeFloatLog("updateViewPosition() x:" + mParams.x + ",y:"
					+ mParams.y + ",isUp:" + isUp);
			handleFloatStaticStatus();
		}
		// Cancels any running animation and resets scale, alpha, rotation and translation so a
		// faded or moved ball shows fully at its new place.
		if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			smallFloatLayout.animate().setListener(null).cancel();
			smallFloatLayout.setScaleX(1f);
			smallFloatLayout.setScaleY(1f);
			smallFloatLayout.setAlpha(1f);
			smallFloatLayout.setRotation(0);
			smallFloatLayout.setTranslationX(0);
		}
		updateLastFloatViewMoveTime();
		// Moves the popup on screen; mParams by itself is only the stored position.
		FloatViewManager.getInstance().updateWindow(mParams);
	}

	/**
	 * Marks the ball as resting, shows the red point on the side away from the screen edge, and
	 * schedules the fade 3300 ms later.
	 */
	private void handleFloatStaticStatus() {
		isFloatViewStatic = true;

		// With the ball on the left the right red point is shown, and the other way round, so the
		// dot faces the open screen.
		if (isFloatRedPointShow) {
			mLeftRedPoint.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
			mRightRedPoint.setVisibility(!isLeftShow ? View.GONE : View.VISIBLE);
		}

		mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3300);
	}

	private class TouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true consumes the whole gesture, so the logo sees no separate click
			// events; the press is detected here instead.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				// The status bar height is subtracted so raw screen Y matches the popup coordinate
				// space used in mParams.
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				updateViewPosition(false);
				break;
			case MotionEvent.ACTION_UP:
				// A release within 10 px of the down point on both axes counts as a click;
				// anything larger is a drag end and snaps the ball.
				if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10
						&& Math.abs(Math.abs(yDownInScreen)
								- Math.abs(yInScreen)) < 10) {
					Logger.i("float click! ");
					// A click also moves the ball to the edge of the half it is in and records
					// that side before the menu message is sent.
					if (xInScreen > FloatViewManager.screenWidth / 2) {
						mParams.x = FloatViewManager.screenWidth - ScreenUtils.dip2px(context, 50);
						handleMenuFloatShow(false);
					} else {
						mParams.x = 0;
						handleMenuFloatShow(true);
					}
					FloatViewManager.getInstance().updateWindow(mParams);
					mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
				} else {
					updateViewPosition(true);
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Uses the top of the visible display frame of the SDK context's window; that context must be
	 * an Activity or the cast throws.
	 */
	private int getStatusBarHeight() {
		Rect rectangle = new Rect();
		Activity viewActivity = (Activity) GamesSDK.getInstance().getContext();
		viewActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rectangle);

		return rectangle.top;
	}

	/**
	 * Writes the static count, so a tip built later also sees it, and forwards it to an existing
	 * tip view.
	 */
	public void setTextTipVouchersCount(int vouchersCount) {
		this.vouchersCount = vouchersCount;
		if (textTipsView == null) {
			return;
		}
		
		textTipsView.setVouchersCount(vouchersCount);
		
	}

	/**
	 * The popup is shown only on the first call or after it was dismissed, and the tip is
	 * requested only then; the state update and the fade timer run on every call.
	 */
	public void startFloatView(Activity activity) {
		context = activity;
		if (mParentView != null && !this.isShowing()) {
			writeFloatLog("startFloatView() x:" + mParams.x + ",y:" + mParams.y);
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x,
					mParams.y);
			floatState.showTextTips();
		}
		floatState.update();
		handleFloatStaticStatus();
	}

	/**
	 * Drops every pending message on the shared handler, including fade and tip timers, before
	 * dismissing the popup.
	 */
	public void hideView() {
		if (mHander != null) {
			mHander.removeCallbacksAndMessages(null);
		}
		if (isShowing()) {
			dismiss();
		}
	}
}
