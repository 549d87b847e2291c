/*
 * Reads and writes calendar data in a per-user SQLite database through xUtils DbUtils. Reads build
 * raw SQL, run it, and turn each cursor row into a TaskCalendar whose owner is a Friend holding
 * only an id. Writes save server-sent calendars, their owners and shares, and keep a per-user
 * DataUpdateObject row holding the latest calendar and event sync times. Every DbException is
 * printed and swallowed, so callers get empty lists, null or a partial write instead of an
 * exception.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.DataUpdateObject;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.TaskCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CalendarDbUtils {
	// 根据用户id构建日历查询语句
	private static String buildUserCalendarSql(long userId) {
		StringBuilder sql = new StringBuilder();
		// userId is a long, so it is appended as a numeric literal. For example, 42 gives "SELECT
		// * FROM TaskCalendar where USER_ID=42 AND STATE>0;".
		sql.append("SELECT * FROM TaskCalendar where USER_ID=").append(userId)
				.append(" AND STATE>").append(0).append(";");
		return sql.toString();
	}
	
	// 构建活跃的日历查询语句
	private static String buildActiveCalendarSql() {
		StringBuilder sql = new StringBuilder();
		// There is no user filter here, so callers get every calendar with STATE above 0 in
		// whichever database they opened.
		sql.append("SELECT * FROM TaskCalendar where STATE>")
				.append(0).append(";");
		return sql.toString();
	}
	
	// 解析日历
	private static List<TaskCalendar>
	parseCalendars(Cursor c) {
		List<TaskCalendar> localCalendars = new ArrayList<TaskCalendar>();
		// A null cursor yields an empty list. On an empty cursor, moveToFirst leaves isAfterLast
		// true and the loop is skipped. The caller owns the cursor and closes it.
		if (null == c) {
			return localCalendars;
		}
		
		// 遍历查询日历信息
		c.moveToFirst();

		while (!c.isAfterLast()) {
			long serverId = c.getLong(c.getColumnIndex("SERVERID"));// 日历在服务器表中id
			int state = c.getInt(c.getColumnIndex("STATE"));// 日历状态
			int isShow = c.getInt(c.getColumnIndex("IsShow"));// 日历是否显示：0-不显示；1-显示
			String name = c.getString(c.getColumnIndex("NAME"));// 日历名称
			String showColor = c.getString(c.getColumnIndex("ShowColor"));// 日历显示颜色
			long userId = c.getLong(c.getColumnIndex("USER_ID"));// 日历所属用户
			int isDefault = c.getInt(c.getColumnIndex("IsDefault"));//是否是默认日历
			
			// 生成日历
			TaskCalendar calendar = new TaskCalendar();
			calendar.setCalendarID(serverId);
			calendar.setColor(showColor);
			calendar.setIsDefault(isDefault);
			calendar.setName(name);
			calendar.setIsShow(isShow);
			// Only the owner's id is known from this table, so the Friend carries nothing else.
			Friend user = new Friend();
			user.setUserID(userId);
			calendar.setUser(user);
			calendar.setState(state);
			localCalendars.add(calendar);
			c.moveToNext();
		}
		
		return localCalendars;
	}
	
	// 根据用户id获取用户所属的日历
		public static List<TaskCalendar>
		getUserCalendars(Context appContext, long userId) {
			List<TaskCalendar> localCalendars = new ArrayList<TaskCalendar>();
			// The database file is chosen per user, so this user's id selects both the file and
			// the rows.
			DbUtils dbUtils = DbUtils.create(appContext, 
					AppUtils.getDbFileName(userId));
			String sql = buildUserCalendarSql(userId);
			Cursor c = null;
			try {
				 c = dbUtils.execQuery(sql);
				// If execQuery throws, the empty list created above is returned. The finally block
				// closes the cursor on both paths.
				localCalendars = parseCalendars(c);
			} catch (DbException e) {
				e.printStackTrace();
			} finally{
				if(c != null){
					c.close();
				}
			}
			return localCalendars;
		}
		
	// 获取本地存储的活跃的日历
	public static List<TaskCalendar>
	getActiveCalendars(Context appContext, long userId) {
		List<TaskCalendar> localCalendars = new ArrayList<TaskCalendar>();
		DbUtils dbUtils = DbUtils.create(appContext, 
				AppUtils.getDbFileName(userId));
		// getActiveCalendars uses userId only to pick the database file; the query returns active
		// calendars of all owners stored there.
		String sql = buildActiveCalendarSql();
		Cursor c = null;
		try {
			 c = dbUtils.execQuery(sql);
			localCalendars = parseCalendars(c);
		} catch (DbException e) {
			e.printStackTrace();
		} finally{
			if(c != null){
				c.close();
			}
		}
		return localCalendars;
	}
	
	public static TaskCalendar withDisplayName(TaskCalendar srcCalendar, long userId){
		if(null == srcCalendar){
			// A null calendar is returned unchanged.
			return srcCalendar;
		}
		
		// For a calendar owned by someone else, the name gets the owner in brackets, preferring a
		// non-empty note name. For example, name "Work" with note name "owner" gives
		// "Work[owner]". A calendar with no user, or owned by userId, keeps its plain name. The
		// same object is changed and returned.
		if(null != srcCalendar.getUser() && srcCalendar.getUser().getUserID() != userId){
			String userName = "";
			if(null != srcCalendar.getUser().getNoteName() 
					&& srcCalendar.getUser().getNoteName().length() > 0){
				userName = srcCalendar.getUser().getNoteName();
			}else{
				userName = srcCalendar.getUser().getName();
			}
			srcCalendar.tempCalendarName = 
					new StringBuilder(String.valueOf(srcCalendar.getName())).append("[").append(userName).append("]").toString();
		}else{
			srcCalendar.tempCalendarName = srcCalendar.getName();
		}
		return srcCalendar;
	}

	/**
	 * Selects which of the two timestamps in DataUpdateObject saveUpdateTime advances.
	 */
	public enum UpdateType {
		CALENDAR_UPDATE, EVENT_UPDATE,
	}

	/**
	 * Stores cmdEDT only when the chosen field is empty or cmdEDT is strictly later, so the stored
	 * time never moves backward and an equal time causes no write. A null cmdEDT does nothing.
	 */
	public static void saveUpdateTime(final Date cmdEDT, UpdateType updateType,
			final DbUtils dbUtils, final long userId) {
		// 修改
		if (cmdEDT == null) {
			return;
		}
		try {
			DataUpdateObject update = dbUtils.findFirst(Selector.from(
					DataUpdateObject.class).where("USERINFO_ID", "=",
					userId));
			// With no stored row, a new unsaved object is built for this user, and saveOrUpdate
			// below inserts it.
			if (update == null) {
				update = new DataUpdateObject();
				update.setUserID(userId);
			}

			if (UpdateType.CALENDAR_UPDATE == updateType) {
				// 是日历
				if (update.getUpdateCalendarTime() == null) {
					// 没有首次更新
					update.setUpdateCalendarTime(cmdEDT);
					// saveOrUpdate inserts a new record and updates one found by the query above
					// that still lacks this field.
					dbUtils.saveOrUpdate(update);
				} else if (cmdEDT.after(update.getUpdateCalendarTime())) {
					// 最近的更新时间
					update.setUpdateCalendarTime(cmdEDT);
					dbUtils.saveOrUpdate(update);
				}
			} else {
				// 是事件
				if (update.getUpdateOtherEventList() == null) {
					// 没有首次更新
					update.setUpdateOtherEventList(cmdEDT);
					dbUtils.saveOrUpdate(update);
				} else if (cmdEDT.after(update.getUpdateOtherEventList())) {
					// 最近的更新时间
					update.setUpdateOtherEventList(cmdEDT);
					dbUtils.saveOrUpdate(update);
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存管理的日历
	 * 
	 * @param cmds
	 * @param dbUtils
	 * @param userId
	 */
	public static void saveManagerCalendars(List<ManagerCalendarEntity> cmds,
			DbUtils dbUtils, long userId) {
		if (cmds == null || cmds.size() <= 0) {
			return;
		}

		// One time is used for the whole batch: the EDT of the first entry, parsed by
		// DateUtils.parseIsoDateTime. If that EDT is null, no update time is written for any entry.
		Date cmdEDT = null;
		// Each entry is handled inside its own try, so a DbException on one calendar does not stop
		// the rest of the batch.
		for (int i = 0; i < cmds.size(); i++) {
			Friend otherAuthor = new Friend();

			if (i == 0) {
				// 这里只取List中第一个的更新时间作为更新时间
				if (cmds.get(0).getEDT() != null) {
					cmdEDT = DateUtils.parseIsoDateTime(cmds.get(0)
							.getEDT());
				}
			}
			try {
				ManagerCalendarEntity mc = cmds.get(i);
				TaskCalendar cc = mc.getTaskCalendar();
				// The fallback owner is the stored Friend whose SERVERID is userId, or a bare
				// Friend with that id. It is used only when the calendar arrives without a user.
				Friend author = dbUtils.findFirst(Selector
						.from(Friend.class).where(
								"SERVERID", "=", userId));
				if (author == null) {
					author = new Friend();
					author.setUserID(userId);
				}
				if (cc.getUser() == null) {
					cc.setUser(author);
				}

				dbUtils.saveOrUpdate(cc);

				// 将更新日期赋值给TaskCalendar
				if (cmdEDT != null) {
					cc.setUpdateTime(cmdEDT);
				}

				Friend tempUser = cc.getUser();
				if (tempUser != null) {
					// An owner not yet stored is saved. A stored owner only gains a photo when it
					// has none and the incoming one has one; other fields stay as stored.
					Friend nsf = dbUtils.findFirst(Selector.from(
							Friend.class).where("SERVERID",
							"=", tempUser.getUserID()));
					if(nsf == null){
						dbUtils.save(tempUser);
					}else{
						if(null != tempUser.getPhoto() && null == nsf.getPhoto()){
							//如果显示照片为null，则更新
							nsf.setPhoto(tempUser.getPhoto());
							dbUtils.update(nsf);
						}
					}
				}

				List<CalendarShare> treeShares = mc.getManagerShareList();
				if (treeShares != null && treeShares.size() > 0) {
					for (int ii = 0; ii < treeShares.size(); ii++) {
						CalendarShare sa = treeShares.get(ii);
						// 将更新日期赋值给CalendarShare
						sa.setUpdateTime(cmdEDT);

						CalendarShare curSa = dbUtils.findFirst(Selector
								.from(CalendarShare.class)
								.where("CALENDAR_ID",
										"=",
										sa.getCalendar()
												.getCalendarID())
								.and("USER_ID", "=",
										sa.getFriend().getUserID()));
						// Copying the stored row's id makes saveOrUpdate overwrite that
						// calendar-and-user share instead of adding a second row.
						if (curSa != null) {
							sa.setId(curSa.getId());
							dbUtils.saveOrUpdate(sa);
						} else {
							dbUtils.save(sa);
						}
					}
				}

				// 保存更新时间
				if (cmdEDT != null) {

					// This runs once per entry with the same time. After the first run, the stored
					// time equals cmdEDT, so later calls make no write.
					saveUpdateTime(cmdEDT, UpdateType.CALENDAR_UPDATE,
							dbUtils, userId);
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取本地数据更新表
	 * 
	 * @return
	 */
	public static DataUpdateObject getDataUpdateObject(long userId,
			DbUtils dbUtils) {
		// Returns null when no row exists for the user or when the query fails.
		DataUpdateObject result = null;
		try {
			result = dbUtils.findFirst(Selector.from(
					DataUpdateObject.class).where("USERINFO_ID", "=",
					userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
}
