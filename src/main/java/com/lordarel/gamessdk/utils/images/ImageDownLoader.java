/*
 * Fetches an image URL on a cached thread pool, decodes it, saves it through FileUtils and then
 * posts the bitmap and saved path to the listener on the main thread. Every failure is only logged
 * and the listener is not called, so callers must not wait for a callback.
 */
package com.lordarel.gamessdk.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lordarel.gamessdk.utils.util.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载网络图片并保存（FileUtils），在主线程回调
 */
public class ImageDownLoader {
	private static ImageDownLoader instance;
	private final Context context;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageDownLoader(Context context) {
		this.context = context;
	}

	public static synchronized ImageDownLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton does not hold an Activity; later
			// calls ignore their context argument.
			instance = new ImageDownLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void downloadImage(final String url, final OnImageLoaderListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap;
					try (InputStream in = new URL(url).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}
					if (bitmap == null) {
						Logger.e("downloadImage not an image: " + url);
						return;
					}
					final String path = new FileUtils(context).saveBitmap(imageName(url), bitmap);
					if (path.isEmpty()) {
						Logger.e("downloadImage save failed: " + url);
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The second argument is the saved file path, not the source URL.
							listener.onImageLoaded(bitmap, path);
						}
					});
				} catch (Exception e) {
					Logger.e("downloadImage failed: " + url + " " + e);
				}
			}
		});
	}

	/**
	 * 地址最后一段去掉扩展名
	 */
	private static String imageName(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.isEmpty()) {
			return "img_" + System.currentTimeMillis();
		}
		// For example, banner.png gives banner and a.b.png gives a.b, while .png stays .png
		// because a dot at index 0 is not treated as an extension. Different URLs that end in the
		// same name save to the same file.
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public interface OnImageLoaderListener {
		void onImageLoaded(Bitmap bitmap, String url);
	}
}
