/*
 * Confirmation dialog at the bottom of the screen, full width, with a log-out entry and a cancel
 * entry. Views are bound in onCreate, which runs on the first show, so show(CommonCallback) stores
 * the callback first. Both entries cancel the dialog, and only log-out then calls onExitApp.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmelia.tm.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

	private TextView log_out;
	private TextView cancel;
	private CommonCallback commonCallback;

	public ExitDialog(Context ctx) {
		super(ctx, R.style.share_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_app_dialog);
		setupWindows();
		initUI();
		// Tapping outside cancels the dialog without calling the callback, just like the cancel
		// entry.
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
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	private void initUI() {
		log_out= (TextView) findViewById(R.id.log_out);
		log_out.setOnClickListener(this);
		cancel= (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == log_out) {
			// cancel() runs first, so the dialog is already closing when onExitApp is called. With
			// a null callback the dialog simply closes.
			this.cancel();
			if(commonCallback!=null) {
				commonCallback.onExitApp();
			}
		} else if (v == cancel) {
			this.cancel();
		}
	}

	public void show(CommonCallback commonCallback) {
		this.commonCallback= commonCallback;
		super.show();
	}

	public interface CommonCallback {
		public void onExitApp();
	}
}
