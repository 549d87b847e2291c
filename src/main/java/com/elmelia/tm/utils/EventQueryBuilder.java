/*
 * Builds SQLite query strings that find which of a user's events fall on given days, including
 * events that repeat by day, week, month or year. Each builder puts the target day or days into a
 * derived table t, joins it without an ON clause to a subquery e of the user's active events from
 * EVENTACTOR, EVENTINFO and a LEFT JOINed TASKCALENDAR, and lets the outer WHERE decide for each
 * pair whether the event covers that day. Stored timestamps are turned into local 'YYYY-MM-DD
 * HH:MM:SS' text, so the repeat rules can compare them as strings and slice them with strftime.
 * Nothing is executed here; callers receive the finished string.
 */
package com.elmelia.tm.utils;

import com.elmelia.tm.db.entity.CalendarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds only static builders and no state, so calls can come in any order.
 */
public final class EventQueryBuilder {

    /**
     * @param groupID
     *            群组ID，与用户ID相同时为个人事务
     * @param date
     *            日期
     * @param userID
     *            用户ID
     * @return 查询某天事务日程的SQL
     */
    private static String buildDayEventSql(long groupID, String date,
            long userID) {
        // temp table
        String sql = "SELECT DISTINCT * FROM (SELECT datetime('" + date
                + "') AS time) AS t INNER JOIN ";

        // Inner rows e: start and end values are divided by 1000, so they are read as epoch
        // milliseconds, and rendered in local time. calendarReadType and calendarAuth both read
        // ca.STATE, so they always carry the same value. ei.* adds every EVENTINFO column after
        // the aliases, so each result row carries t.time, the aliases and the raw event fields.
        sql += "(SELECT datetime(ei.STARTDATETIME / 1000,'unixepoch','localtime') AS startTime,datetime(ei.ENDDATETIME / 1000,'unixepoch','localtime') AS endTime,ei.REPEATTYPE AS taskRepeatType, "
                + "ea.USER_ID AS userID,"
                + // 用户ID
                "ei.SERVERID AS taskID,"
                + // 事务ID
                "ei.STATE AS taskState,"
                + // 事务状态
                "ea.CALENDAR_ID AS taskCalendarID, "
                + // 事务日历ID
                "ei.CONTENT AS taskTitle," + // 事务正文
                "ei.EVENTTYPE AS taskType," + // 日程类型
                "ca.STATE AS calendarReadType,"
                + // 订阅日历状态
                "ca.SHOWCOLOR AS calendarColor,"
                + // 订阅日历颜色
                "ea.EVENTACTORTYPE AS taskRole,"
                + // 事务角色
                "ca.STATE AS calendarAuth,"
                + // 订阅日历权限
                "ei.ISALLDAY as myAllDay,ei.* " + // 是否是全天事务
                "FROM EVENTACTOR AS ea " + "INNER JOIN EVENTINFO AS ei "
                + "ON ei.SERVERID = ea.EVENTINFO_ID "
                + "LEFT JOIN TASKCALENDAR AS ca " + "ON ca.SERVERID = ea.CALENDAR_ID "
                + "WHERE ea.USER_ID =";

        // condition
        String whereSql = "";
        // When the group ID equals the user ID the personal view is built. Events with CALENDAR_ID
        // 0 are kept even though the LEFT JOIN gives them a NULL ca.ISSHOW, while events in a
        // calendar need ISSHOW non-zero. The last ')' of this string closes the subquery opened
        // above, so whereSql must keep it.
        if (groupID == userID) {
            whereSql = userID
                    + " AND ((ei.EVENTTYPE = 1  AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4)) OR (ei.EVENTTYPE = 2))"
                    // 任务我负责或任务我执行或事务
                    + " AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0 "
                    // 事务：可用/正常
                    + " AND (ca.ISSHOW <> 0 OR ea.CALENDAR_ID =0))";
            // 日历：可显示或者是个人事务
        } else {
            // Any other group ID keeps only events tied to a calendar: CALENDAR_ID must be above 0
            // and ca.STATE non-zero. A row with no matching TASKCALENDAR has ca.STATE NULL, so
            // that test is not true and the row drops out. Rows are still filtered by userID;
            // groupID only picks the branch.
            whereSql = userID
                    + " AND ((ei.EVENTTYPE = 1 AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4))"
                    // 任务我负责或执行
                    + " OR (ei.EVENTTYPE = 2)) AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0"
                    // 事务：可用/正常
                    + " AND ca.STATE<> 0 AND (ea.CALENDAR_ID >0))";
            // 且属于订阅日历
        }
        // From here the outer WHERE accepts a pair when the target date lies within the event's
        // start and end dates, or when a repeat rule matches; type 2 has no weekday or date rule
        // of its own. Type 3 needs a start no later than the target's month and a shared weekday
        // with the start or end, or the span moved forward by whole weeks must cover t.time: a
        // target 17 days after the start gives 17/7 = 2 in integer math, so start and end shift by
        // 14 days.
        sql = sql + whereSql + " ";

        // 非重复日程
        sql = sql
                + "AS e where(date(e.startTime) <= date(t.time) AND date(e.endTime) >= date(t.time))";

        // 重复事务/日程
        sql = sql
                + " OR ((e.taskRepeatType = 2 OR (e.taskRepeatType = 3"
                + "	AND (strftime('%Y', e.startTime) < strftime('%Y', t.time)"
                + " OR (strftime('%Y', e.startTime) = strftime('%Y', t.time)"
                + " AND strftime('%m', e.startTime) <= strftime('%m', t.time)))"
                + " AND (strftime('%w', e.startTime) = strftime('%w', t.time)"
                + " OR strftime('%w', e.endTime)=strftime('%w', t.time)"
                + " OR(date(e.startTime, '+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')<= t.time"
                + " AND date(e.endTime,'+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')>=t.time))) ";

        // Monthly rule (type 4): the first CASE picks the latest monthly start on or before the
        // target, keeping the start's day and time. It uses the target's month if that day of
        // month has been reached, else the previous month. The end bound adds the whole months
        // between the original start and end. Example: start day 10, end day 12 of one month,
        // target day 11: 11 >= 10, the shift is 0 months, and day 11 lies inside. The day-of-month
        // equality covers the start day itself when a midnight t.time is earlier than the start
        // time.
        sql = sql
                + "OR (e.taskRepeatType = 4"
                + " AND (t.time >= (CASE WHEN strftime('%d', t.time) >= strftime ('%d', e.startTime) "
                + "THEN"
                + "	strftime('%Y-%m-', t.time) || strftime('%d %H:%M:%S',e.startTime ) "
                              + "ELSE strftime('%Y-%m',"
                + "	datetime(t.time, '-1 month')) || strftime('-%d %H:%M:%S', e.startTime)"
                + "	END"
                + "	) "
                + "AND t.time < (CASE WHEN strftime('%d', t.time) >= strftime('%d', e.startTime) "
                + "THEN strftime('%Y-%m',datetime("
                + "	t.time,'+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month'"
                + ")) || strftime('-%d %H:%M:%S',e.endTime) ELSE"
                + "	strftime('%Y-%m',datetime(t.time,'-1 month','+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month')) || strftime('-%d %H:%M:%S',"
                + "	e.endTime)" + " END" + ")"
                + "OR strftime('%d', e.startTime) = strftime('%d', t.time)))";

        // Yearly rule (type 5) mirrors the monthly one, with '%m-%d' in place of the day and years
        // in place of months. The latest anniversary start is this year's if its month-day has
        // been reached, else last year's, and the end adds the start-to-end year difference. A
        // matching month and day also counts, covering the anniversary day itself.
        sql = sql
                + "OR (e.taskRepeatType = 5 AND (t.time >= (CASE WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) "
                + "THEN strftime('%Y', t.time) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	ELSE strftime('%Y',"
                + "datetime(t.time, '-1 year')) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	END) AND t.time < (CASE"
                + "	WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) THEN"
                + "	strftime('%Y',datetime(t.time,'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime) ) || ' year')) || strftime('-%m-%d %H:%M:%S',"
                + "e.endTime)"
                + " ELSE strftime('%Y',datetime(datetime(t.time, '-1 year'),'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) || ' year' )) || strftime('-%m-%d %H:%M:%S',e.endTime)"
                + " END)"
                + "	OR strftime('%m', e.startTime) = strftime('%m', t.time) AND strftime('%d', e.startTime) = strftime('%d', t.time))))";
        // 事务开始日期不晚于当前日期
        sql = sql
                + " AND date(t.time)>=date(e.startTime) AND date(e.startTime) <= date(e.endTime)) ORDER BY  e.startTime ASC,e.endTime ASC";

        return sql;
    }

