package com.elmelia.tm.utils;

import android.content.Context;

import com.elmelia.tm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 屏幕与空列表工具
 */
public final class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		// The width follows the current orientation, so it changes on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 列表没有数据时显示的一行，供 item_no_data 的 SimpleAdapter 使用（键 no_data）
	 */
	public static List<Map<String, String>> getNoDataList(Context context) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		// The key no_data must match the from-key given to the SimpleAdapter.
		map.put("no_data", context.getString(R.string.no_data));
		list.add(map);
		return list;
	}

	public static List<Map<String, String>> buildNoDataList(Context context) {
		return getNoDataList(context);
	}
}
