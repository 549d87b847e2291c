/*
 * Reads TaskCalendar rows from the per-user database with raw SQL and maps each row to a new
 * TaskCalendar holding only server id, name and owner. The owner comes from a second lookup of the
 * Friend whose SERVERID equals the row's USER_ID, so a calendar whose owner is not a stored friend
 * gets a null user. On error the stack trace is printed and the rows read so far are returned. The
 * cursor is closed in finally in every case.
 */
package com.elmelia.tm.db;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.TaskCalendar;

import java.util.ArrayList;
import java.util.List;

public final class TaskCalendarDao extends BaseDao {
	public TaskCalendarDao(Context context, long userId) {
		super(context, userId);
	}

	/**
	 * 查询自已创建的日历和 STATE=3 的日历
	 */
	public final List<TaskCalendar> queryCalendarsWithShared(long userId) {
		List<TaskCalendar> result = new ArrayList<TaskCalendar>();
		Cursor c = null;
		try {
			// The parameter, not the inherited userId field, fills the filter. It is concatenated
			// directly, e.g. 42 gives "... where USER_ID=42 or STATE=3;", so rows from any owner
			// with STATE 3 are included.
			String sql = "SELECT * FROM TaskCalendar where USER_ID="+userId + " or STATE=3;";
			c = userDb.execQuery(sql);
			if (c != null) {
				// On an empty cursor moveToFirst leaves it after the last row, so the loop never
				// runs and the list stays empty.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					TaskCalendar calendar = new TaskCalendar();
					calendar.setCalendarID(c.getLong(c.getColumnIndex("SERVERID")));
					calendar.setName(c.getString(c.getColumnIndex("NAME")));
					long userid = c.getLong(c.getColumnIndex("USER_ID"));
					calendar.setUser((Friend) userDb.findFirst(Selector.from(Friend.class).where("SERVERID", "=", userid)));
					result.add(calendar);
					c.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 查询自已创建的日历
	 */

	public final List<TaskCalendar> queryCalendarsByUser(long userId) {
		List<TaskCalendar> result = new ArrayList<TaskCalendar>();
		Cursor c = null;
		try {
			// The same query without the STATE=3 rows, so only calendars owned by the given id are
			// returned.
			String sql = "SELECT * FROM TaskCalendar where USER_ID=" + userId;
			c = userDb.execQuery(sql);
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					TaskCalendar calendar = new TaskCalendar();
					calendar.setCalendarID(c.getLong(c.getColumnIndex("SERVERID")));
					calendar.setName(c.getString(c.getColumnIndex("NAME")));
					long owner=c.getLong(c.getColumnIndex("USER_ID"));
					calendar.setUser((Friend) userDb.findFirst(Selector.from(Friend.class).where("SERVERID", "=", owner)));
					result.add(calendar);
					c.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;

	}

}