    /**
     * 根据日期获取月日历
     * 
     * @param groupID
     *            群组ID，与用户ID相同时为个人事务
     * @param date
     *            日期(yyyy-MM-dd)
     * @param userID
     *            用户ID
     * @return 查询有事务日程的日历日期的SQL
     */
    public static String buildMonthDatesSql(long groupID, String date,
            long userID) {
        // The derived table t starts with the requested date and gains one UNION row per grid date
        // below; UNION drops duplicates, so a requested date that is also in the grid yields one
        // row. The 'FROM (' opened here is closed by ') as t' at the start of the second string,
        // so the parts only form valid SQL when joined in the order of the return statement.
        String startSql = "SELECT DISTINCT t.time as dateInfo FROM (select datetime('"
                + date + "') as time";

        String unionSql = "";
        // find calendar grids for this date
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        List<CalendarDate> calList;
        try {
            d = df.parse(date);
            // Date.getYear() counts from 1900 and getMonth() from 0, hence +1900 and +1 to pass a
            // calendar year and a 1-based month to getCalendarGrid.
            calList = DateUtils2
                    .getCalendarGrid(d.getYear() + 1900, d.getMonth() + 1);

            StringBuilder sb = new StringBuilder();
            // Each CalendarDate is embedded through its toString(), so that text must be something
            // SQLite's datetime() accepts. An empty list leaves t with just the requested date.
            for (int i = 0; i < calList.size(); i++) {
                sb.append(" union select datetime('"
                        + calList.get(i).toString() + "') ");
            }
            unionSql = sb.toString();
        } catch (ParseException e) {
            // If the date does not parse as yyyy-MM-dd, the stack trace is printed and unionSql
            // stays empty, so the query still builds but covers only the date string as given.
            e.printStackTrace();
        }

        startSql += unionSql;

        // temp table
        String sql = ") as t INNER JOIN ("
                + "select ei.SERVERID as eventID, ei.CONTENT as content,datetime(ei.STARTDATETIME/1000,'unixepoch','localtime') as startTime,ei.REPEATTYPE as taskRepeatType,datetime(ei.ENDDATETIME/1000,'unixepoch','localtime') as endTime FROM  EVENTACTOR as ea "
                + "INNER JOIN EVENTINFO as ei " + "ON ei.SERVERID = ea.EVENTINFO_ID "
                + "LEFT JOIN TASKCALENDAR as ca "
                + "ON ca.SERVERID = ea.CALENDAR_ID where "
                + "ea.USER_ID= ";

        // condition
        String whereSql = "";
        // Same personal/calendar split as buildDayEventSql, but this subquery selects only ID,
        // content, times and repeat type.
        if (groupID == userID) {
            whereSql = userID
                    + " AND ((ei.EVENTTYPE = 1  AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4)) OR (ei.EVENTTYPE = 2))"
                    // 任务我负责或任务我执行或事务
                    + " AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0 "
                    // 事务：可用/正常
                    + " AND (ca.ISSHOW <> 0 OR ea.CALENDAR_ID =0))";
            // 日历：可显示或者是个人事务
        } else {
            whereSql = userID
                    + " AND ((ei.EVENTTYPE = 1 AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4))"
                    // 任务我负责或执行
                    + " OR (ei.EVENTTYPE = 2)) AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0"
                    // 事务：可用/正常
                    + " AND ca.STATE<> 0 AND ( ea.CALENDAR_ID >0))";
            // 且属于订阅日历
        }

        // The date span and repeat rules that follow match buildDayEventSql's. The outer SELECT
        // keeps only t.time, so the result is the set of grid dates with at least one matching
        // event, sorted by date.
        sql += whereSql + " ";

        // 非重复日程
        sql += "AS e where(date(e.startTime) <= date(t.time) AND date(e.endTime) >= date(t.time))";

        // 重复事务/日程
        sql = sql
                + " OR ((e.taskRepeatType = 2 OR (e.taskRepeatType = 3"
                + "	AND (strftime('%Y', e.startTime) < strftime('%Y', t.time)"
                + " OR (strftime('%Y', e.startTime) = strftime('%Y', t.time)"
                + " AND strftime('%m', e.startTime) <= strftime('%m', t.time)))"
                + " AND (strftime('%w', e.startTime) = strftime('%w', t.time)"
                + " OR strftime('%w', e.endTime)=strftime('%w', t.time)"
                + " OR(date(e.startTime, '+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')<= t.time"
                + " AND date(e.endTime,'+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')>=t.time))) ";

        sql = sql
                + "OR (e.taskRepeatType = 4"
                + " AND (t.time >= (CASE WHEN strftime('%d', t.time) >= strftime ('%d', e.startTime) "
                + "THEN"
                + "	strftime('%Y-%m-', t.time) || strftime('%d %H:%M:%S',e.startTime ) "
                              + "ELSE strftime('%Y-%m',"
                + "	datetime(t.time, '-1 month')) || strftime('-%d %H:%M:%S', e.startTime)"
                + "	END"
                + "	) "
                + "AND t.time < (CASE WHEN strftime('%d', t.time) >= strftime('%d', e.startTime) "
                + "THEN strftime('%Y-%m',datetime("
                + "	t.time,'+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month'"
                + ")) || strftime('-%d %H:%M:%S',e.endTime) ELSE"
                + "	strftime('%Y-%m',datetime(t.time,'-1 month','+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month')) || strftime('-%d %H:%M:%S',"
                + "	e.endTime)" + " END" + ")"
                + "OR strftime('%d', e.startTime) = strftime('%d', t.time)))";

        sql = sql
                + "OR (e.taskRepeatType = 5 AND (t.time >= (CASE WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) "
                + "THEN strftime('%Y', t.time) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	ELSE strftime('%Y',"
                + "datetime(t.time, '-1 year')) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	END) AND t.time < (CASE"
                + "	WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) THEN"
                + "	strftime('%Y',datetime(t.time,'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime) ) || ' year')) || strftime('-%m-%d %H:%M:%S',"
                + "e.endTime)"
                + " ELSE strftime('%Y',datetime(datetime(t.time, '-1 year'),'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) || ' year' )) || strftime('-%m-%d %H:%M:%S',e.endTime)"
                + " END)"
                + "	OR strftime('%m', e.startTime) = strftime('%m', t.time) AND strftime('%d', e.startTime) = strftime('%d', t.time))))";
        // 事务开始日期不晚于当前日期
        sql = sql
                + " AND date(t.time)>=date(e.startTime) AND date(e.startTime) <= date(e.endTime)) ORDER BY t.time";

        // Prefixing startSql supplies the SELECT and the opening of t; each returned row is one
        // date in column dateInfo.
        return startSql + sql;
    }

