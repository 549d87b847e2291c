/*
 * Drives a button during a countdown: each tick disables it and shows the remaining seconds, and
 * the end restores its original label and clickability.
 */
package com.elmelia.tm.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.elmelia.tm.R;

public class TimeCounter extends CountDownTimer {
	private Button mButton;
	private String tempStr = "";
	private Context mContext;

	public TimeCounter(Context context, Button button, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
		// The label is captured once here, so the button's text must already be set before
		// construction.
		tempStr = mButton.getText().toString();
		this.mContext = context;
	}

	@Override
	public void onFinish() {
		mButton.setText(tempStr);
		mButton.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		// Integer division drops the remainder, e.g. 59500 ms gives 59 for the format placeholder.
		String str = String.format(mContext.getResources().getString(R.string.regain_checkcode), millisUntilFinished / 1000);
		mButton.setText(str);
	}
	
	/**
	 * CountDownTimer.cancel does not call onFinish, so it is called directly to restore the button
	 * at once.
	 */
	public void finish() {
		onFinish();
		super.cancel();
	}
	
}
