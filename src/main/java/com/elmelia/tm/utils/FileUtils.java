package com.elmelia.tm.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

	/**
	 * 临时文件目录（如拍照的原图），不存在时创建
	 */
	public static File getTempDir(Context context) {
		File dir = new File(StorageUtils.getStoragePath(context), "temp");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 文件扩展名（含点，如".png"），文件名中没有扩展名时返回空字符串
	 */
	public String getFileExtension(String fileName) {
		// Only the last path segment is checked, so a dot in a directory name is ignored:
		// "a.b/file" gives "".
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
