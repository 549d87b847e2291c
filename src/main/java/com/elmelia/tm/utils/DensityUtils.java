package com.elmelia.tm.utils;

import android.content.Context;

public final class DensityUtils {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static float dpToPx(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 gives a rounding offset, but the value stays a float, so callers see e.g. 10
		// dp at 1.5 density as 15.5.
		return (dpValue * scale + 0.5f);
	}


	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	private static float pxToDp(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The same 0.5 offset is kept in the float result.
		return (pxValue / scale + 0.5f);
	}

}
