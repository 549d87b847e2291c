/*
 * Converts between year/month/day triples held in CalendarDate (months 1-based) and
 * java.util.Calendar (months 0-based, weekdays 1 for Sunday to 7 for Saturday) to build the date
 * lists a calendar view shows. It builds a month grid padded to whole weeks and the week around a
 * chosen date, for weeks starting on Sunday or Monday. getDaysInMonth and getWeekdayOf are the
 * base the grid and week builders rest on, and getWeekOfMonth, getPreviousWeekStart,
 * getNextWeekStart and containsDate call those builders and pick from their results. Several
 * methods change the CalendarDate objects passed in rather than copying them, and getWeekDates
 * writes the shared static sWeekFlag. The rest is Date arithmetic in the default time zone: adding
 * days, months and years, and counting days or months between dates.
 */
package com.elmelia.tm.utils;

import android.annotation.SuppressLint;

import com.elmelia.tm.db.entity.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DateUtils2 {
	public static final String TAG = "DateUtils";

	/**
	 * Week-start mode codes passed as weekStart; they are not Calendar weekday numbers, where
	 * Sunday is 1 and Monday is 2. getCalendarGrid also uses SUNDAY_START as a count of seven
	 * padding days.
	 */
	public static final int SUNDAY_START = 7;
	public static final int MONDAY_START = 1;

	public final static int DAYS_IN_WEEK = 7;
	/**
	 * Starts at 0 and is set to 1 by each getWeekDates call; being static, it is shared by every
	 * caller.
	 */
	public static int sWeekFlag = 0;

	/**
	 * Single-character weekday labels ordered from Sunday, so index 0 is Sunday.
	 */
	public static String[] WEEK_NAMES_SUNDAY_FIRST = { "日", "一", "二", "三", "四",
			"五", "六" };
	/**
	 * The same labels ordered from Monday, so index 6 is Sunday.
	 */
	public static String[] WEEK_NAMES_MONDAY_FIRST = { "一", "二", "三", "四", "五",
			"六", "日" };

	/**
	 * Month is 1-based. For example, (2024, 2) gives 29 because 2024 is divisible by 4 but not by
	 * 100, while (1900, 2) gives 28.
	 */
	private static int getDaysInMonth(int year, int month) {
		// Only a single-step wrap: any month above 12 is read as January of the next year and any
		// month at or below 0 as December of the previous year, so (2023, 13) gives 31.
		if (month > 12) {
			month = 1;
			year++;
		} else if (month <= 0) {
			month = 12;
			year--;
		}
		int[] daysInMonths = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30,
				31, 30, 31 };
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			daysInMonths[1] = 29;
		}
		int daysInMonth = 0;
		try {
			daysInMonth = daysInMonths[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return daysInMonth;
	}

	/**
	 * Steps back from today by as many days as today's DAY_OF_WEEK value (1 for Sunday to 7 for
	 * Saturday) and returns that day with a 1-based month.
	 */
	private static CalendarDate getStartOfCurrentWeek() {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DATE, -dayOfWeekIndex);
		CalendarDate startOfWeek = new CalendarDate();
		startOfWeek.setYear(calendar.get(Calendar.YEAR));
		startOfWeek.setMonth(calendar.get(Calendar.MONTH) + 1);
		startOfWeek.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		return startOfWeek;
	}

	public static int getCurrentYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * Today's date in the default time zone, with the 0-based Calendar month shifted to 1-based.
	 */
	public static CalendarDate getToday() {
		Calendar date = Calendar.getInstance();
		CalendarDate calendarDate = new CalendarDate();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		calendarDate.setDay(day);
		calendarDate.setMonth(month + 1);
		calendarDate.setYear(year);
		return calendarDate;
	}

	public static int getCurrentDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	private static int getCurrentWeekDay() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns the Calendar weekday of a 1-based date: 1 is Sunday and 7 is Saturday. For example,
	 * 2024-03-01 gives 6 (Friday).
	 */
	public static int getWeekdayOf(CalendarDate day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the year, month and day set next decide
		// the result.
		calendar.clear();
		calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns the 0-based row of day in the month grid built for weekStart, or 0 if the day is not
	 * in the grid.
	 */
	public static int getWeekOfMonth(CalendarDate day, int weekStart) {
		List<CalendarDate> calendarDates = getMonthGridDates(day, weekStart);
		int index = 0;
		for (int i = 0; i < calendarDates.size(); i++) {
			CalendarDate d = calendarDates.get(i);
			if (d.getYear() == day.getYear() && d.getMonth() == day.getMonth()
					&& d.getDay() == day.getDay()) {
				index = i + 1;
			}
		}
		// index is 1-based, so the row is (index - 1) / 7 written as index / 7 minus one on exact
		// multiples: index 7 gives row 0 and index 8 gives row 1.
		int weekOfMonth = index / 7;
		if (weekOfMonth > 0 && index % 7 == 0) {
			weekOfMonth = weekOfMonth - 1;
		}
		return weekOfMonth;
	}

	/**
	 * Returns the seven days before the month, every day of the month, then the first seven days
	 * of the next month, whatever weekday the month starts on; months outside 1..12 give an empty
	 * list. March 2024 gives Feb 23..29, Mar 1..31 and Apr 1..7, 45 dates.
	 */
	public static List<CalendarDate> getCalendarGrid(int year, int month) {
		List<CalendarDate> calendarDates = new ArrayList<CalendarDate>();
		CalendarDate currentMonth = new CalendarDate(year, month, 1);
		if (month <= 0 || month >= 13)
			return calendarDates;
		int daysInLastMonth = 0, daysInCurrentMonth = 0;

		// prevMonth is the same object as currentMonth, so currentMonth is moved to the previous
		// month here as well.
		CalendarDate prevMonth = currentMonth;
		if (prevMonth.getMonth() == 1) {
			prevMonth.setMonth(12);
			prevMonth.setYear(prevMonth.getYear() - 1);
		} else {
			prevMonth.setMonth(prevMonth.getMonth() - 1);
		}
		prevMonth.setDay(1);
		daysInLastMonth = getDaysInMonth(prevMonth.getYear(),
				prevMonth.getMonth());
		daysInCurrentMonth = getDaysInMonth(year, month);
		// i runs 6 down to 0, adding the last seven days of the previous month in ascending order.
		for (int i = SUNDAY_START - 1; i >= 0; i--) {
			calendarDates.add(new CalendarDate(prevMonth.getYear(), prevMonth
					.getMonth(), (daysInLastMonth - i)));
		}
		for (int i = 1; i <= daysInCurrentMonth; i++) {
			calendarDates.add(new CalendarDate(year, month, i));
		}
		CalendarDate nextMonth = new CalendarDate(year, month, 1);
		if (nextMonth.getMonth() == 12) {
			nextMonth.setMonth(1);
			nextMonth.setYear(nextMonth.getYear() + 1);
		} else {
			nextMonth.setMonth(nextMonth.getMonth() + 1);
		}
		nextMonth.setDay(1);
		int index = 0;
		for (int i = 0; i < SUNDAY_START; i++) {
			calendarDates.add(new CalendarDate(nextMonth.getYear(), nextMonth
					.getMonth(), (index + 1)));
			index++;
		}
		return calendarDates;
	}

	/**
	 * Builds the dates of the week that contains selectedDate.
	 * 
	 * @param selectedDate
	 *            the date whose week is built
	 * @param weekStart
	 *            the day a week starts on, SUNDAY_START or MONDAY_START
	 * @return the dates of that week
	 */
	public static List<CalendarDate> getWeekDates(CalendarDate selectedDate,
			int weekStart) {
		int month = selectedDate.getMonth();
		int year = selectedDate.getYear();
		int day = selectedDate.getDay();
		List<CalendarDate> calendarDates = new ArrayList<CalendarDate>();
		int weekDay = getWeekdayOf(selectedDate);
		// Set on every call before any early return.
		sWeekFlag = 1;
		// Days after the selected date up to Saturday; the Monday-start path recomputes it further
		// down.
		int remainingDays = DAYS_IN_WEEK - weekDay;
		int daysInSelectedDateMonth = getDaysInMonth(year, month);
		// The selected date is itself the first day of the week, so the week is that day and the
		// six after it, carried into the next month if the month ends first.
		if ((weekDay == 1 && weekStart == SUNDAY_START)
				|| (weekDay == 2 && weekStart == MONDAY_START)) {
			// Days from the selected date to the month end, inclusive. Sunday 2024-01-28 gives 4
			// and middle1 gives 3, so the week is Jan 28..31 then Feb 1..3.
			int middle = daysInSelectedDateMonth - day + 1;
			int middle1 = DAYS_IN_WEEK - middle;
			if (middle1 > 0) {
				for (int i = 0; i < middle; i++) {
					calendarDates
							.add(new CalendarDate(year, month, day + i));
				}
				int nextMonth;
				if (month == 12) {
					// this needs to be adjusted to the next year, if the
					// current month == December
					year++;
					nextMonth = 1;
				} else {
					nextMonth = month + 1;
				}
				for (int i = 0; i < middle1; i++) {
					calendarDates.add(new CalendarDate(year, nextMonth, i + 1));
				}
			} else {
				for (int i = 0; i < DAYS_IN_WEEK; i++) {
					calendarDates
							.add(new CalendarDate(year, month, day + i));
				}
			}
			return calendarDates;
		}
		int prevYear = year, prevMonth = 0, daysInLastMonth = 0;
		if (month == 1) {
			// this means, if the current date is January, the last Month is
			// December of the year before
			prevMonth = 12;
			prevYear = year - 1;
		} else {
			// otherwise, the last Month is just the month before the
			// currentMonth
			prevMonth = month - 1;
		}
		daysInLastMonth = getDaysInMonth(prevYear, prevMonth);
		if (weekStart == SUNDAY_START) {
			// Positive when the week's Sunday falls in the previous month. Friday 2024-02-02 has
			// weekDay 6, so 6 - 2 = 4 gives Jan 28..31 followed by Feb 1..3.
			int initialOffset = weekDay - day;
			if (initialOffset > 0) {
				for (int i = initialOffset; i > 0; i--) {
					calendarDates.add(new CalendarDate(prevYear, prevMonth,
							(daysInLastMonth - i) + 1));
				}
				for (int i = 0; i < (DAYS_IN_WEEK - initialOffset); i++) {
					calendarDates.add(new CalendarDate(year, month, i + 1));
				}
				return calendarDates;
			}
			// Adds the days from Sunday up to the day before the selected date, all within the
			// same month: Tuesday the 3rd adds the 1st and the 2nd.
			for (int i = (weekDay - 1); i > 0; i--) {
				calendarDates.add(new CalendarDate(year, month, day - i));
			}
		} else {
			// Sunday is moved to 8 so that with a Monday start it counts as the last day of the
			// week.
			if (weekDay == 1) {
				weekDay = 8;
			}
			// The week's Monday is weekDay - 2 days back. Friday 2024-02-02 gives 6 - 2 - 1 = 3,
			// so the week is Jan 29..31 then Feb 1..4.
			int initialOffset = weekDay - day - 1;
			if (initialOffset > 0) {
				for (int i = initialOffset; i > 0; i--) {
					calendarDates.add(new CalendarDate(prevYear, prevMonth,
							(daysInLastMonth - i) + 1));
				}
				for (int i = 0; i < (DAYS_IN_WEEK - initialOffset); i++) {
					calendarDates.add(new CalendarDate(year, month, i + 1));
				}
				return calendarDates;
			}
			// Days after the selected date up to Sunday: 8 - weekDay, which is 0 for Sunday
			// (weekDay 8).
			remainingDays = DAYS_IN_WEEK - weekDay + 1;
			for (int i = weekDay - 2; i > 0; i--) {
				calendarDates.add(new CalendarDate(year, month, day - i));
			}
		}
		// The caller's own object is added, not a copy.
		calendarDates.add(selectedDate);
		// Days left in the month after the selected date; 0 means the selected date is the last
		// day.
		int residuaDays = daysInSelectedDateMonth - day;
		int middle = 0;
		if (residuaDays > 0) {
			// Negative when the rest of the week runs past the month end.
			middle = residuaDays - remainingDays;
			if (middle < 0) {
				for (int i = 0; i < residuaDays; i++) {
					calendarDates.add(new CalendarDate(selectedDate.getYear(),
							selectedDate.getMonth(), selectedDate.getDay() + i
									+ 1));
				}

				// Days of the week that fall in the next month. Wednesday 2024-01-30 has
				// remainingDays 3 and residuaDays 1, so it adds Jan 31 then Feb 1 and Feb 2.
				int middle2 = remainingDays - residuaDays;
				if (middle2 > 0) {
					int nextMonth;
					if (month == 12) {
						// this needs to be adjusted to the next year, if the
						// current month == December
						year++;
						nextMonth = 1;
					} else {
						nextMonth = month + 1;
					}
					for (int i = 0; i < middle2; i++) {
						calendarDates
								.add(new CalendarDate(year, nextMonth, i + 1));
					}
				} else {
					for (int i = 0; i < (DAYS_IN_WEEK - weekDay); i++) {
						calendarDates
								.add(new CalendarDate(year, month, day + 1 + i));
					}
				}
			} else if (middle >= 0) {
				for (int i = 0; i < remainingDays; i++) {
					calendarDates.add(new CalendarDate(selectedDate.getYear(),
							selectedDate.getMonth(), selectedDate.getDay() + i
									+ 1));
				}
			}
		} else {
			// The selected date ends the month, so the rest of the week comes from day 1 of the
			// next month. Wednesday 2024-01-31 adds Feb 1..3.
			int nextMonth;
			if (month == 12) {
				// this needs to be adjusted to the next year, if the current
				// month == December
				year++;
				nextMonth = 1;
			} else {
				nextMonth = month + 1;
			}
			for (int i = 0; i < remainingDays; i++) {
				calendarDates.add(new CalendarDate(year, nextMonth, i + 1));
			}
		}
		return calendarDates;
	}

	/**
	 * Builds the month grid of calendarDate's month, padded with days of the
	 * neighbouring months to whole weeks.
	 * 
	 * @param calendarDate
	 *            a date in the month to build
	 * @param weekStart
	 *            the day a week starts on, SUNDAY_START or MONDAY_START
	 * @return the dates of the grid
	 */
	public static List<CalendarDate> getMonthGridDates(
			CalendarDate calendarDate, int weekStart) {
		int month = calendarDate.getMonth();
		int year = calendarDate.getYear();
		int day = calendarDate.getDay();
		List<CalendarDate> calendarDates = new ArrayList<CalendarDate>();
		// Only the month and year of calendarDate are used; the grid is built from the 1st.
		CalendarDate selectedDate = new CalendarDate(year, month, 1);

		int weekDay = getWeekdayOf(selectedDate);
		int daysInMonth = getDaysInMonth(year, month);

		// The month starts on the week's first day, so no days from the previous month lead the
		// grid.
		if ((weekDay == 1 && weekStart == SUNDAY_START)
				|| (weekDay == 2 && weekStart == MONDAY_START)) {
			if (daysInMonth % 7 == 0) {
				for (int i = 0; i < daysInMonth; i++) {
					calendarDates
							.add(new CalendarDate(year, month, i + 1));
				}
			} else {
				for (int i = 0; i < daysInMonth; i++) {
					selectedDate = new CalendarDate(year, month, i + 1);
					calendarDates.add(selectedDate);
				}
				// Pads the last row. September 2024 starts on a Sunday and has 30 days, so 30 % 7
				// = 2 and it adds Oct 1..5, for 35 dates.
				int initialOffset = 7 - daysInMonth % 7;
				if (month == 12) {
					int nextYear = selectedDate.getYear() + 1;
					for (int i = 0; i < initialOffset; i++) {
						calendarDates.add(new CalendarDate(nextYear, 1, i + 1));
					}
				} else {
					for (int i = 0; i < initialOffset; i++) {
						calendarDates
								.add(new CalendarDate(year, month + 1, i + 1));
					}
				}
			}
			return calendarDates;
		}
		int prevYear = year, prevMonth = 0, daysInLastMonth = 0;
		if (month == 1) {
			prevMonth = 12;
			prevYear = year - 1;
		} else {
			// otherwise, the last Month is just the month before the
			// currentMonth
			prevMonth = month - 1;
		}
		daysInLastMonth = getDaysInMonth(prevYear, prevMonth);
		if (weekStart == SUNDAY_START) {
			// Adds weekDay - 1 leading days. March 2024 starts on a Friday (6), so Feb 25..29 come
			// first.
			for (int i = weekDay - 1; i > 0; i--) {
				calendarDates.add(new CalendarDate(prevYear, prevMonth,
						(daysInLastMonth - i) + 1));
			}
		} else {
			// With a Monday start, a Sunday 1st needs six leading days, so weekDay 8 gives 8 - 2 =
			// 6.
			if (weekDay == 1) {
				weekDay = 8;
			}
			for (int i = weekDay - 2; i > 0; i--) {
				calendarDates.add(new CalendarDate(prevYear, prevMonth,
						(daysInLastMonth - i) + 1));
			}
		}
		for (int i = 0; i < daysInMonth; i++) {
			calendarDates.add(new CalendarDate(year, month, i + 1));
		}
		if (weekStart == MONDAY_START) {
			// (weekDay + daysInMonth - 2) is the number of cells filled so far; its remainder by 7
			// is how full the last row is.
			if ((weekDay + daysInMonth - 2) % 7 > 0) {
				int initialOffset = 7 - (weekDay + daysInMonth - 2) % 7;
				int nextMonth;
				if (month == 12) {
					// this needs to be adjusted to the next year, if the
					// current month == December
					year++;
					nextMonth = 1;
				} else {
					nextMonth = month + 1;
				}
				for (int i = 0; i < initialOffset; i++) {
					calendarDates
							.add(new CalendarDate(year, nextMonth, i + 1));
				}
			}
		} else {
			// Cells filled are weekDay - 1 + daysInMonth. March 2024 gives (6 + 31 - 1) % 7 = 1,
			// so six days, Apr 1..6, complete the grid to 42.
			if ((weekDay + daysInMonth - 1) % 7 > 0) {
				int initialOffset = 7 - (weekDay + daysInMonth - 1) % 7;
				int nextMonth;
				if (month == 12) {
					// this needs to be adjusted to the next year, if the
					// current month == December
					year++;
					nextMonth = 1;
				} else {
					nextMonth = month + 1;
				}
				for (int i = 0; i < initialOffset; i++) {
					calendarDates
							.add(new CalendarDate(year, nextMonth, i + 1));
				}
			}
		}
		return calendarDates;
	}

	/**
	 * Resets the event flag on each given object in place and returns a new list holding those
	 * same objects; null or empty input gives an empty list.
	 */
	public static List<CalendarDate> clearEvents(List<CalendarDate> calendarDates) {
		List<CalendarDate> list = new ArrayList<CalendarDate>();
		if (calendarDates != null && calendarDates.size() > 0) {
			for (CalendarDate cd : calendarDates) {
				cd.setEvent(false);
				list.add(cd);
			}
			return list;
		}
		return list;
	}

	private static int getCurrentHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	private static int getCurrentMinute() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Takes the month 0-based as Calendar.MONTH does, but returns {year, 1-based month, day}.
	 * Calendar's lenient adding carries across month and year ends.
	 */
	private static int[] addDaysToDate(int currentYear, int currentMonth,
			int currentDay, int day) {
		int[] dateToAdd = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.DAY_OF_MONTH, currentDay);
		calendar.add(Calendar.DATE, day);
		dateToAdd[0] = calendar.get(Calendar.YEAR);
		dateToAdd[1] = calendar.get(Calendar.MONTH) + 1;
		dateToAdd[2] = calendar.get(Calendar.DAY_OF_MONTH);

		return dateToAdd;
	}

	/**
	 * Parses "yyyy-MM-dd" for the 1st of a 1-based month, zero-padding single-digit months: (2024,
	 * 3) parses "2024-03-01". Returns null if parsing fails.
	 */
	@SuppressLint("SimpleDateFormat")
	private static Date buildFirstDayDate(int year, int monthOfYear) {
		Date firstDate = null;
		StringBuilder date = new StringBuilder();
		date.append(year).append("-");
		if (monthOfYear > 9) {
			date.append(monthOfYear);
		} else {
			date.append("0").append(monthOfYear);
		}
		date.append("-01");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			firstDate = sdf.parse(date.toString());
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return firstDate;
	}

	/**
	 * Each getter makes its own Calendar instance, so the three parts are read at slightly
	 * different moments.
	 */
	private static boolean isToday(CalendarDate date) {
		return (date.getYear() == getCurrentYear())
				&& (date.getMonth() == getCurrentMonth())
				&& (date.getDay() == getCurrentDayOfMonth());
	}

	private static boolean isCurrentMonth(CalendarDate date) {
		return (date.getYear() == getCurrentYear())
				&& (date.getMonth() == getCurrentMonth());
	}

	public static boolean isSameDay(CalendarDate date1, CalendarDate date2) {
		return (date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth())
				&& (date1.getDay() == date2.getDay());
	}

	public static boolean isSameMonth(CalendarDate date1, CalendarDate date2) {
		return (date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth());
	}

	/**
	 * Date's getYear counts from 1900 and getMonth is 0-based, hence the +1900 and +1.
	 */
	private static boolean isSameDate(Date date1, CalendarDate date2) {
		return (date1.getYear() + 1900 == date2.getYear())
				&& (date1.getMonth() + 1 == date2.getMonth())
				&& (date1.getDate() == date2.getDay());
	}

	/**
	 * Compares year, month and day in the default time zone, ignoring time of day.
	 */
	private static boolean isSameDayOfDates(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar2.setTime(date2);
		return ((calendar1 != null) && (calendar2 != null)
				&& (calendar1.get(Calendar.YEAR) == calendar2
						.get(Calendar.YEAR))
				&& (calendar1.get(Calendar.MONTH) == calendar2
						.get(Calendar.MONTH)) && (calendar1
				.get(Calendar.DAY_OF_MONTH) == calendar2
				.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Returns the first date of the week before the week that contains
	 * calendarDate.
	 * 
	 * @param calendarDate
	 * @param weekStart
	 * @return
	 */
	public static CalendarDate getPreviousWeekStart(CalendarDate calendarDate,
			int weekStart) {
		// Takes the current week's first date, steps back one day, across a month or year end when
		// needed, and returns the first date of the week containing that day.
		List<CalendarDate> calendarDates = getWeekDates(calendarDate, weekStart);
		CalendarDate startOfWeek = calendarDates.get(0);
		CalendarDate prevWeekStart = new CalendarDate();
		// On the 1st, the day before is the last day of the previous month, or 31 December of the
		// previous year in January.
		if (startOfWeek.getDay() == 1) {
			if (startOfWeek.getMonth() == 1) {
				prevWeekStart.setYear(startOfWeek.getYear() - 1);
				prevWeekStart.setMonth(12);
			} else {
				prevWeekStart.setYear(startOfWeek.getYear());
				prevWeekStart.setMonth(startOfWeek.getMonth() - 1);
			}
			prevWeekStart.setDay(getDaysInMonth(prevWeekStart.getYear(),
					prevWeekStart.getMonth()));
		} else {
			prevWeekStart.setYear(startOfWeek.getYear());
			prevWeekStart.setMonth(startOfWeek.getMonth());
			prevWeekStart.setDay(startOfWeek.getDay() - 1);
		}
		calendarDates = getWeekDates(prevWeekStart, weekStart);
		startOfWeek = calendarDates.get(0);
		return startOfWeek;
	}

	/**
	 * Returns the first date of the week after the week that contains
	 * calendarDate.
	 * 
	 * @param calendarDate
	 * @param weekStart
	 * @return
	 */
	public static CalendarDate getNextWeekStart(CalendarDate calendarDate,
			int weekStart) {
		List<CalendarDate> calendarDates = getWeekDates(calendarDate, weekStart);
		CalendarDate endOfWeek = calendarDates.get(calendarDates.size() - 1);
		CalendarDate nextWeekStart = new CalendarDate();
		// Compares against the length of calendarDate's month, not endOfWeek's. For Wednesday
		// 2024-01-31 the week ends Feb 3, which is below 31, so the next week is looked up from
		// Feb 4.
		int daysInMonth = getDaysInMonth(calendarDate.getYear(),
				calendarDate.getMonth());
		if (endOfWeek.getDay() >= daysInMonth) {
			if (endOfWeek.getMonth() == 12) {
				nextWeekStart.setDay(1);
				nextWeekStart.setYear(endOfWeek.getYear() + 1);
				nextWeekStart.setMonth(1);
			} else {
				nextWeekStart.setDay(1);
				nextWeekStart.setMonth(endOfWeek.getMonth() + 1);
				nextWeekStart.setYear(endOfWeek.getYear());
			}
		} else {
			nextWeekStart.setDay(endOfWeek.getDay() + 1);
			nextWeekStart.setYear(endOfWeek.getYear());
			nextWeekStart.setMonth(endOfWeek.getMonth());
		}
		calendarDates = getWeekDates(nextWeekStart, weekStart);
		return calendarDates.get(0);
	}

	/**
	 * Returns the number of week rows needed to show the month of date.
	 * 
	 * @param date
	 * @param weekStart
	 * @return
	 */
	public static int getWeekCount(CalendarDate date, int weekStart) {
		// Counts leading cells, month days and trailing cells, whose sum is a multiple of 7, then
		// divides by 7.
		CalendarDate firstOfMonth = new CalendarDate(date.getYear(),
				date.getMonth(), 1);
		int numberOfDays = getDaysInMonth(date.getYear(), date.getMonth());
		CalendarDate lastOfMonth = new CalendarDate(date.getYear(),
				date.getMonth(), numberOfDays);
		int firstWeekday = getWeekdayOf(firstOfMonth);
		int lastWeekday = getWeekdayOf(lastOfMonth);
		if (weekStart == SUNDAY_START) {
			// March 2024 with a Sunday start: the 1st is Friday (6) giving offset 5, and the 31st
			// is Sunday (1) giving daysLeft 6, so (5 + 31 + 6) / 7 = 6 rows.
			int offset = firstWeekday - 1;
			int daysLeft = 7 - lastWeekday;
			return (offset + numberOfDays + daysLeft) / 7;
		} else {
			int offset;
			// With a Monday start, the same month gives offset 6 - 2 = 4 and daysLeft 8 - 8 = 0,
			// so 35 / 7 = 5 rows.
			if (firstWeekday == 1 /* Sunday is the last day of the week */) {
				offset = 6;
			} else {
				offset = firstWeekday - 2;
			}
			if (lastWeekday == 1 /* Sunday is the last day of the week */) {
				lastWeekday = 8;
			}
			int daysLeft = 8 - lastWeekday;
			return (offset + numberOfDays + daysLeft) / 7;
		}
	}

	/**
	 * Changes the given object in place to the 1st of the previous month and returns that same
	 * object; moveToNextMonth does the same forward.
	 */
	private static CalendarDate moveToPreviousMonth(CalendarDate date) {
		if (date.getMonth() == 1) {
			date.setMonth(12);
			date.setYear(date.getYear() - 1);
		} else {
			date.setMonth(date.getMonth() - 1);
		}
		date.setDay(1);
		return date;
	}

	private static CalendarDate moveToNextMonth(CalendarDate date) {
		if (date.getMonth() == 12) {
			date.setMonth(1);
			date.setYear(date.getYear() + 1);
		} else {
			date.setMonth(date.getMonth() + 1);
		}
		date.setDay(1);
		return date;
	}

	/**
	 * 根据输入的开始时间，按天向后推n天，返回Date类型的时间
	 * 
	 * @param beginDate
	 *            需要修改的原时间。
	 * @param day
	 *            加减的天数
	 * @return 改好的Date时间
	 */
	public static Date addDays(Date beginDate, int day) {
		if (beginDate == null) {
			return null;
		}
		// Adds calendar days in the local time zone, so the time of day is kept across a
		// daylight-saving change.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginDate);
		calendar.add(Calendar.DATE, day);
		Date newDate = calendar.getTime();
		return newDate;
	}

	/**
	 * A monthInterval of 0 or less returns the date unchanged. Time of day is kept.
	 */
	public static Date addMonths(Date date, int monthInterval,
			int beginOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int oldDay = calendar.get(Calendar.DATE);
		if (monthInterval > 0) {
			// Moving to day 1 first stops Calendar from clamping the day while months are added.
			calendar.set(Calendar.DATE, 1);
			calendar.add(Calendar.MONTH, monthInterval);
			int lastDay = calendar.getActualMaximum(Calendar.DATE);
			// beginOfMonth 0 rolls a missing day over to the 1st of the following month; any other
			// value clamps to the last day. Jan 31 2024 plus 1 month gives Mar 1 or Feb 29.
			if (beginOfMonth == 0) {
				if (oldDay > lastDay) {
					calendar.add(Calendar.MONTH, 1);
					calendar.set(Calendar.DATE, 1);
				} else {
					calendar.set(Calendar.DATE, oldDay);
				}
			} else {
				if (oldDay > lastDay) {
					calendar.set(Calendar.DATE, lastDay);
				} else {
					calendar.set(Calendar.DATE, oldDay);
				}
			}
		}
		Date newDate = calendar.getTime();
		return newDate;
	}

	/**
	 * Feb 29 2024 plus 1 year with beginOfMonth 0 gives Mar 1 2025; otherwise Feb 28 2025.
	 */
	public static Date addYears(Date date, int yearInterval, int beginOfMonth) {
		int monthInterval = yearInterval * 12;
		return addMonths(date, monthInterval, beginOfMonth);
	}

	/**
	 * Replaces each grid cell that matches an event by year, month and day with that event object
	 * after setting its flag. The grid list is changed in place and returned; if several events
	 * match one day, the last one wins.
	 */
	public static List<CalendarDate> markEvents(
			List<CalendarDate> monthGridData,
			List<CalendarDate> events) {
		for (int i = 0; i < monthGridData.size(); i++) {
			CalendarDate day = monthGridData.get(i);
			for (CalendarDate event : events) {
				if (isSameDay(event, day)) {
					event.setEvent(true);
					monthGridData.set(i, event);
				}
			}
		}
		return monthGridData;
	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param fromDate
	 *            开始日期
	 * @param toDate
	 *            结束日期
	 * @return 相差的天数，任一日期为空时返回0
	 */
	public static int daysBetween(Date fromDate, Date toDate) {
		int days = 0;
		if (fromDate == null || toDate == null) {
			return days;
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.clear();

		Calendar cal2 = Calendar.getInstance();
		cal2.clear();
		cal1.setTime(fromDate);
		cal2.setTime(toDate);

		// Hours, minutes and seconds are zeroed so only the calendar day is compared.
		clearTime(cal1);
		clearTime(cal2);

		// Adding the zone and DST offsets turns UTC millis into local wall-clock millis.
		long beginTime = cal1.getTimeInMillis()
				+ cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET);
		long endTime = cal2.getTimeInMillis()
				+ cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET);

		// The difference is in seconds of local wall-clock time, so a 23-hour day across a
		// daylight-saving change still counts as 1.
		days = millisToDays((endTime / 1000) - (beginTime / 1000));
		return days;
	}

	/**
	 * 获取两个YM日期之间间隔的整月数
	 * 
	 * @param fromDate
	 *            开始日期
	 * @param toDate
	 *            结束日期
	 * @return int 间隔的月数
	 */
	private static int monthsBetween(Date fromDate, Date toDate) {
		// Ignores the day of month. Nov 2023 to Feb 2024 gives 1 * 12 + (1 - 10) = 3; in the same
		// year the result is negative when toDate's month is earlier, and an earlier year gives 0.
		int months = 0;
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(fromDate);
		cal2.setTime(toDate);
		if (cal1 != null && cal2 != null) {
			if (cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) {
				months = cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
			} else if (cal2.get(Calendar.YEAR) > cal1.get(Calendar.YEAR)) {
				months = (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR))
						* 12
						+ (cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH));
			}
		}
		return months;
	}

	// the argument is in seconds
	private static int millisToDays(long millis) {
		// Divides by the 86400 seconds in a day and truncates toward zero, so 172800 gives 2.
		return (int) (millis / (24 * 60 * 60));
	}

	/**
	 * Milliseconds are left as they were.
	 */
	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
	}

	/**
	 * True when checkDate has the same year, month and day as one of the dates in currentDate's
	 * week.
	 */
	public static boolean containsDate(CalendarDate checkDate,
			CalendarDate currentDate, int weekStart) {
		List<CalendarDate> weekDates = getWeekDates(currentDate, weekStart);
		for (CalendarDate dt : weekDates) {
			if (isSameDay(checkDate, dt)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both dates have hour, minute and second set to zero before compareTo, so the comparison is
	 * meant to be by day.
	 */
	private static boolean isAfterDay(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar1.set(Calendar.HOUR_OF_DAY, 0);
		calendar1.set(Calendar.MINUTE, 0);
		calendar1.set(Calendar.SECOND, 0);

		calendar2.setTime(date2);
		calendar2.set(Calendar.HOUR_OF_DAY, 0);
		calendar2.set(Calendar.MINUTE, 0);
		calendar2.set(Calendar.SECOND, 0);
		return calendar1.compareTo(calendar2) > 0;
	}

	/**
	 * Gregorian rule on the year of the CalendarDate built from date: divisible by 4 but not 100,
	 * or divisible by 400.
	 */
	private static boolean isLeapYear(Date date) {
		CalendarDate cd = new CalendarDate(date);
		return (cd.getYear() % 4 == 0 && cd.getYear() % 100 != 0)
				|| (cd.getYear() % 400 == 0);
	}

	/**
	 * Compares only the day of month, so Jan 5 and Mar 5 match.
	 */
	private static boolean isSameDayOfMonth(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(date1);
		calendar2.setTime(date2);
		return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2
				.get(Calendar.DAY_OF_MONTH);
	}

}
