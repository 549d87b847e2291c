package com.elmelia.tm.utils;

import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.db.entity.SchduleEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程过滤：按重复类型算出日程在某天的那一次，只保留与这一天相交的日程，并写入这一次的起止时间和显示时间.
 */
public final class EventFilter {

	/** 重复类型：2每天 3每周 4每月 5每年，其余为不重复 */
	private static final int REPEAT_DAY = 2;
	private static final int REPEAT_WEEK = 3;
	private static final int REPEAT_MONTH = 4;
	private static final int REPEAT_YEAR = 5;

	public static List<SchduleEvent> filterEvents(List<SchduleEvent> events,
			CalendarDate date) {
		List<SchduleEvent> result = new ArrayList<SchduleEvent>();
		if (events == null || date == null) {
			return result;
		}
		Calendar day = Calendar.getInstance();
		day.clear();
		// CalendarDate months start at 1; Calendar months start at 0.
		day.set(date.getYear(), date.getMonth() - 1, date.getDay());
		long dayStart = day.getTimeInMillis();
		// Adding one calendar day, rather than 24 hours, keeps dayEnd right across daylight-saving
		// changes.
		day.add(Calendar.DATE, 1);
		long dayEnd = day.getTimeInMillis();

		List<Long> ids = new ArrayList<Long>();
		for (SchduleEvent event : events) {
			Date start = event.getStartTime();
			Date end = event.getEndTime();
			// Only the first event for each task ID is kept; later ones are skipped.
			if (start == null || end == null || ids.contains(event.getTaskID())) {
				continue;
			}
			// A negative duration is clamped to 0, so the event covers only its start instant.
			long duration = Math.max(0, end.getTime() - start.getTime());
			Date occurrence = findOccurrence(start, duration,
					event.getTaskRepeateType(), dayStart, dayEnd);
			if (occurrence == null) {
				continue;
			}
			Date occurrenceEnd = new Date(occurrence.getTime() + duration);
			// The event objects passed in are changed in place.
			event.setStartTime(occurrence);
			event.setEndTime(occurrenceEnd);
			if (event.isAllDay()) {
				event.setShowTime("全天");
			} else {
				// Display times are clipped to this day. For example, 22:00 yesterday to 02:00
				// today shows as 00:00-02:00.
				String from = occurrence.getTime() >= dayStart ? DateUtils
						.formatHourMinute(occurrence) : "00:00";
				String to = occurrenceEnd.getTime() < dayEnd ? DateUtils
						.formatHourMinute(occurrenceEnd) : "24:00";
				event.setShowTime(from + "-" + to);
			}
			ids.add(event.getTaskID());
			result.add(event);
		}
		return result;
	}

	/**
	 * 找出与[dayStart, dayEnd)相交的那一次的开始时间，没有时返回null
	 */
	private static Date findOccurrence(Date start, long duration,
			int repeatType, long dayStart, long dayEnd) {
		int field;
		int step = 1;
		switch (repeatType) {
		case REPEAT_DAY:
			field = Calendar.DATE;
			break;
		case REPEAT_WEEK:
			field = Calendar.DATE;
			step = 7;
			break;
		case REPEAT_MONTH:
			field = Calendar.MONTH;
			break;
		case REPEAT_YEAR:
			field = Calendar.YEAR;
			break;
		default:
			return overlaps(start.getTime(), duration, dayStart, dayEnd) ? start : null;
		}
		Date found = null;
		Calendar c = Calendar.getInstance();
		// 每次都从第一次开始加，避免月末日期被逐次截短
		for (int n = 0;; n++) {
			c.setTime(start);
			// Example: Jan 31 plus 2 months gives Mar 31. Stepping on from Feb 28 would give Mar
			// 28.
			c.add(field, n * step);
			long begin = c.getTimeInMillis();
			if (begin >= dayEnd) {
				break;
			}
			if (overlaps(begin, duration, dayStart, dayEnd)) {
				found = c.getTime();
			}
		}
		return found;
	}

	private static boolean overlaps(long begin, long duration, long dayStart,
			long dayEnd) {
		// Half-open: an event that ends exactly at dayStart does not count, but a zero-length
		// event at dayStart does.
		return begin < dayEnd && (begin >= dayStart || begin + duration > dayStart);
	}
}
