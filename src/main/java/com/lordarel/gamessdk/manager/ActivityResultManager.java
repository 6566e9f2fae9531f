/*
 * Singleton that forwards onActivityResult from any screen to GamesSDK, passing the SDK's stored
 * context as the Activity. That context must be an Activity, or the cast fails.
 */
package com.lordarel.gamessdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.lordarel.gamessdk.GamesSDK;

/**
 * 把页面收到的 onActivityResult 转给 GamesSDK
 */
public class ActivityResultManager {
	private static ActivityResultManager instance;

	private ActivityResultManager() {
	}

	public static synchronized ActivityResultManager getInstance() {
		if (instance == null) {
			instance = new ActivityResultManager();
		}
		return instance;
	}

	public void process(int requestCode, int resultCode, Intent data) {
		GamesSDK.getInstance().onActivityResult((Activity) GamesSDK.getInstance().getContext(), requestCode, resultCode, data);
	}
}
