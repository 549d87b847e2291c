package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

/**
 * 新建任务界面的时间选择：开始、结束和截止时间
 */
final class TimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
	final AddTaskActivity activity;

	TimeSelectListener(AddTaskActivity addTaskActivity) {
		this.activity = addTaskActivity;
	}

	@Override
	public void doEnter(Date date, View v) {
		// With no button there is nothing to update.
		if (v == null) {
			return;
		}
		// Every view passed in is expected to be a TaskpPropertyButton.
		TaskpPropertyButton btn = (TaskpPropertyButton) v;
		switch (v.getId()) {
		case R.id.btn_starttime:
			// 同时设置结束时间并刷新两个按钮
			activity.setStartTime(date);
			break;
		case R.id.btn_endtime:
			activity.setEndTime(date);
			// All-day events show the date only; others show the date and time.
			if (activity.mAllDayBox.isChecked()) {
				btn.getWorkView().setText(DateUtils.formatDate(date));
			} else {
				btn.getWorkView().setText(DateUtils.formatDateTime(date));
			}
			break;
		case R.id.btn_finishtime:
			activity.mDeadTime = date;
			// The deadline always shows the date only.
			btn.getWorkView().setText(DateUtils.formatDate(date));
			break;
		}
	}
}
