package com.elmelia.tm.db.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历上的一天：年、月（1-12）、日，以及这一天是否有日程
 */
public class CalendarDate implements Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	/** 这一天有日程（日历上打点） */
	public boolean isEvent;

	public CalendarDate() {
	}

	public CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * date 为 null 时年月日都为 0
	 */
	public CalendarDate(Date date) {
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
		}
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	/**
	 * yyyy-MM-dd，可直接用于 SQLite 的 datetime()
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
