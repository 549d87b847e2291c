/*
 * Tells the schedule CalendarView whether the event list sits at its top or bottom. It checks each
 * time scrolling becomes idle or a touch scroll starts.
 */
package com.elmelia.tm.fragments;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.elmelia.tm.view.CalendarView;

final class ScheduleScrollListener implements OnScrollListener {

	final ScheduleFragment scheduleFragment;

	ScheduleScrollListener(ScheduleFragment scheduleFragment) {
		this.scheduleFragment = scheduleFragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				|| (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
			// With the last row visible and more than one row, a first child whose top is 0 gives
			// TOP; otherwise the result is BOTTOM. An empty list reports last position -1, which
			// equals count - 1, so it reaches the TOP branch without reading a child.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (view.getCount() > 1) {
					if (view.getChildAt(0).getTop() == 0) {
						this.scheduleFragment.calendarView.setListViewState(CalendarView.SlideState.TOP);
					} else {
						this.scheduleFragment.calendarView.setListViewState(CalendarView.SlideState.BOTTOM);
					}
				} else {
					this.scheduleFragment.calendarView.setListViewState(CalendarView.SlideState.TOP);
				}
			} else if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0) {
				this.scheduleFragment.calendarView.setListViewState(CalendarView.SlideState.TOP);
			}
		}
	}

	/**
	 * Left empty; state is reported only from onScrollStateChanged.
	 */
	@Override
	public final void onScroll(AbsListView view,
			int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {
	}
}