    /**
     * 获得今天的事务日程sql
     * 
     * @param userID
     *            用户ID
     * @return 查询今天事务日程的SQL
     */
    public static String buildTodayEventSql(long userID) {
        // select
        String sql = "SELECT DISTINCT *"
                + " FROM(SELECT datetime('"
                + DateUtils2.getToday().toString()
                + "') AS time ) AS t "
                // 日历的时间列
                + "INNER JOIN ("
                + "SELECT"
                + "	datetime(ei.STARTDATETIME / 1000,'unixepoch', 'localtime') AS startTime,"
                + "datetime(ei.ENDDATETIME / 1000,'unixepoch','localtime' ) AS endTime,"
                + "ei.REPEATTYPE as taskRepeatType," + "ei.* FROM EVENTACTOR AS ea "
                + "INNER JOIN EVENTINFO AS ei"
                + " ON ei.SERVERID = ea.EVENTINFO_ID"
                + " LEFT JOIN TASKCALENDAR AS ca"
                + " ON ca.SERVERID = ea.CALENDAR_ID"
                + " WHERE" + "	ea.USER_ID = ";

        // condition
        sql = sql
                + userID
                + " AND (ei.EVENTTYPE = 2 AND (ea.EVENTACTORTYPE == 3 OR ea.EVENTACTORTYPE==1)) AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0 AND ei.STATE<>3"
                + ") AS e";

        // 非重复日程
        sql = sql
                + " WHERE(date(t.time)>=date(e.startTime) AND date(t.time)<=date(e.endTime))";

        // 重复事务/日程
        sql = sql
                + " OR ((e.taskRepeatType = 2 OR (e.taskRepeatType = 3"
                + " AND (strftime('%Y', e.startTime) < strftime('%Y', t.time)"
                + " OR (strftime('%Y', e.startTime) = strftime ('%Y', t.time)"
                + " AND strftime('%m', e.startTime) <= strftime('%m', t.time)))"
                + " AND ("
                + " strftime('%w', e.startTime) = strftime('%w', t.time)"
                + "	OR strftime('%w', e.endTime) = strftime('%w', t.time)"
                + "	OR (date(e.startTime,'+' || CAST (CAST (CAST ( julianday(t.time)"
                + " - julianday(date(e.startTime)) AS int) / 7 AS int) * 7 AS varchar (50) ) || ' day') <= t.time"
                + " AND date(e.endTime,'+' || CAST (CAST (CAST (julianday(t.time)"
                + " - julianday(date(e.startTime)) AS int) / 7 AS int) * 7 AS varchar (50)) || ' day' ) >= t.time)))";

        // 重复事务/日程
        sql = sql
                + " OR (e.taskRepeatType = 4"
                +
                // 每月第N天
                "	AND (t.time >= (CASE WHEN strftime('%d', t.time) >= strftime('%d', e.startTime) THEN"
                + "	strftime('%Y-%m-', t.time) || strftime('%d %H:%M:%S', e.startTime) ELSE "
                + "strftime('%Y-%m',"
                + "datetime(t.time, '-1 month')) || strftime('-%d %H:%M:%S', e.startTime)"
                + "	END"
                + "	) AND t.time < (CASE WHEN strftime('%d', t.time) >= strftime('%d', e.startTime) THEN strftime('%Y-%m',datetime("
                + "t.time,'+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime) "
                + ") || ' month')) || strftime('-%d %H:%M:%S',e.endTime)"
                + "	ELSE "
                + "strftime('%Y-%m',datetime(	t.time, '-1 month','+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime)"
                + " - strftime('%m', e.startTime)) || ' month')) || strftime('-%d %H:%M:%S',"
                + "e.endTime) END) OR strftime('%d', e.startTime) = strftime('%d', t.time) ))";

        // 重复事务/日程
        sql = sql
                + " OR (e.taskRepeatType = 5 AND (t.time >= (CASE WHEN strftime('%m-%d', t.time) "
                + ">= strftime('%m-%d', e.startTime) THEN strftime('%Y', t.time) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	ELSE strftime('%Y',datetime(t.time, '-1 year')) || strftime('-%m-%d %H:%M:%S', e.startTime)"
                + "	END) AND t.time < (CASE	WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime)"
                + " THEN	strftime('%Y',datetime(t.time,'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime) ) || ' year')) || strftime('-%m-%d %H:%M:%S',e.endTime)"
                + " ELSE strftime('%Y',datetime(datetime(t.time, '-1 year'),'+'"
                + " || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) || ' year' )) || strftime('-%m-%d %H:%M:%S',e.endTime) END)	"
                + "OR strftime('%m', e.startTime) = strftime('%m', t.time) AND strftime('%d', e.startTime) = strftime('%d', t.time))))";

        // This query filters differently from the other two: there is no group branch or calendar
        // visibility test, it needs EVENTTYPE 2 with actor type 1 or 3, and it also excludes
        // ei.STATE 3. The date comes from DateUtils2.getToday() when the string is built, so a
        // string kept past midnight still asks about the earlier day. The closing checks compare
        // end with start and today with start, and the trailing ';' ends the statement.
        sql = sql
                + "AND date(e.endTime) >= date(e.startTime)"
                + " AND date(t.time)>=date(e.startTime))	ORDER BY e.startTime ASC;";

        return sql;
    }
}
