/*
 * Shows an image file in a full-width, centred dialog containing a ZoomImageView. show(String)
 * opens the dialog first and then decodes the file into the view. The view is found in onCreate,
 * which the first super.show() triggers, so it exists by the time the bitmap is set.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elmelia.tm.R;
import com.elmelia.tm.view.ZoomImageView;

import java.io.File;

public class PictureViewerDialog extends Dialog implements View.OnClickListener {

	private Context ctx;
	private ZoomImageView imageView;

	public PictureViewerDialog(Context ctx) {
		super(ctx, R.style.share_dialog);
		this.ctx= ctx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_viewer_dialog);
		setupWindows();
		initUI();
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置窗口位置和动画样式
	 */
	public void setupWindows() {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setBackgroundDrawableResource(R.color.dialog_window_bg);
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	private void initUI() {
		imageView= (ZoomImageView) findViewById(R.id.pic_viewer_item);
	}

	@Override
	public void onClick(View v) {
		if (v == imageView) {
			this.cancel();
		}
	}

	public void show(String path) {
		// A null or empty path does nothing. A path to a missing file still shows the dialog, with
		// whatever image the view already held.
		if(!TextUtils.isEmpty(path)) {
			super.show();
			File file= new File(path);
			if(!file.exists()) return;
			// decodeFile returns null when the file cannot be decoded, and then the view is left
			// unchanged.
			Bitmap bitmap= BitmapFactory.decodeFile(path);
			if (null!= bitmap && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
