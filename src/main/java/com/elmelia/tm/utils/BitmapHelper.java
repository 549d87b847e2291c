package com.elmelia.tm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 图片压缩与保存
 */
public final class BitmapHelper {
	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/** 后台压缩完成的回调 */
	public interface CompressCallback {
	}

	/**
	 * 压缩一张图片（如图库中的图片），以新文件名保存到应用目录
	 * 
	 * @return 新文件名，图片无法读取时返回null
	 */
	public static String compressImage(Context context, String srcPath) {
		Bitmap bitmap = decodeScaled(srcPath);
		if (bitmap == null) {
			return null;
		}
		// A random name, so each compressed copy gets a new file instead of replacing an earlier
		// one.
		String fileName = UUID.randomUUID() + ".jpg";
		String path = StorageUtils.getSavePath(context) + File.separator + fileName;
		saveJpegFile(bitmap, path);
		bitmap.recycle();
		return fileName;
	}

	/**
	 * 压缩应用目录中的图片并覆盖原文件
	 * 
	 * @return 文件名，图片无法读取时返回null
	 */
	public static String compressAndReplace(Context context, String path) {
		Bitmap bitmap = decodeScaled(path);
		if (bitmap == null) {
			return null;
		}
		// The source file is overwritten in place. The output is always JPEG, even if the name
		// keeps another extension.
		saveJpegFile(bitmap, path);
		bitmap.recycle();
		return new File(path).getName();
	}

	/**
	 * 压缩拍照得到的图片（已在应用目录中），覆盖原文件
	 */
	public static String compressCameraImage(Context context, String path) {
		return compressAndReplace(context, path);
	}

	/**
	 * 保存为JPEG
	 * 
	 * @return 保存的路径，失败时返回空字符串
	 */
	public static String saveJpegFile(Bitmap bitmap, String path) {
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, JPEG_QUALITY) ? path : "";
	}

	/**
	 * 保存为PNG
	 */
	public static boolean savePngFile(Bitmap bitmap, String path) {
		return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}

	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Missing parent directories are created. A path with no parent throws here, and the
			// method returns false.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 按2的倍数缩小读取，使最长边不超过MAX_SIDE
	 */
	private static Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for 4000x3000, 4000/2 = 2000 is still too big and 4000/4 = 1000 fits, so sample
		// is 4 (about 1000x750). An unreadable file leaves the sizes at -1, so sample stays 1 and
		// the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
