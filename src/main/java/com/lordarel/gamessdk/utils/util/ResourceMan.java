/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 */
package com.lordarel.gamessdk.utils.util;

import android.content.Context;

/**
 * 按名字取资源 id（当前包名下）
 */
public class ResourceMan {
	private static int getId(Context context, String name, String type) {
		// Returns 0 when no resource with that name and type exists, so callers should treat 0 as
		// not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getResourceId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}
}
