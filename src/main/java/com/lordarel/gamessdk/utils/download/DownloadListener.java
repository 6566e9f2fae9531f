/*
 * Progress events for a single download: start, periodic byte counts, error, pause and completion.
 */
package com.lordarel.gamessdk.utils.download;

/**
 * 下载进度回调（主线程）
 */
public interface DownloadListener {
	void onStart();

	void onError();

	void onUpdate(long completeSize, long fileSize);

	void onPause();

	void onComplete();
}
