package com.elmelia.tm.http;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 附件图片加载完成后显示到图片控件，失败时显示配置的失败图片
 */
final class ImageDisplayCallback extends BitmapLoadCallBack<ImageView> {
	final AppendHttp appendHttp;
	private final ImageView imageView;

	ImageDisplayCallback(AppendHttp appendHttp, ImageView imageView) {
		this.appendHttp = appendHttp;
		this.imageView = imageView;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
