/*
 * Downloads one URL at a time on a new thread into the app's downloads directory and reports
 * through the listener on the main thread. A running flag drops repeat calls while a download is
 * active. On success the file and its URL are remembered, so a later down() with the same URL
 * opens the package installer instead of downloading again, while changing the URL with
 * setDownloadUrl forces a fresh download. The listener must be set before down(), which calls
 * onStart directly.
 */
package com.lordarel.gamessdk.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lordarel.gamessdk.utils.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载到应用目录，下载完成后再次 down() 打开安装
 */
public class Downloader {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String downloadUrl;
	private DownloadListener listener;
	/**
	 * Set by down() and cleared only in the main-thread runnables posted at the end, so a second
	 * down() in between returns without effect.
	 */
	private boolean running;
	/**
	 * Together with completeUrl, remembers the last finished download; both are written only on
	 * the main thread.
	 */
	private File completeFile;
	private String completeUrl;

	public Downloader(Context context, String url) {
		this.context = context;
		this.downloadUrl = url;
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void down() {
		if (running) {
			return;
		}
		if (completeFile != null && completeFile.exists() && downloadUrl.equals(completeUrl)) {
			install(completeFile);
			return;
		}
		running = true;
		final String url = downloadUrl;
		// Falls back to internal storage when external storage is not available.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		String name = Uri.parse(url).getLastPathSegment();
		// The file takes the URL's last path segment, or download.apk if there is none, and an
		// earlier file with the same name is overwritten.
		final File file = new File(dir, name == null || name.isEmpty() ? "download.apk" : name);
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, file);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							running = false;
							completeFile = file;
							completeUrl = url;
							listener.onComplete();
						}
					});
				} catch (IOException e) {
					Logger.e("download failed: " + url + " " + e);
					// The partial file is removed so nothing incomplete is left behind.
					file.delete();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							running = false;
							listener.onError();
						}
					});
				}
			}
		}).start();
	}

	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status outside 200–299 fails here; for example, 404 / 100 gives 4.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the size is unknown; percent then stays -1, equal to
			// the starting lastPercent, so onUpdate is never posted.
			final long total = conn.getContentLength();
			long done = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8192];
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					// 按整百分比变化回调进度
					int percent = total > 0 ? (int) (done * 100 / total) : -1;
					// For a total of 1,000,000, a first read of 8192 bytes gives 0, which differs
					// from the starting -1 and posts an update; the next post comes once done
					// reaches 10,000, giving 1.
					if (percent != lastPercent) {
						lastPercent = percent;
						// Copied to a final local because done keeps changing while the posted
						// runnable waits to run.
						final long completeSize = done;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onUpdate(completeSize, total);
							}
						});
					}
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7.0 起 file:// 不能交给别的应用，改由 FileProvider 给出 content:// 并授权读取
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".sdk.fileprovider", file)
				: Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity, and the read grant lets
		// the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
