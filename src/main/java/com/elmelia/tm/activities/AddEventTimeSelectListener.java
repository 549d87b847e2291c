/*
 * Applies a date picked in the time selector to the add-event activity's start or end time, chosen
 * by the id of the clicked button. It then writes the date on that button in the format that
 * matches the all-day check box.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class AddEventTimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
	final AddEventAcivity addEventActivity;
	AddEventTimeSelectListener(AddEventAcivity addEventActivity) {
		this.addEventActivity = addEventActivity;
	}
	@Override
	public void doEnter(Date date, View v) {
		// A null view leaves no button to update, so the date is dropped.
		if (v != null) {
			TaskpPropertyButton btn = (TaskpPropertyButton) v;
			switch (v.getId()) {
			case R.id.btn_starttime:
				addEventActivity.setStartTime(date);
				break;
			case R.id.btn_endtime:
				addEventActivity.setEndTime(date);
				break;
			}

			if (addEventActivity.mAllDayBox.isChecked()) {
				btn.getWorkView().setText(DateUtils.formatDate(date));
			} else {
				btn.getWorkView().setText(DateUtils.formatDateMinute(date));
			}
		}
	}

}
