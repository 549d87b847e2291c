/*
 * Dialog that shows a caller-supplied view, under the given theme, centred on screen. The third
 * constructor sets only the theme and leaves the content to the caller.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayQRDialog extends Dialog {

	private static int default_width= 160; // 默认宽度
	private static int default_height= 120;//默认高度

	public DisplayQRDialog(Context context, View layout, int style) {
		this(context, default_width, default_height, layout, style);
	}


	public DisplayQRDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Only gravity is changed here; the window size comes from the style and the view.
		wl.gravity = Gravity.CENTER;// 设置重力
		window.setAttributes(wl);

	}

	public DisplayQRDialog(Context context, int themeResId) {
		super(context,themeResId);
	}


}
