/*
 * Small popup beside the floating ball that tells the user how many vouchers are unused. The
 * constructor builds a coloured span text view, picks a left or right background from the ball's
 * side, sets fade or toast animations and posts a task to record the measured size after layout.
 * show places the tip next to the ball, using 30 dp and 130 dp fallbacks while the size is not yet
 * known, and setVouchersCount rebuilds the text in place.
 */
package com.lordarel.gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;
import com.lordarel.gamessdk.utils.util.ScreenUtils;

/**
 * 悬浮球文字提醒
 */
public class TextTipsView extends PopupWindow {
	private Context context;
	private int vouchersCount;
	private TextView tipsTextView;
	private SpannableString mTipsSpan;
	
	/**
	 * Fallback tip width in dp, used when placing a tip to the left of a ball on the right edge
	 * before the width has been measured.
	 */
	private static final float FLOAT_DIALOG_WIDTH = 130;
	private static final float FLOAT_DIALOG_HEIGHT = 30;

	private int tipsViewWidth;
	private int tipsViewHeight;
	private FloatView2 floatView;

	public TextTipsView(Context context, int vouchersCount,
			FloatView2 floatView) {
		super(context);
		this.context = context;
		this.floatView = floatView;
		this.vouchersCount = vouchersCount;
		initTextTips(vouchersCount);
		setContentView(tipsTextView);
		
		// The text view has no size until laid out, so width and height are read in a posted task;
		// until it runs, show uses the fallbacks.
		tipsTextView.post(new Runnable() {
			
			@Override
			public void run() {
				tipsViewWidth = tipsTextView.getMeasuredWidth();
				tipsViewHeight = tipsTextView.getMeasuredHeight();
				Logger.i("获取到 TipsViewWidth:"+tipsViewWidth+",TipsViewHeight："+tipsViewHeight);
			}
		});

		initDialog(context);
	}

	private void initTextTips(final int vouchersCount) {
		mTipsSpan = new SpannableString("您还有" + vouchersCount + "张代金券没有使用");
		mTipsSpan.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length()+4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsTextView = new TextView(context);
		tipsTextView.setTextColor(Color.WHITE);
		tipsTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tipsTextView.setText(mTipsSpan);
		updateVouchers(vouchersCount);
		// The background is chosen once, from the ball's side when the tip is built, and is not
		// changed later.
		if (floatView.isFloatLeftShow()) {
			tipsTextView
					.setBackgroundResource(ResourceMan.getDrawableId(context,
							"sdk_floatview_dialog_tips_bg_left"));
		} else {
			tipsTextView.setBackgroundResource(
					ResourceMan.getDrawableId(context,
							"sdk_floatview_dialog_tips_bg_right"));
		}

		tipsTextView.setClickable(false);
		tipsTextView.setFocusable(false);
		// Before layout this returns 0, so show falls back to 30 dp until the posted task records
		// the real height.
		tipsViewHeight = tipsTextView.getHeight();
	}

	private void initDialog(Context context) {
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches reach the popup, and the transparent background lets it close on them.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		updateTransitionState(floatView.isFloatLeftShow());

	}

	public void updateTransitionState(boolean isFloatLeftShow) {
		// From M on the tip fades in and out; older versions use the toast animation style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Fade fade = new Fade();
			setEnterTransition(fade);
			setExitTransition(fade);
		} else {

			this.setAnimationStyle(android.R.style.Animation_Toast);
		}
	}

	public void show(View mParentView) {

		boolean isLeft = floatView.isFloatLeftShow();
		int float_x = floatView.getFloatPosition()[0];
		int float_y = floatView.getFloatPosition()[1];
		int floatHeight = floatView.getFloatSize();

		int marginWidth = ScreenUtils.dip2px(context, 5);
		if (tipsViewHeight <= 0) {
			tipsViewHeight = ScreenUtils.dip2px(context, 30);
		}
		Logger.d("tipsViewHeight1:"+tipsViewHeight+",floatHeight:"+floatHeight);
		// On the left side the tip starts one ball size plus a 5 dp margin right of the ball,
		// centred on it vertically; with the ball at y 326, a size of 150 and a tip height of 90
		// the tip's y is 326 + 75 - 45 = 356.
		int x_show = float_x + floatHeight + marginWidth;
		int y_show = float_y + (floatHeight / 2 - (tipsViewHeight / 2));

		if (float_x < 0) {
			x_show = 0;
		}

		// float_x is reset here to mark the edge, 5 on the left or the screen width on the right;
		// it is used below only for the right-side x.
		if (isLeft) {
			float_x = 5;
		} else {
			float_x = FloatViewManager.screenWidth;
		}

		// A ball at or above the top of the screen puts the tip at half the ball size plus 5 px
		// from the top.
		if (float_y <= 0) {
			y_show = (floatHeight / 2) + 5;
		}

		if (!isLeft) {
			if (tipsViewWidth <= 0) {
				tipsViewWidth = ScreenUtils.dip2px(context,
						FLOAT_DIALOG_WIDTH);
			}
			// On the right the tip ends one ball size plus the margin before the screen edge; with
			// a width of 1080, a tip of 390, a ball size of 150 and a margin of 15 the x is 525.
			x_show = float_x - tipsViewWidth - floatHeight - marginWidth;
		}
		Logger.d("TextTipsView show() x:"+float_x+",y:"+float_y+",tipsViewHeight:"+tipsViewHeight+",floatHeight:"+floatHeight);

		showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, x_show, y_show);
	}

	public void setVouchersCount(int vouchersCount) {
		this.vouchersCount = vouchersCount;
		updateVouchers(vouchersCount);
	}

	public int getVouchersCount() {
		return vouchersCount;
	}
	/**
	 * Rebuilds the span with the same colouring as initTextTips and updates the text view if it
	 * exists.
	 */
	private void updateVouchers(int vouchersCount) {
		mTipsSpan = new SpannableString("您还有" + vouchersCount + "张代金券没有使用");
		mTipsSpan.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length()+4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(tipsTextView != null){
			tipsTextView.setText(mTipsSpan);
		}
	}
}
