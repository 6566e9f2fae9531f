/*
 * Process-wide registry that maps integer slots to the game's SDKCallback instances. Setting a
 * slot again replaces the earlier callback, and an unset slot reads as null.
 */
package com.lordarel.gamessdk.callback;

import android.util.SparseArray;

import com.lordarel.gamessdk.SDKCallback;

/**
 * 按槽位保存游戏的回调：1 初始化，2 登录，4 登出，5 支付，6 回到登录界面
 */
public class CallbackManager {
	private static CallbackManager instance;
	private final SparseArray<SDKCallback> callbacks = new SparseArray<>();

	private CallbackManager() {
	}

	public static synchronized CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
		}
		return instance;
	}

	public void setCallback(int slot, SDKCallback callback) {
		callbacks.put(slot, callback);
	}

	public SDKCallback getCallback(int slot) {
		return callbacks.get(slot);
	}
}
