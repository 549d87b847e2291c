package com.elmelia.tm.activities;

import android.widget.CompoundButton;

import com.elmelia.tm.utils.DateUtils;

/**
 * 全天切换时按日期或日期时间重新显示开始、结束时间
 */
final class AllDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AddTaskActivity activity;

	AllDayCheckedListener(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	/**
	 * Only the shown text changes. mStartTime and mEndTime keep their full date-time, so turning
	 * all-day off brings the time back. Unset times are skipped.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.mStartTime != null) {
			activity.mStartButton.getWorkView().setText(isChecked ? DateUtils.formatDate(activity.mStartTime)
					: DateUtils.formatDateTime(activity.mStartTime));
		}
		if (activity.mEndTime != null) {
			activity.mEndButton.getWorkView().setText(isChecked ? DateUtils.formatDate(activity.mEndTime)
					: DateUtils.formatDateTime(activity.mEndTime));
		}
	}
}
