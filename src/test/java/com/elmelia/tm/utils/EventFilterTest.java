package com.elmelia.tm.utils;

import static org.junit.Assert.assertEquals;

import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.db.entity.SchduleEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventFilterTest {

	/**
	 * Months are 1-based here but 0-based in Calendar. clear() zeroes seconds and milliseconds, so
	 * two calls with the same arguments give equal Dates.
	 */
	private static Date at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	private static SchduleEvent event(long id, Date start, Date end, int repeat) {
		SchduleEvent e = new SchduleEvent();
		e.setTaskID(id);
		e.setStartTime(start);
		e.setEndTime(end);
		e.setTaskRepeateType(repeat);
		return e;
	}

	@Test
	public void keepsTheDaysOccurrenceOfRepeatingEventsOnly() {
		List<SchduleEvent> rows = new ArrayList<SchduleEvent>();
		// 每周一 9:00-10:00，从 2024-01-01（周一）开始
		rows.add(event(1, at(2024, 1, 1, 9, 0), at(2024, 1, 1, 10, 0), 3));
		// 不重复，跨两天：1月14日 22:00 到 1月15日 08:30
		rows.add(event(2, at(2024, 1, 14, 22, 0), at(2024, 1, 15, 8, 30), 1));
		// 不重复，只在1月10日
		rows.add(event(3, at(2024, 1, 10, 9, 0), at(2024, 1, 10, 9, 30), 1));
		// 同一日程的重复行只留一条
		rows.add(event(1, at(2024, 1, 1, 9, 0), at(2024, 1, 1, 10, 0), 3));

		List<SchduleEvent> day = EventFilter.filterEvents(rows, new CalendarDate(2024, 1, 15));

		// 2024-01-15 is a Monday. It keeps the weekly event and the tail of the overnight one; the
		// duplicate row and the January 10 event drop out.
		assertEquals(2, day.size());
		assertEquals(at(2024, 1, 15, 9, 0), day.get(0).getStartTime());
		assertEquals("09:00-10:00", day.get(0).getShowTime());
		assertEquals("00:00-08:30", day.get(1).getShowTime());
		assertEquals(0, EventFilter.filterEvents(rows, new CalendarDate(2024, 1, 16)).size());
	}
}
