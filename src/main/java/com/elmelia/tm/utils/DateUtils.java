/*
 * Converts between Date values and the text and byte forms the app uses, and compares times. Most
 * format helpers build a new SimpleDateFormat on each call and return "" for a null date. The
 * parsers turn the server's "T"-separated text into a Date and return null when parsing fails.
 * dateToBytes packs a date into six bytes, while isValidRange and formatRange compare two dates by
 * their calendar fields in the default time zone.
 */
package com.elmelia.tm.utils;

import android.text.format.Time;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    /**
     * These are shared instances, and SimpleDateFormat keeps mutable state, so they must not be
     * used from several threads at once.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss");

    private static byte[] currentTimeBytes() {
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        int minute = time.minute;
        int hour = time.hour;
        int sec = time.second;
        return new byte[]{(byte) (year / 2000), (byte) month, (byte) day,
                (byte) hour, (byte) minute, (byte) sec};
    }

    /**
     * Packs date into six bytes in the default time zone: two-digit year, 1-based month, day,
     * 24-hour hour, minute and second. For example, year 2035, month index 6, day 9 at 13:05:40
     * gives {35, 7, 9, 13, 5, 40}. Returns null if anything throws, including for a null date.
     */
    public static byte[] dateToBytes(Date date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            Log.i("time", minute + "_" + sec);

            byte[] bytes = new byte[]{(byte) (year % 100), (byte) (month + 1), (byte) day,
                    (byte) hour, (byte) minute, (byte) sec};
           Log.i("time", bytes[4] + "_" + bytes[5]);
            return bytes;
        } catch (Exception e) {

            return null;
        }

    }

    /**
     * True when cal falls on the same year and day of year as now, whatever the time of day; each
     * Calendar's own time zone decides which day it is on.
     */
    public static boolean isToday(Calendar cal) {
        Calendar today = Calendar.getInstance();
        if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == today
                .get(Calendar.DAY_OF_YEAR))
            return true;
        else
            return false;
    }

    private static void logYearString() {
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yy");
        Date curDate = new Date(time);
        String dateString = formatter.format(curDate);
        Log.e("msg", curDate.getYear() + "_" + dateString);
    }

    /**
     * Full date and time with seconds; there is no null check, so a null date throws from format.
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    private static String formatTime(Date date) {
        if (date != null) {
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            return format.format(date);
        }
        return "";
    }

    public static String formatHourMinute(Date date) {
        if (date != null) {
            DateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(date);
        }
        return "";
    }

    public static String formatDate(Date date) {
        String dateString = "";
        if (date != null) {
            TimeZone timeZoneChina = TimeZone.getTimeZone("GMT+8");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            dateString = format.format(date);
        }
        return dateString;
    }

    /**
     * Date and hour run together with no separator, so day 05 at hour 14 ends in "-0514".
     */
    public static String formatDateHour(Date date) {
        if (date != null) {

            DateFormat format = new SimpleDateFormat("yyyy-MM-ddHH");
            return format.format(date);

        } else
            return "";

    }

    public static String formatDateMinute(Date date) {
        if (date != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(date);
        }

        return "";
    }

    private static Date parseMinuteWithLog(String time) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = null;
        Log.e("timetool", time);
        try {
            dt = simple.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Accepts text like "yyyy-MM-ddTHH:mm" by first turning every T into a space. Parsing stops
     * after the minutes, so trailing seconds are ignored. A null s throws NullPointerException
     * from replace, while unparseable text prints a trace and returns null.
     */
    public static Date parseIsoMinute(String s) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = null;
        try {
            dt = simple.parse(s.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Same as parseIsoMinute but keeps the seconds, so text without seconds fails and returns
     * null.
     */
    public static Date parseIsoDateTime(String s) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;
        try {
            dt = simple.parse(s.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    private static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    private static String formatCurrentDate(String format) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format,
                Locale.getDefault());
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String currentDateTimeString() {
        Date currentTime = new Date();
        // The pattern has two spaces between the date and the time.
        String format = "yyyy-MM-dd  HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format,
                Locale.getDefault());
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Returns true only when endTime is strictly later than startTime, by calendar day with
     * onlyInDay and by minute otherwise. Fields are compared from the year down, so on one day
     * 10:30 to 10:30 is false, 10:30 to 10:31 is true, and 10:30 to 11:05 is true through the hour
     * branch. With onlyInDay, any two times on the same day give false.
     */
    public static boolean isValidRange(final Date startTime,final Date endTime, final boolean onlyInDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute1 = calendar.get(Calendar.MINUTE);

        calendar.setTime(endTime);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar.get(Calendar.MINUTE);

        if (onlyInDay)// 只比较日期
        {
            if (year2 > year1) {
                return true;
            } else if (year2 == year1) {
                if (month2 > month1) {
                    return true;
                } else if (month2 == month1) {
                    if (day2 > day1) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            // 比较到分钟
            if (year2 > year1) {
                return true;
            } else if (year2 == year1) {
                if (month2 > month1) {
                    return true;
                } else if (month2 == month1) {
                    if (day2 > day1) {
                        return true;
                    } else if (day2 == day1) {
                        // An earlier end hour on the same day falls through to the final false.
                        if (hour2 == hour1) {
                            if (minute2 > minute1)
                                return true;
                            else {
                                return false;
                            }
                        } else if (hour2 > hour1) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Shows only hours and minutes when both dates fall on the same calendar day, giving e.g.
     * "09:00-10:30"; otherwise each side also carries its date, as "yyyy-MM-dd HH:mm-yyyy-MM-dd
     * HH:mm".
     */
    private static String formatRange(final Date startTime,final Date endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTime(endTime);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar.get(Calendar.YEAR);

        if (year2 == year) {
            if (day1 == day2) {
                return formatHourMinute(startTime) + "-"
                        + formatHourMinute(endTime);

            }
        }
        return formatDateMinute(startTime) + "-" + formatDateMinute(endTime);
    }
}
