/*
 * Marks ScheduleFragment.isDissmiss true and logs whenever the popup is touched. Returning false
 * leaves the touch unconsumed, so the views still handle it normally.
 */
package com.elmelia.tm.fragments;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

	final ScheduleFragment scheduleFragment;

	PopupTouchListener(ScheduleFragment scheduleFragment) {
		this.scheduleFragment = scheduleFragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Log.d("ScheduleFragment", "PopWindow Clicked");
		this.scheduleFragment.isDissmiss = true;
		return false;
	}
}
