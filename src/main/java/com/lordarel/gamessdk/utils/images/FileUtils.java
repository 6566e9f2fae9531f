/*
 * Writes bitmaps as PNG files under the app's pictures directory and checks the storage permission
 * through PermissionManager.
 */
package com.lordarel.gamessdk.utils.images;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lordarel.gamessdk.manager.PermissionManager;
import com.lordarel.gamessdk.utils.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到应用的图片目录
 */
public class FileUtils {
	private final Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * 以 name.png 保存，返回文件绝对路径，保存失败返回 ""
	 */
	public String saveBitmap(String name, Bitmap bitmap) {
		// The internal files directory is used when external storage is not available.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		// A file with the same name is overwritten.
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored; compress returns false when
			// the bitmap cannot be written, which also leads to "".
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return file.getAbsolutePath();
			}
			Logger.e("saveBitmap compress failed: " + file);
		} catch (IOException e) {
			Logger.e("saveBitmap failed: " + e);
		}
		return "";
	}

	/**
	 * 有存储权限返回 true，否则申请权限并返回 false
	 */
	public static boolean hasPemission(Activity activity) {
		PermissionManager permissionManager = PermissionManager.getInstance(activity);
		if (!permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return true;
		}
		// The request is asynchronous, so this returns false even if the user then grants the
		// permission, and the caller has to check again later.
		permissionManager.requestPermissions();
		return false;
	}
}
