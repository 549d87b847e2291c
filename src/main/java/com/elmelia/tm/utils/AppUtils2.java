/*
 * Static helpers for checking email and phone strings, converting between dp and pixels using the
 * display density from a Context, and mapping a file extension to a MIME type. Each method stands
 * alone and keeps no state.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类
 * 
 * 
 */
public final class AppUtils2
{
	/**
	 * 判断是否是邮箱
	 * 
	 * @param email
	 * @return
	 */
	private static boolean isEmailAddress(String email)
	{

		// A null or all-blank value returns false before the regex runs.
		if (null == email || "".equals(email.trim()))
			return false;

		// The local part allows letters, digits, underscore, hyphen and dot. The domain is either
		// a bracketed start of dotted digit groups or one or more labels that each end in a dot.
		// It must end in a 2–4 letter suffix or 1–3 digits, with an optional closing bracket.
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);

		return m.matches();
	}

	/**
	 * 判断是手否机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isPhoneNumber(String mobiles)
	{
		boolean flag = false;
		// Trim is used only for the blank check. The regex sees the untrimmed string, so a number
		// with surrounding spaces fails.
		if (null == mobiles || "".equals(mobiles.trim()))
			return false;

		// Exactly 11 digits with the first one being 1; for example "13800000000" matches, while
		// "1380000000" (10 digits) does not.
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		flag = m.matches();
		return flag;
	}

	/**
	 * @return 以像素为单位的屏幕宽和高
	 */
	private static float[] getScreenSize(Context ctx)
	{

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		// Index 0 is the width and index 1 is the height, both in pixels.
		return new float[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 把以dp为单位的长度，根据屏幕的尺寸和像素密度转换成对应的像素值的方法。
	 * 
	 * @param ctx
	 * @return
	 */
	private static float dpToPx(Context ctx, int dp)
	{
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		// The 0.5f is added, but the result stays a float with no truncation. For example, dp 10
		// at density 2.0 returns 20.5.
		float px = dp * dm.density + 0.5f;

		return px;
	}

	/**
	 * 把以像素为单位的长度，根据屏幕的尺寸和像素密度转换成对应的dp值
	 * 
	 * @param ctx
	 * @return
	 */
	private static float pxToDp(Context ctx, int px)
	{
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		// The same 0.5f is added after dividing. For example, px 30 at density 3.0 returns 10.5.
		float dp = px / dm.density + 0.5f;

		return dp;
	}

	/**
	 * 始终返回false
	 * 
	 * @return
	 */
	private static boolean isUnsupported()
	{
		return false;
	}

	/**
	 * 获取文件的MIME类型，用于调用系统应用打开文件时指定相应的类型
	 * 
	 * @param file
	 *            文件
	 * @return MIME类型字符串
	 */
	private static String getMimeType(File file)
	{
		String type = "*";
		String filename = file.getName();
		// With no dot, lastIndexOf gives -1, so the whole name is used as the extension. The
		// extension is lowercased, so "Photo.JPG" matches the image group.
		String end = filename.substring(filename.lastIndexOf(".") + 1,
				filename.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
		{
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4"))
		{
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp"))
		{
			type = "image";
		} else if (end.equals("apk"))
		{
			type = "application/vnd.android.package-archive";
		}

		if (!end.equals("apk"))
		{
			type += "/*";
		}
		return type;
	}
}
