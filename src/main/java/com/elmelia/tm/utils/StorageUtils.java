package com.elmelia.tm.utils;

import android.content.Context;

import com.elmelia.tm.http.FileNameGeneratorFactory;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

/**
 * 本地文件目录与图片加载器
 * <p>
 * 头像、图片、录音和附件都按服务器上的文件名保存在同一个目录里，
 * 所以下面各个取目录的方法返回同一个路径
 */
public final class StorageUtils {

	private static BitmapUtils bitmapUtils;
	private static Context bitmapContext;

	/**
	 * 应用的存储目录（外部存储的应用目录，没有外部存储时用内部目录），不存在时创建
	 */
	public static String getStoragePath(Context context) {
		// The external app directory is null when shared storage is unavailable. The internal
		// files directory is used then.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getDirectory(Context context) {
		return getStoragePath(context);
	}

	public static String getAppDirectory(Context context) {
		return getStoragePath(context);
	}

	public static String getSavePath(Context context) {
		return getStoragePath(context);
	}

	public static String getCachePath(Context context) {
		return getStoragePath(context);
	}

	public static String getImageDir(Context context) {
		return getStoragePath(context);
	}

	public static String getImageDirectory(Context context) {
		return getStoragePath(context);
	}

	public static String getImageCachePath(Context context) {
		return getStoragePath(context);
	}

	public static String getAvatarDir(Context context) {
		return getStoragePath(context);
	}

	public static String getPhotoDir(Context context) {
		return getStoragePath(context);
	}

	/**
	 * 新建一个图片加载器，磁盘缓存文件名不含Stoken
	 */
	public static BitmapUtils createBitmapUtils(Context context) {
		BitmapUtils utils = new BitmapUtils(context);
		utils.configDiskCacheFileNameGenerator(FileNameGeneratorFactory.createFileNameGenerator());
		return utils;
	}

	/**
	 * 应用共用的图片加载器
	 */
	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		Context app = context.getApplicationContext();
		// The loader is keyed on the application context, so callers passing any Activity share
		// one loader.
		if (bitmapUtils == null || bitmapContext != app) {
			bitmapUtils = createBitmapUtils(app);
			bitmapContext = app;
		}
		return bitmapUtils;
	}
}
