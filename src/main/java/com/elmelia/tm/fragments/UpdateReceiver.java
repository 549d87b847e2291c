package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.utils.DateUtils2;

/**
 * 一周起始日修改后，重新读取周起始、刷新星期表头并按新的周起始重建日历，回到今天.
 */
final class UpdateReceiver extends BroadcastReceiver {

	final ScheduleFragment fragment;

	UpdateReceiver(ScheduleFragment scheduleFragment) {
		this.fragment = scheduleFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.initView(fragment.rootView);
		fragment.calendarView.initToday();
		fragment.pageChangedDate(DateUtils2.getToday());
	}
}
