/*
 * Resizes the activity's content view to the visible window height whenever a global layout pass
 * changes that height.
 */
package com.lordarel.gamessdk.utils.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏时 adjustResize 无效的修正：键盘弹出/收起时把内容高度调整为可见区域高度
 */
public class AndroidBug5497Workaround {
	private final View childOfContent;
	/**
	 * Starts at 0, so the first layout pass always applies a height.
	 */
	private int usableHeightPrevious;

	/**
	 * Must run after the content view is set, since it takes the first child of
	 * android.R.id.content; the registered layout listener keeps the instance alive.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int fullHeight = childOfContent.getRootView().getHeight();
			// 可见高度比整屏少四分之一以上视为键盘弹出
			childOfContent.getLayoutParams().height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : fullHeight;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
