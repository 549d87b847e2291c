package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elmelia.tm.R;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.SmoothImageView;

import java.io.File;

/**
 * 全屏查看头像：从原头像的位置放大进入，点击或返回时缩回原位置后关闭
 */
public class SpaceImageDetailActivity extends Activity {

	private SmoothImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		// Missing extras become 0, so the zoom then starts from a zero-size rectangle at the
		// top-left.
		int locationX = intent.getIntExtra("locationX", 0);
		int locationY = intent.getIntExtra("locationY", 0);
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);

		imageView = new SmoothImageView(this);
		// Must be set before transformIn so the zoom starts from the thumbnail's on-screen
		// rectangle.
		imageView.setOriginalInfo(width, height, locationX, locationY);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!TextUtils.isEmpty(path)) {
			// 本地还没有头像文件时从服务器取
			imageView.setImageResource(R.drawable.defaultheadpic_small);
			// Only the file name is passed for the server lookup; the default head stays until it
			// loads.
			new AppendHttp(this).displayImage(imageView, new File(path).getName(),
					StorageUtils.getBitmapUtils(this));
		} else {
			imageView.setImageResource(R.drawable.defaultheadpic_small);
		}
		// The view must be the content before transformIn runs.
		setContentView(imageView);
		imageView.setOnClickListener(new SpaceImageClickListener(this));
		imageView.setOnTransformListener(new SpaceImageTransformListener(this));
		imageView.transformIn();
	}

	/**
	 * 缩回原位置，完成后由 SpaceImageTransformListener 关闭
	 */
	final void transformOut() {
		imageView.transformOut();
	}

	@Override
	public void onBackPressed() {
		// Back does not close at once; it first plays the shrink animation.
		transformOut();
	}

	@Override
	public void finish() {
		super.finish();
		// Disables the window transition so the shrink is the only visible exit.
		overridePendingTransition(0, 0);
	}
}
