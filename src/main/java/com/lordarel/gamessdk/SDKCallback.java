/*
 * Reports results to the game: success with a Bundle, failure with a message.
 */
package com.lordarel.gamessdk;

import android.os.Bundle;

/**
 * 回调给游戏的结果：成功码(如10000)与数据，失败码与信息
 */
public interface SDKCallback {
	void onSuccess(int code, Bundle data);

	void onFailure(int code, String msg);
}
