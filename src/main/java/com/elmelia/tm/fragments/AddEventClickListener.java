/*
 * Handles a click in the schedule popup. It makes the anchor view clickable again, closes the
 * popup, and opens ManagerCalendarActivity from the fragment's stored context.
 */
package com.elmelia.tm.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elmelia.tm.activities.ManagerCalendarActivity;

final class AddEventClickListener implements View.OnClickListener {

	final ScheduleFragment scheduleFragment;

	private final View anchorView;
	private final PopupWindow popupWindow;

	AddEventClickListener(ScheduleFragment scheduleFragment2, View view, PopupWindow popupWindow) {
		this.scheduleFragment = scheduleFragment2;
		this.anchorView = view;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		this.anchorView.setClickable(true);
		this.popupWindow.dismiss();
		// No extras are attached, so the activity is started with nothing but its class, through
		// ScheduleFragment.mContext rather than the clicked view.
		Intent addEventIntent = new Intent(this.scheduleFragment.mContext,ManagerCalendarActivity.class);
		this.scheduleFragment.mContext.startActivity(addEventIntent);
	}
}
