package com.elmelia.tm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.activities.AppSteps;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.adapters.CalendarViewPagerAdapter;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.utils.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	@SuppressWarnings("unchecked")
	private static CalendarCardView shownCard(ViewPager pager) {
		// The current item indexes the adapter's array of views, so this is the card on screen.
		return ((CalendarViewPagerAdapter<CalendarCardView>) pager.getAdapter()).getViews()[pager.getCurrentItem()];
	}

	private static CalendarDate cell(CalendarCardView card, CalendarDate day) {
		for (CalendarDate cd : card.cells) {
			if (DateUtils2.isSameDay(cd, day) && cd.getMonth() == day.getMonth()) {
				return cd;
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	@Test
	public void theMonthMarksDaysWithEventsAndPagesForwardAndBack() throws Exception {
		ActivityController<MainActivity> controller = AppSteps.registerToMain(TestServer.newPhone());
		MainActivity main = controller.get();
		AppSteps.addEvent(main, "周会", false);
		controller.pause().resume();
		// Runs the tasks posted to the main thread, so the views reflect the resume before the
		// asserts.
		ShadowLooper.idleMainLooper();

		ViewPager month = (ViewPager) main.findViewById(R.id.vp_month_calendar);
		TextView title = (TextView) main.findViewById(R.id.tv_calendar_title_month);
		CalendarDate today = DateUtils2.getToday();
		CalendarCardView card = shownCard(month);
		assertTrue(cell(card, today).isEvent);
		// This is yesterday, or the 2nd when today is the 1st, so the day stays in the current
		// month.
		CalendarDate tomorrowOrYesterday = new CalendarDate(today.getYear(), today.getMonth(),
				today.getDay() == 1 ? 2 : today.getDay() - 1);
		assertFalse(cell(card, tomorrowOrYesterday).isEvent);
		assertEquals(today.getMonth() + "月", title.getText().toString());

		// Moving to the last page shows the next month, and the pager is expected back on the
		// middle page 1.
		month.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(CalendarView.getNextMonthInfo(today).getMonth() + "月", title.getText().toString());
		assertEquals(1, month.getCurrentItem());

		// From the middle page, page 0 goes back one month, to today's month again.
		month.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(today.getMonth() + "月", title.getText().toString());
		assertTrue(cell(shownCard(month), today).isEvent);
	}
}
