/*
 * Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack (the library is not
 * served by any registry): told on the main thread when BitmapUtils.display has loaded the image or
 * failed; it then sets the image on the view itself.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** @param drawable the configured load-failed drawable, or null */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
