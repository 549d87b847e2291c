/*
 * Wraps a non-cancelable spinner ProgressDialog with an optional timeout. Calling setTimer after
 * showing starts a thread running TimerRunnable, which sleeps mSeconds seconds and then posts code
 * 110 to handler. ProgressHandler then closes the dialog, calls onCloseListener and shows a
 * timeout toast, but only while isShow is still true; closeDialog sets it false. The handler is
 * created when this object is built, so construction must happen on a thread with a Looper,
 * usually the UI thread.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.Timer;

/**
 * 自定义进度条对话框
 */
public class TMProgressDialog {

	private ProgressDialog mDialog;

	Activity mContext;

	public TMProgressDialog(Activity context) {
		mContext = context;
	}

	/**
	 * 显示进度条
	 * 
	 * @param titleId
	 *            标题
	 * @param messageId
	 *            信息
	 */
	public void showDialog(int titleId, int messageId) {
		String title = mContext.getResources().getString(titleId);
		String message = mContext.getResources().getString(messageId);
		showDialog(title, message);
	}

	/**
	 * 显示进度条
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 */
	public void showDialog(String title, String message) {
		// Each call builds a new dialog; an earlier one left showing is dismissed first.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A fresh dialog is created on each call, with both title and message set, so nothing
		// carries over from the previous one.
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		mDialog.setCancelable(false);
		try {
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 设置进度条内容
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		try {
			mDialog.setMessage(msg);
		} catch (Exception e) {

		}
	}

	/**
	 * Like showDialog, but with no title or message, and a failure in show() is not caught here.
	 */
	public void show() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public boolean isShowing() {
		if (mDialog != null)
			return mDialog.isShowing();
		else
			return false;

	}

	/**
	 * 定时器
	 */
	Timer timer = new Timer();
	/**
	 * Timeout in seconds, 20 unless setTimer receives a positive value; zero or negative keeps the
	 * previous value.
	 */
	int mSeconds = 20;
	boolean isShow = true;

	/**
	 * 关闭进度条
	 */
	public void closeDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isShow = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置超时秒数并启动计时线程
	 */
	public void setTimer(int seconds) {
		if (seconds > 0)
			mSeconds = seconds;
		// Each call starts another thread. For example, setTimer(5) posts the timeout after about
		// 5000 ms.
		startTimerThread();
	}

	/**
	 * 计时线程
	 */
	private Thread mTimerThread;

	private void startTimerThread() {
		mTimerThread = new Thread(new TimerRunnable(this));
		mTimerThread.start();
	}

	Handler handler = new ProgressHandler(this);

	OnCloseListener onCloseListener;

	public void setOnCloseListener(OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

	public interface OnCloseListener {
		public void doCloseDialog();
	}
}
