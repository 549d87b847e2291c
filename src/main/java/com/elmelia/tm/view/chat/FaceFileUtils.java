/*
 * Reads emoticon description files bundled as app assets, decoding each as UTF-8 line by line, and
 * derives emote names from file names. The list readers return one entry per line. The dynamic
 * reader maps each line's second comma field to its first. Each reader logs and returns null if
 * the asset cannot be opened or read.
 */
package com.elmelia.tm.view.chat;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件操作辅助类
 * 
 */
public class FaceFileUtils {
	/**
	 * 读取emoji文件或静态表情文件
	 * 
	 * @param isStaticFace
	 *            为true时读取静态表情文件
	 */
	public static List<String> getEmojiFile(Context context,boolean isStaticFace) {
		try {
			List<String> list = new ArrayList<String>();
			InputStream in=null;
			// true selects the "staticfacemap" asset and false selects the "emotelog" asset.
			if(isStaticFace){
			 in=context.getResources().getAssets()
					.open("staticfacemap");}
			else{
				 in=context.getResources().getAssets()
						.open("emotelog");
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			Log.e("getEmojiFile", e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 读取静态表情文件
	 */
	public static List<String> getStaticFaceFile(Context context) {
		try {
			List<String> list = new ArrayList<String>();
			InputStream in=null;
			// Reads the same asset as getEmojiFile(context, true).
			in=context.getResources().getAssets()
					.open("staticfacemap");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			Log.e("getEmojiFile", e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 动态表情文件，每行以逗号分隔，第二列为键、第一列为值
	 * 
	 * @param context
	 *            上下文
	 */
	public static HashMap<String, String> getDymicEmotiocnFile(Context context) {
		try {
			HashMap<String, String> _emotiocnMaps = new HashMap<String, String>();
			InputStream in=null;
			in=context.getResources().getAssets()
					.open("dynamicemoteicon");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				// A line "a,b" stores key "b" with value "a", and a repeated key keeps the later
				// line's value. A line with no comma throws ArrayIndexOutOfBoundsException, which
				// the IOException handler does not catch.
				String[] values = str.split(",");
				_emotiocnMaps.put(values[1], values[0]);
			}
			return _emotiocnMaps;
		} catch (IOException e) {
			Log.e("getEmojiFile", e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * 获取表情文件名：取冒号后的部分（若有），并去掉.gif后缀
	 */
	public static String getEmoteFileName(String name){
		String str="";
		try
	    {
			// With several colon parts only the second is used, so "face:Smile.GIF" gives "Smile"
			// and "a:b:c" gives "b"; the .gif test ignores case.
			String[] a=name.split(":");
			if(a.length>1)
		    {
				if(a[1].toLowerCase().endsWith(".gif")){
					str=a[1].substring(0, a[1].lastIndexOf("."));
				}else {
					str=a[1];
				}
		    }else
		    {
		    	if(a[0].toLowerCase().endsWith(".gif")){
		    		str=a[0].substring(0, a[0].lastIndexOf("."));
				}else {
					str=a[0];
				}
		    }
	    }
	    catch (Exception e)
	    {
	        // A null name makes split throw, which lands here and leaves the result "".
	        e.printStackTrace();
	    }
		return str;
	}
}
