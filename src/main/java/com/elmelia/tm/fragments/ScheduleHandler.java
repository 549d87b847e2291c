/*
 * Applies results to ScheduleFragment's UI on the handler's thread, switched on msg.what. Message
 * 1024 carries the selected CalendarDate and updates the month and year titles and the today
 * shortcut. Message 140 rebinds the event list from the fragment's eventList and then may close
 * the progress dialog. Other codes are ignored.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.ScheduleEventAdapter;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.utils.DateUtils2;
import com.elmelia.tm.utils.ScreenUtil;

final class ScheduleHandler extends Handler {

	final ScheduleFragment scheduleFragment;

	ScheduleHandler(ScheduleFragment scheduleFragment) {
		this.scheduleFragment = scheduleFragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1024:
			try {
				// A msg.obj that is not a CalendarDate throws ClassCastException here; the catch
				// below only logs it.
				CalendarDate selectCalendarDate = (CalendarDate) msg.obj;
				if (selectCalendarDate != null) {
					// The title is the number followed by 月 or 年, so month 3 shows "3月".
					this.scheduleFragment.titleMonthTextView.setText(new StringBuilder(String.valueOf(selectCalendarDate.getMonth())).append("月").toString());
					this.scheduleFragment.titleYearTextView.setText(new StringBuilder(String.valueOf(selectCalendarDate.getYear())).append("年").toString());
					// Hide the "today" shortcut when the selected date already is today
					if (DateUtils2.isSameDay(selectCalendarDate, DateUtils2.getToday())) {
						this.scheduleFragment.titleTodayTextView.setText("");
						this.scheduleFragment.titleTodayTextView.setVisibility(View.INVISIBLE);
						this.scheduleFragment.titleTodayTextView.setClickable(false);
					} else {
						this.scheduleFragment.titleTodayTextView.setText("今天");
						this.scheduleFragment.titleTodayTextView.setVisibility(View.VISIBLE);
						this.scheduleFragment.titleTodayTextView.setClickable(true);
					}
				}
			} catch (Exception e) {
				Log.e("ScheduleFragment", "Erro:" + e.getMessage());
			}
			break;
		case 140:
			CalendarDate todayDay = (CalendarDate)msg.obj;
			// Nothing is rebound if eventList is null or the message carries no date. The date is
			// not used for anything else.
			if (this.scheduleFragment.eventList != null&&todayDay!=null){
				if (this.scheduleFragment.eventList.size()<=0){
					// An empty list gets a one-row SimpleAdapter built from
					// ScreenUtil.buildNoDataList, mapping the key "no_data" to tv_no_data. The
					// list is disabled so that placeholder row cannot be tapped.
					this.scheduleFragment.listView.setAdapter(new SimpleAdapter(this.scheduleFragment.mParentActivity,ScreenUtil.buildNoDataList(this.scheduleFragment.mParentActivity) ,
							R.layout.item_no_data,new String[]{"no_data"},new int[]{R.id.tv_no_data}));
					this.scheduleFragment.listView.setEnabled(false);
				}else{
					// A new adapter is built on every such message, and the fragment itself
					// receives item clicks.
					this.scheduleFragment.eventAdapter = new ScheduleEventAdapter(this.scheduleFragment.mContext, this.scheduleFragment.eventList);
					this.scheduleFragment.eventAdapter.setItemClickListener(this.scheduleFragment);
					this.scheduleFragment.listView.setAdapter(this.scheduleFragment.eventAdapter);
					this.scheduleFragment.listView.setEnabled(true);
					this.scheduleFragment.eventAdapter.notifyDataSetChanged();
				}
			}
			// This runs even when the list was not rebound. When isRefreshEvent is false the
			// dialog is left showing.
			if (this.scheduleFragment.progressDialog!=null&&
					this.scheduleFragment.progressDialog.isShowing()&&
					this.scheduleFragment.isRefreshEvent){
				this.scheduleFragment.progressDialog.closeDialog();
			}
			 
			break;
		}
	}
}
