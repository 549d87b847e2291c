package com.elmelia.tm.db;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.EventQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 任务、活动及其参与人、附件、回复的本地数据库操作（EVENTINFO、EVENTACTOR、TASKAPPENDIX、
 * EVENTREPLYMESSAGE）。
 * 任务状态：0 取消，1 进行中，2 执行人已处理，3 已完成；参与人类型：1 发起人，2 执行人，3 抄送，
 * 4 发起人兼执行人；参与人状态 1 为有效。
 */
public class TaskDBHandler extends BaseDao {

	/** 每次读取的回复条数 */
	private static final int REPLY_PAGE = 20;

	/**
	 * userId scopes the queries below to this user's data.
	 */
	public TaskDBHandler(Context context, long userId) {
		super(context, userId);
	}

	// ---------------------------------------------------------------- 保存

	/**
	 * 保存任务；新数据没有回复时间时保留本地的回复时间
	 */
	public final void saveTask(TaskDBEntity task) {
		try {
			// Only a null reply date is filled in; a non-null one replaces the local value.
			if (task.getReplyDate() == null) {
				TaskDBEntity local = getTask(task.getTaskID());
				if (local != null) {
					task.setReplyDate(local.getReplyDate());
				}
			}
			userDb.saveOrUpdate(task);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存参与人：同一任务同一用户只保留一行；本地没有的用户一并保存
	 */
	public final void saveActor(TaskActor actor) {
		try {
			Friend user = actor.getUser();
			// An actor without a user is stored with USER_ID 0 and no Friend row.
			long uid = user == null ? 0 : user.getUserID();
			// An existing Friend row is left unchanged; only unknown users are inserted.
			if (uid > 0 && userDb.findFirst(Selector.from(Friend.class).where("SERVERID", "=", uid)) == null) {
				userDb.save(user);
			}
			// Reusing the local row's id makes saveOrUpdate update it instead of adding a
			// duplicate. actor.getTask() must not be null.
			TaskActor local = userDb.findFirst(Selector.from(TaskActor.class)
					.where("EVENTINFO_ID", "=", actor.getTask().getTaskID()).and("USER_ID", "=", uid));
			if (local != null) {
				actor.setId(local.getId());
			}
			userDb.saveOrUpdate(actor);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用新的附件列表替换任务的附件，list 为 null 时只删除
	 */
	public final void replaceAppendices(List<TaskAppendix> list, long taskId) {
		try {
			// Creating the table first keeps the DELETE from failing on a new database.
			userDb.createTableIfNotExist(TaskAppendix.class);
			// Delete and insert are separate steps; if saveAll throws, the task is left with no
			// attachments.
			userDb.execNonQuery(new SqlInfo("DELETE FROM TASKAPPENDIX WHERE EVENTINFO_ID = ?", taskId));
			// An empty list also leaves only the delete.
			if (list != null) {
				userDb.saveAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存回复
	 * @return 本地原来没有这条回复时为 true
	 */
	public final boolean saveReply(Reply reply) {
		try {
			// Matched by server ID. Keeping the local id and unread flag means a re-received reply
			// does not become unread again.
			Reply local = getReply(reply.getServerId());
			if (local != null) {
				reply.setId(local.getId());
				reply.setIsUnread(local.getIsUnread());
				userDb.saveOrUpdate(reply);
				return false;
			}
			// Replies from this user are stored as read.
			if (reply.getUser() != null && reply.getUser().getUserID() == userId) {
				// 自己发的回复不算未读
				reply.setIsUnread(0);
			}
			userDb.saveOrUpdate(reply);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A database error also returns false, the same as an existing reply.
		return false;
	}

	/**
	 * 记录登录用户的任务同步时间，其他字段保持不变
	 */
	public final void saveLoginUser(LoginUserDBEntity user) {
		try {
			// Login users live in commonDb. Only the sync time of an existing row changes.
			LoginUserDBEntity local = commonDb.findFirst(Selector.from(LoginUserDBEntity.class)
					.where("SERVERID", "=", user.getUserID()));
			if (local != null) {
				local.setUpdateTaskDate(user.getUpdateTaskDate());
				commonDb.saveOrUpdate(local);
			} else {
				commonDb.saveOrUpdate(user);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- 单条查询

	public final TaskCalendar getCalendar(long calendarId) {
		try {
			return userDb.findFirst(Selector.from(TaskCalendar.class).where("SERVERID", "=", calendarId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上次同步任务的时间，没有同步过时为 null
	 */
	public final Date getUpdateTaskDate(long uid) {
		try {
			LoginUserDBEntity user = commonDb.findFirst(Selector.from(LoginUserDBEntity.class)
					.where("SERVERID", "=", uid));
			if (user != null) {
				return user.getUpdateTaskDate();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final TaskDBEntity getTask(long taskId) {
		try {
			return userDb.findFirst(Selector.from(TaskDBEntity.class).where("SERVERID", "=", taskId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final Reply getReply(long serverId) {
		try {
			return userDb.findFirst(Selector.from(Reply.class).where("SERVERID", "=", serverId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ---------------------------------------------------------------- 参与人、附件

	/**
	 * 任务的全部参与人（含已退出的），按保存顺序
	 */
	public final List<TaskActor> getActors(long taskId) {
		return findActors(Selector.from(TaskActor.class).where("EVENTINFO_ID", "=", taskId));
	}

	/**
	 * 任务的抄送人
	 */
	public final List<TaskActor> getCcUsers(long taskId) {
		// Same result as getActorsByType.
		return getActorsByType(taskId);
	}

	/**
	 * 任务中有效的抄送人（类型 3）
	 */
	public final List<TaskActor> getActorsByType(long taskId) {
		return findActors(Selector.from(TaskActor.class).where("EVENTINFO_ID", "=", taskId)
				.and("EVENTACTORTYPE", "=", 3).and("STATE", "=", 1));
	}

	private List<TaskActor> findActors(Selector selector) {
		List<TaskActor> list = null;
		try {
			list = userDb.findAll(selector.orderBy("id", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Never null; a database error gives an empty list.
		return list != null ? list : new ArrayList<TaskActor>();
	}

	/**
	 * 任务的附件，没有时为空列表
	 */
	public final List<TaskAppendix> getAppendices(long taskId) {
		List<TaskAppendix> list = null;
		try {
			list = userDb.findAll(Selector.from(TaskAppendix.class).where("EVENTINFO_ID", "=", taskId).orderBy("ID", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<TaskAppendix>();
	}

	// ---------------------------------------------------------------- 回复

	/**
	 * 别人发来的未读回复数
	 */
	public final int countReadReplies(long taskId) {
		// Replies written by this user are excluded.
		List<Reply> list = findReplies(Selector.from(Reply.class).where("EVENTINFO_ID", "=", taskId)
				.and("UNREAD", "=", 1).and("USER_ID", "<>", userId));
		return list.size();
	}

	/**
	 * 把任务和它的回复标为已读
	 */
	public final void markTaskRead(long taskId) {
		// Separate try blocks so a failed first update does not skip the second.
		try {
			userDb.execNonQuery(new SqlInfo("UPDATE EVENTREPLYMESSAGE SET UNREAD = 0 WHERE EVENTINFO_ID = ?", taskId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			userDb.execNonQuery(new SqlInfo("UPDATE EVENTINFO SET UNREADCOUNT = 0 WHERE SERVERID = ?", taskId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最新的一页回复，新的在前
	 */
	public final List<Reply> getLatestReplies(long taskId) {
		// EDT descending, cut to REPLY_PAGE rows.
		return page(findReplies(Selector.from(Reply.class).where("EVENTINFO_ID", "=", taskId)
				.orderBy("EDT", true)));
	}

	/**
	 * 早于 date 的一页回复，新的在前
	 */
	public final List<Reply> getRepliesBefore(long taskId, Date date) {
		return page(findReplies(Selector.from(Reply.class).where("EVENTINFO_ID", "=", taskId)
				.and("EDT", "<", date.getTime()).orderBy("EDT", true)));
	}

	/**
	 * 不早于 date 的回复，新的在前
	 */
	public final List<Reply> getRepliesAfter(long taskId, Date date) {
		// Not paged; every matching reply is returned.
		return findReplies(Selector.from(Reply.class).where("EVENTINFO_ID", "=", taskId)
				.and("EDT", ">=", date.getTime()).orderBy("EDT", true));
	}

	private List<Reply> findReplies(Selector selector) {
		List<Reply> list = null;
		try {
			list = userDb.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<Reply>();
	}

	private static List<Reply> page(List<Reply> list) {
		// The copy detaches the result from the full list. For example, 35 rows give the newest
		// 20.
		return list.size() > REPLY_PAGE ? new ArrayList<Reply>(list.subList(0, REPLY_PAGE)) : list;
	}

	// ---------------------------------------------------------------- 任务列表

	/**
	 * 我有效参与的任务（不含活动），task 的 ACTORTYPE 为我在其中的角色
	 */
	private List<TaskDBEntity> myTasks() {
		List<TaskDBEntity> tasks = new ArrayList<TaskDBEntity>();
		List<TaskActor> actors = findActors(Selector.from(TaskActor.class).where("USER_ID", "=", userId)
				.and("STATE", "=", 1));
		for (TaskActor actor : actors) {
			TaskDBEntity task = actor.getTask();
			// Only type 1 (tasks); activities are skipped.
			if (task != null && task.getType() == 1) {
				// The role is set on the in-memory entity only; it is not saved.
				task.setActorType(actor.getType());
				tasks.add(task);
			}
		}
		return tasks;
	}

	/** 任务所在的日子：开始时间，没有时用截止时间 */
	private static Date dayOf(TaskDBEntity task) {
		return task.getStartTime() != null ? task.getStartTime() : task.getOverdueTime();
	}

	/** 今天结束的时刻 */
	private static long endOfToday() {
		// Midnight at the start of tomorrow, local time. For example, a call at 15:30 gives 00:00
		// the next day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}

	private static boolean isMyJob(TaskDBEntity task) {
		// In progress, and this user is executor (2) or initiator and executor (4).
		return task.getState() == 1 && (task.getActorType() == 2 || task.getActorType() == 4);
	}

	/**
	 * 今天（及已过期、未定时间）要我执行的任务
	 */
	public final List<TaskDBEntity> getTodayTasks() {
		long end = endOfToday();
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		for (TaskDBEntity task : myTasks()) {
			Date day = dayOf(task);
			// There is no lower bound, so overdue tasks and tasks with no date are included.
			if (isMyJob(task) && (day == null || day.getTime() < end)) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * 今天以后要我执行的任务，按日期先后
	 */
	public final List<TaskDBEntity> getTomorrowTasks() {
		long end = endOfToday();
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		for (TaskDBEntity task : myTasks()) {
			Date day = dayOf(task);
			// Null days are excluded here, so the sort below cannot hit null.
			if (isMyJob(task) && day != null && day.getTime() >= end) {
				list.add(task);
			}
		}
		Collections.sort(list, new Comparator<TaskDBEntity>() {
			@Override
			public int compare(TaskDBEntity a, TaskDBEntity b) {
				return dayOf(a).compareTo(dayOf(b));
			}
		});
		return list;
	}

	/**
	 * 我发给别人、还没完成的任务：已处理的（状态 2）在前，新建的在前
	 */
	public final List<TaskDBEntity> getPendingTasks() {
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		for (TaskDBEntity task : myTasks()) {
			if (task.getActorType() == 1 && (task.getState() == 1 || task.getState() == 2)) {
				list.add(task);
			}
		}
		Collections.sort(list, new Comparator<TaskDBEntity>() {
			@Override
			public int compare(TaskDBEntity a, TaskDBEntity b) {
				if (a.getState() != b.getState()) {
					// State 2 sorts before state 1.
					return b.getState() - a.getState();
				}
				// The arguments are swapped so newer tasks come first.
				return compareCreated(b, a);
			}
		});
		return list;
	}

	/**
	 * 抄送给我、还没完成的任务，新建的在前
	 */
	public final List<TaskDBEntity> getTasksWithReplies() {
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		for (TaskDBEntity task : myTasks()) {
			if (task.getActorType() == 3 && (task.getState() == 1 || task.getState() == 2)) {
				list.add(task);
			}
		}
		Collections.sort(list, new Comparator<TaskDBEntity>() {
			@Override
			public int compare(TaskDBEntity a, TaskDBEntity b) {
				return compareCreated(b, a);
			}
		});
		return list;
	}

	/**
	 * 已结束的任务：已完成、已取消，以及我执行完、等待确认的
	 */
	public final List<TaskDBEntity> getUnfinishedTasks() {
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		for (TaskDBEntity task : myTasks()) {
			if (task.getState() == 0 || task.getState() == 3
					|| (task.getState() == 2 && task.getActorType() == 2)) {
				list.add(task);
			}
		}
		return list;
	}

	private static int compareCreated(TaskDBEntity a, TaskDBEntity b) {
		// A missing creation time counts as 0, so that task sorts last when newest is first.
		long ta = a.getCreatTime() == null ? 0 : a.getCreatTime().getTime();
		long tb = b.getCreatTime() == null ? 0 : b.getCreatTime().getTime();
		return ta < tb ? -1 : (ta == tb ? 0 : 1);
	}

	/**
	 * 今天的活动（日程），showTimeStr 为显示的时间
	 */
	public final List<TaskDBEntity> getTodaySchedule() {
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			cursor = userDb.execQuery(EventQueryBuilder.buildTodayEventSql(userId));
			// The query can return an event more than once. This keeps the first occurrence, in
			// cursor order.
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("SERVERID"));
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		for (Long id : ids) {
			TaskDBEntity event = getTask(id);
			// Events missing from EVENTINFO are skipped.
			if (event == null) {
				continue;
			}
			// All-day events, or events missing a start or end, show the all-day text.
			if (event.isAllDay() || event.getStartTime() == null || event.getEndTime() == null) {
				event.setShowTimeStr(context.getString(R.string.allday));
			} else {
				event.setShowTimeStr(DateUtils.formatHourMinute(event.getStartTime()) + "-"
						+ DateUtils.formatHourMinute(event.getEndTime()));
			}
			list.add(event);
		}
		return list;
	}

	/**
	 * 有未读回复的任务和活动数
	 */
	public final int countUnreadTasks() {
		int count = 0;
		List<TaskActor> actors = findActors(Selector.from(TaskActor.class).where("USER_ID", "=", userId)
				.and("STATE", "=", 1));
		for (TaskActor actor : actors) {
			// No type filter, so both tasks and activities are counted.
			if (actor.getTask() != null && actor.getTask().getUnreadCount() > 0) {
				count++;
			}
		}
		return count;
	}
}
