package com.elmelia.tm.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 软键盘与剪贴板工具
 */
public final class KeyboardUtils {

	/**
	 * 收起view所在窗口的软键盘；view为空（如没有焦点）时不处理
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Context context, View view) {
		hideKeyboard(context, view);
	}

	/**
	 * 进入界面时不弹出软键盘
	 */
	public static void hideSoftInputWindow(Activity activity) {
		// ALWAYS_HIDDEN hides the keyboard every time the window gains focus, not only on first
		// entry.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 软键盘默认隐藏，弹出时调整界面大小使输入框可见
	 */
	public static void setupSoftInput(Activity activity) {
		// STATE_HIDDEN hides the keyboard only when navigating forward to the window.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void initKeyboard(Activity activity) {
		setupSoftInput(activity);
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copyText(Context context, TextView textView) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the text is copied.
		cm.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
	}
}
