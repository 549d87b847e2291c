/*
 * Stateless string helpers: phone, email and six-digit code checks, UTF-8 decoding of byte ranges,
 * and reading the warn.sql asset into one string. Failures are printed and answered with false or
 * an empty string rather than thrown, except for bad array indexes.
 */
package com.elmelia.tm.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
	//编码
	private final static String CHARSET_NAME = "utf-8";
	
	// 判断是否是手机号码
	public static boolean
	isPhoneNumber(String mobiles) {
		boolean flag = false;
		// Unlike the trimmed check in AppUtils2, a blank string of spaces reaches the regex and
		// fails there.
		if (null == mobiles || mobiles.length() <= 0) {
			return flag;
		}

		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		flag = m.matches();
		return flag;
	}

	/**
	 * 验证邮箱地址是否合法
	 */
	private static boolean
	isEmailAddress(String email) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		// Pattern.matcher throws NullPointerException on null, so callers must pass a non-null
		// value.
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	//验证验证码是否正确
	   public static boolean isVerificationCode(String vCode) {
		   // A null value throws NullPointerException. Otherwise, exactly six ASCII digits are
		   // required, so "012345" passes and "12345" fails.
		   if(vCode.length() != 6){
			   //验证码长度不合法
			   return false;
		   }
		   
		   return vCode.matches("[0-9]+");
	   }
	
	//解码字节
	private static String
	decodeBytesFrom(byte[] bytes, int startIndex) {
		// Copies from startIndex to the end. For example, 10 bytes with startIndex 4 give 6 bytes.
		// A startIndex at or past the end gives an empty array and an empty string.
		byte[] nameBytes = new byte[Math.max(0, bytes.length - startIndex)];
		for (int i = startIndex; i < bytes.length; i++) {
			nameBytes[i - startIndex] = bytes[i];
		}
		
		String nameStr = "";
		try {
			nameStr = new String(nameBytes, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return nameStr;
	}
	

	//使用特定编码解码字节
	public static String
	decodeBytes(byte[] bytes, int byteoffset,int byteCount) {
		byte[] nameBytes = new byte[byteCount];
		// System.arraycopy throws IndexOutOfBoundsException when byteoffset plus byteCount is past
		// the end of the array.
		System.arraycopy(bytes, byteoffset, nameBytes, 0, byteCount);
		
		String nameStr = "";
		try {
			nameStr = new String(nameBytes, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return nameStr;
	}
	
	//从asset中读取SQLite脚本
	public static String
	readWarnSqlAsset(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets()
					.open("warn.sql");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A missing or unreadable asset returns an empty string.
		if(null == inputStream){
			return "";
		}
		    
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(null == bufferedReader){
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				// Lines are joined with no separator, so the result holds the script's text with
				// its line breaks removed.
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return stringBuilder.toString();
	}
}
