/*
 * Draws a view into a new ARGB_8888 bitmap the size of the view.
 */
package com.lordarel.gamessdk.utils.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 截图
 */
public class BitmapUtils {

	/**
	 * 按 View 当前的绘制内容生成 Bitmap，尚无尺寸时先测量布局
	 */
	public static Bitmap convertViewToBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			// UNSPECIFIED lets the view pick its own size; if that size is still zero,
			// createBitmap throws.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
