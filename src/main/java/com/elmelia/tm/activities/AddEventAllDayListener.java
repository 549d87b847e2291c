/*
 * Reacts to the all-day check box of the add-event screen by adjusting the chosen start and end
 * times and relabeling their buttons. Checked shows the date only; unchecked shows the date with
 * minutes. It reads and writes the activity's time fields directly, and a time that is still null
 * is left alone.
 */
package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.utils.DateUtils;

final class AddEventAllDayListener implements CompoundButton.OnCheckedChangeListener {
	final AddEventAcivity addEventActivity;
	
	AddEventAllDayListener(AddEventAcivity addEventActivity) {
		this.addEventActivity = addEventActivity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (addEventActivity.mStartTime != null) {
				// The time is adjusted before the label is built, so the text shows the value
				// after changeTime.
				addEventActivity.changeTime(addEventActivity.mStartTime);
				addEventActivity.mStartButton.getWorkView().setText(DateUtils.formatDate(addEventActivity.mStartTime));
			}
			if (addEventActivity.mEndTime != null) {
				addEventActivity.changeTime(addEventActivity.mEndTime);
				addEventActivity.mEndButton.getWorkView().setText(DateUtils.formatDate(addEventActivity.mEndTime));
			}
		}else {
			if(addEventActivity.mStartTime != null){
				// The unchecked branch matches the checked one but calls changeTime2 and keeps
				// minutes in the label.
				addEventActivity.changeTime2(addEventActivity.mStartTime);
				addEventActivity.mStartButton.getWorkView().setText(DateUtils.formatDateMinute(addEventActivity.mStartTime));
			}
			if(addEventActivity.mEndTime != null){
				addEventActivity.changeTime2(addEventActivity.mEndTime);
				addEventActivity.mEndButton.getWorkView().setText(DateUtils.formatDateMinute(addEventActivity.mEndTime));
			}
		}
	}
}
