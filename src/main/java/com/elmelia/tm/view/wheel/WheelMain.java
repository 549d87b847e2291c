/*
 * Drives a date and time picker built from six WheelViews found inside a given view, and mirrors
 * the selection as text in tv_time_content. iTime picks the mode: 0 shows date and time, 1 date
 * only, 2 year only, and 5 hours and minutes. initDateTimePicker must run first, because it looks
 * up the wheels, fills them with numeric adapters and attaches the change listeners. Those
 * listeners resize the day wheel for month length and leap years and call updateDateTv.
 * getTimeStr, getTime and getDateTime then turn wheel indexes back into values by adding
 * START_YEAR to the year index and 1 to the month and day indexes.
 */
package com.elmelia.tm.view.wheel;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.utils.DateUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelMain {
	private View view;
	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;

	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_second;
	/**
	 * Year shown at wheel index 0. It is static, so setSTART_YEAR changes the mapping for every
	 * picker and for the listeners that add it to the year index.
	 */
	static int START_YEAR = 1900;
	private static int END_YEAR = 2100;
	private int mLabSize;
	/**
	 * Read by initDateTimePicker to size the wheel text, so it must be set before that call; left
	 * at 0, it gives a text size of -10.
	 */
	public int screenheight;

	/**
	 * 1-based selected day, seeded by initDateTimePicker and updated by the day listener; the
	 * month listener compares it against the new month's length.
	 */
	int dayNum;
	private int mTimeSize;
	private TextView mDateTime;
	private Context mContext;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	/**
	 * Display mode: 0 date and time, 1 date, 2 year, 5 time. Only the three-argument constructor
	 * sets it; otherwise it stays 0.
	 */
	private int iTime;

	/**
	 * Leaves mContext unset, while initDateTimePicker reads string resources through mContext, so
	 * that method needs the three-argument constructor.
	 */
	public WheelMain(View view) {
		this.view = view;
		iTime = 0;
		setView(view);
		mDateTime = (TextView) view.findViewById(R.id.tv_time_content);

	}

	public WheelMain(View view, Context context, int iTime) {
		this.view = view;
		this.iTime = iTime;
		Log.i("WheelMain——iTime", iTime + "");
		this.mContext = context;
		setView(view);
		mDateTime = (TextView) view.findViewById(R.id.tv_time_content);
	}

	/**
	 * Date-only entry point: hour, minute and second start at 0.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0, 0);
	}

	/**
	 * @Description: 初始化日期时间选择器
	 */
	public void initDateTimePicker(int year, int month, int day, int h,
			int minute, int second) {
		// month is a 0-based wheel index and day is 1-based; for example, 2024, 1, 29 selects 29
		// February 2024.
		this.dayNum = day;
		// Month numbers are kept as strings because they are matched with String.valueOf(month +
		// 1); months in neither list are February.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_second = (WheelView) view.findViewById(R.id.second);

		String mLabYear = mContext.getResources().getString(R.string.year);
		String mLabMonth = mContext.getResources().getString(R.string.month);
		String mLabDay = mContext.getResources().getString(R.string.day);
		String mLabHour = mContext.getResources().getString(R.string.hour);
		String mLabMinute = mContext.getResources().getString(R.string.minute);

		// The year and month listeners share the same two month lists to rebuild the day wheel.
		OnWheelChangedListener yearListen = new YearChangedListener(this,
				list_big, list_little);
		OnWheelChangedListener monthListrn = new MonthChangedListener(this,
				list_big, list_little);
		OnWheelChangedListener dayListen = new DayChangedListener(this);
		OnWheelChangedListener hourListen = new HourChangedListener(this);
		OnWheelChangedListener minuteListen = new MinuteChangedListener(this);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 是否循环滚动
		wv_year.setLabel(mLabYear);// 添加文字
		// The year index is the offset from START_YEAR, so 2024 becomes item 124.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 添加"月"
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(mLabMonth);
		wv_month.setCurrentItem(month);

		// 添加"日"
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf((month) + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf((month) + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel(mLabDay);
		// The day index is day - 1, and the adapter chosen just above decides the range: month
		// index 1 in 2024 is February in a leap year, so it gets 29 days.
		wv_day.setCurrentItem(day - 1);// 设置当前显示

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel(mLabHour);
		wv_hours.setCurrentItem(h);// 设置当前显示

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel(mLabMinute);
		wv_mins.setCurrentItem(minute);// 设置当前显示

		// Listeners are attached only after the initial adapters and items are in place.
		wv_year.addChangingListener(yearListen);
		wv_month.addChangingListener(monthListrn);
		wv_day.addChangingListener(dayListen);
		wv_hours.addChangingListener(hourListen);
		wv_mins.addChangingListener(minuteListen);

		// Mode 2 hides all but the year wheel; mode 0 hides only seconds and rebuilds the day
		// wheel exactly as above.
		if (iTime == 2) {
			wv_day.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
		} else if (iTime == 0) {
			wv_second.setVisibility(View.GONE);
			// 添加"日"
			wv_day.setCyclic(true);
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf((month) + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf((month) + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel(mLabDay);
			wv_day.setCurrentItem(day - 1);// 设置当前显示

		} else if (iTime == 1) {

			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);
			wv_year.addChangingListener(yearListen);
			wv_month.addChangingListener(monthListrn);
		} else if (iTime == 5) {
			wv_day.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_year.setVisibility(View.GONE);
			wv_second.setVisibility(View.GONE);

		}

		// Text size is screenheight / 90 * 3 - 10 in integer math, so 1920 gives 21 * 3 - 10 = 53.
		// Any iTime other than 0, 1, 2 or 5 leaves the base at 0 and ends at -10.
		int textSize = 0;
		if (iTime == 0) {
			textSize = screenheight / 90 * 3;
		} else if (iTime == 1) {
			textSize = screenheight / 90 * 3;
		} else if (iTime == 2) {
			textSize = screenheight / 90 * 3;
		} else if (iTime == 5) {
			textSize = screenheight / 90 * 3;
		}

		textSize = textSize - 10;

		// The seconds wheel is not given this size.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;

		// Fills the text view right away instead of waiting for the first wheel change.
		updateDateTv();
		// 设置文字
	}

	/**
	 * Builds the selection without zero padding: "2024-2-9 8:5" in mode 0, "2024" in mode 2 and
	 * "8:5:0" in mode 5. Other modes give an empty string. Hour and minute indexes are used as-is
	 * because their adapters start at 0.
	 */
	public String getTimeStr() {
		StringBuffer sb = new StringBuffer();
		if (iTime == 1) {
			sb.append((wv_year.getCurrentItem() + START_YEAR))
					.append("-")
					.append(wv_month.getCurrentItem() + 1)
					.append("-")
					.append(wv_day.getCurrentItem() + 1);

		} else if (iTime == 0) {
			sb.append((wv_year.getCurrentItem() + START_YEAR))
					.append("-")
					.append(wv_month.getCurrentItem() + 1)
					.append("-")
					.append(wv_day.getCurrentItem() + 1)
					.append(" ")
					.append(wv_hours.getCurrentItem())
					.append(":")
					.append(wv_mins.getCurrentItem());
		} else if (iTime == 2) {
			sb.append((wv_year.getCurrentItem() + START_YEAR));
		} else if (iTime == 5) {
			sb.append(wv_hours.getCurrentItem()).append(":")
					.append(wv_mins.getCurrentItem()).append(":")
					.append(wv_second.getCurrentItem());
		}
		return sb.toString();
	}

	/**
	 * 滚轮选中的时间：日期时间、日期和年份按 getTimeStr 解析；时分用滚轮里的日期加上选中的时分
	 */
	public Calendar getTime() throws ParseException {
		// Mode 5 prefixes the date still held by the hidden date wheels, giving for example
		// "2024-2-9 8:5:0", before parsing. The other patterns match getTimeStr for modes 0, 2 and
		// 1, and the empty string from any other mode makes parse throw ParseException.
		Calendar calendar = Calendar.getInstance();
		if (iTime == 5) {
			String day = (wv_year.getCurrentItem() + START_YEAR) + "-" + (wv_month.getCurrentItem() + 1)
					+ "-" + (wv_day.getCurrentItem() + 1) + " ";
			calendar.setTime(new SimpleDateFormat("yyyy-M-d H:m:s").parse(day + getTimeStr()));
		} else {
			String pattern = iTime == 0 ? "yyyy-M-d H:m" : (iTime == 2 ? "yyyy" : "yyyy-M-d");
			calendar.setTime(new SimpleDateFormat(pattern).parse(getTimeStr()));
		}
		return calendar;
	}

	/**
	 * The month index goes to Calendar.set unchanged, since Calendar months are also 0-based.
	 * Seconds and milliseconds come from the current time, because set leaves them untouched.
	 */
	public Date getDateTime() {
		Date nowdate = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.set(wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		return calendar.getTime();
	}

	/**
	 * Converts the year index to a year and the day index to a day, but keeps the month 0-based,
	 * which matches Date.setMonth below.
	 */
	final void updateDateTv() {
		int value = wv_year.getCurrentItem() + START_YEAR;

		setDateTime(value, wv_month.getCurrentItem(),
				wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem(), wv_second.getCurrentItem());
	}

	private void setDateTime(int year, int month, int date, int hour,
			int minute, int second) {

		// The day is set to 1 before year and month so nothing rolls over: on the 31st, setting
		// April first would give 1 May before the real day is applied.
		Date d = new Date();
		d.setDate(1);
		// Date counts years from 1900, so 2024 is stored as 124.
		d.setYear(year - 1900);
		d.setMonth(month);
		d.setDate(date);
		d.setHours(hour);
		d.setMinutes(minute);
		d.setSeconds(second);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String mSpliceTime = sdf.format(d);

		// The weekday name comes from DateUtils2's Sunday-first table at index (getWeekdayOf - 1)
		// % 7.
		String mWeekHour = "周"
				+ DateUtils2.WEEK_NAMES_SUNDAY_FIRST[(DateUtils2
						.getWeekdayOf(new CalendarDate(d)) - 1) % 7];
		mSpliceTime = mSpliceTime + mWeekHour;

		// Only modes 0 and 5 append the time, as unpadded hour:minute such as "8:5"; seconds are
		// never shown.
		if (iTime == 0 || iTime == 5) {
			String mMinute = d.getMinutes() + "";
			String mHour = d.getHours() + "";
			mSpliceTime = mSpliceTime + " " + mHour + ":" + mMinute;
		}

		mDateTime.setText(mSpliceTime);

	}

}
