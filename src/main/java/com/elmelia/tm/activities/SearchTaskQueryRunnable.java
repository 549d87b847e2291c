package com.elmelia.tm.activities;

import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Searches the local database for the current user's active tasks whose title, remark, user name
 * or any active participant's friend name or note name contains the keyword.
 */
final class SearchTaskQueryRunnable implements Runnable {
	final SearchTaskActivity activity;
	private final String keyword;

	SearchTaskQueryRunnable(SearchTaskActivity paramSearchTaskActivity,
			String paramString) {
		this.activity = paramSearchTaskActivity;
		this.keyword = paramString;
	}

	@Override
	public final void run() {
		Cursor localCursor = null;
		try {
			// single quotes are doubled so the keyword stays inside the SQL string literal
			this.activity.key = ("'%" + String.valueOf(this.keyword).replace("'", "''") + "%'");
			final List<TaskDBEntity> localList = new ArrayList<TaskDBEntity>();
			// Only EVENTACTOR rows for this user with STATE 1 are joined, and ALARMTIME comes from
			// that row.
			String sql = "select  a.*,b.ALARMTIME from EVENTINFO as a INNER join EVENTACTOR as b on a.SERVERID=b.EVENTINFO_ID and  b.USER_ID="
					+ this.activity.sp.getLong("user_id", 0) + " and b.STATE=1 "
					+ "where    (CONTENT like " + this.activity.key + ")"
					+ " or (REMARK like " + this.activity.key + ")"
					+ " or (USER_NAME like " + this.activity.key + ")"
					+ " or exists( select 1 from EVENTACTOR as et "
					+ "    left join FRIEND as c on et.USER_ID=c.SERVERID and et.STATE=1 "
					+ "  where et.EVENTINFO_ID=b.EVENTINFO_ID and ((c.Name like "
					+ this.activity.key + ")or (c.notename like " + this.activity.key
					+ ")))";
			localCursor = this.activity.dbUtils
					.execQuery(sql);
			// Each row becomes one TaskDBEntity. When rows run out, the whole list replaces
			// taskList at once on the main thread and message 272 is sent.
			while (true) {
				if (!localCursor.moveToNext()) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message message;
							activity.taskList.clear();
							activity.taskList.addAll(localList);
							message = activity.mHandler.obtainMessage();
							message.arg1 = activity.taskList.size();
							message.what = 272;
							activity.mHandler.sendMessage(message);
						}
					});
					return;
				}

				TaskDBEntity localTaskDBEntity = new TaskDBEntity();

				long taskID = localCursor.getLong(localCursor
						.getColumnIndex("SERVERID"));
				localTaskDBEntity.setTaskID(taskID);
				// An alarm column that cannot be read is logged and skipped, so the row is still
				// added without an alarm point.
				try {
					int rPoint = localCursor.getInt(localCursor
							.getColumnIndex("ALARMTIME"));
					localTaskDBEntity
							.setAlarmPoint((byte) rPoint);
				} catch (Exception ex) {
					Log.e("TaskDBHandler", "getInDB:" + ex.getMessage());
				}

				int revState = localCursor.getInt(localCursor
						.getColumnIndex("STATE"));
				localTaskDBEntity.setState(revState);

				long revFinishTime = localCursor.getLong(localCursor
						.getColumnIndex("REVCOMPLETEDDATETIME"));
				// Zero or negative timestamps mean not set, and the matching date stays unset.
				if (revFinishTime > 0)
					localTaskDBEntity.setRevFinishTime(new Date(
							revFinishTime));

				String content = localCursor.getString(localCursor
						.getColumnIndex("REMARK"));
				localTaskDBEntity.setContent(content);

				int type = localCursor.getInt(localCursor
						.getColumnIndex("EVENTTYPE"));
				localTaskDBEntity.setType(type);

				String headUrl = localCursor.getString(localCursor
						.getColumnIndex("HEADICON"));
				localTaskDBEntity.setmHeadIcon(headUrl);

				int level = localCursor.getInt(localCursor
						.getColumnIndex("EVENTLEVELTYPE"));
				localTaskDBEntity.setLevel(level);

				boolean isEnable = false;
				int enableValue = localCursor.getInt(localCursor
						.getColumnIndex("ISENABLE"));
				if (enableValue > 0)
					isEnable = true;
				localTaskDBEntity.setEnable(isEnable);

				long createrID = localCursor.getLong(localCursor
						.getColumnIndex("USERI_ID"));
				if (createrID > 0) {
					Friend localUser = new Friend();
					localUser.setUserID(createrID);
					localTaskDBEntity.setUser(localUser);
				}

				String title = localCursor.getString(localCursor
						.getColumnIndex("CONTENT"));
				localTaskDBEntity.setTitle(title);

				long starttime = localCursor.getLong(localCursor
						.getColumnIndex("STARTDATETIME"));
				if (starttime > 0)
					localTaskDBEntity.setStartTime(new Date(starttime));
				Log.i("TaskDBHandler", "StartTime:" + starttime);

				long endtime = localCursor.getLong(localCursor
						.getColumnIndex("COMPLETEDDATETIME"));
				if (endtime > 0)
					localTaskDBEntity.setFinishTime(new Date(endtime));

				int repeatType = localCursor.getInt(localCursor
						.getColumnIndex("REPEATTYPE"));
				localTaskDBEntity.setRepeatType(repeatType);

				int actorType = localCursor.getInt(localCursor
						.getColumnIndex("ACTORTYPE"));
				localTaskDBEntity.setActorType(actorType);

				int count = localCursor.getInt(localCursor
						.getColumnIndex("UNREADCOUNT"));
				localTaskDBEntity.setUnreadCount(count);

				boolean isMyself = false;
				int mslValue = localCursor.getInt(localCursor
						.getColumnIndex("ISMYSELF"));
				if (mslValue > 0)
					isMyself = true;
				localTaskDBEntity.setMyself(isMyself);

				long overdueTime = localCursor.getLong(localCursor
						.getColumnIndex("DEADTIME"));
				if (overdueTime > 0)
					localTaskDBEntity.setOverdueTime(new Date(
							overdueTime));

				// A positive EDT overrides the DEADTIME value set just above.
				overdueTime = localCursor.getLong(localCursor
						.getColumnIndex("EDT"));
				if (overdueTime > 0)
					localTaskDBEntity.setOverdueTime(new Date(
							overdueTime));

				long revuID = localCursor.getLong(localCursor
						.getColumnIndex("REVUSERI_ID"));

				long createTime = localCursor.getLong(localCursor
						.getColumnIndex("CREATEDATETIME"));
				if (createTime > 0)
					localTaskDBEntity.setCreatTime(new Date(
							createTime));
				String revName = localCursor.getString(localCursor
						.getColumnIndex("USER_NAME"));
				Friend revUser = new Friend();
				revUser.setUserID(revuID);
				revUser.setName(revName);
				localTaskDBEntity.setRevuser(revUser);

				boolean isAllDay = false;
				int adValue = localCursor.getInt(localCursor
						.getColumnIndex("ISALLDAY"));
				if (adValue > 0)
					isAllDay = true;
				localTaskDBEntity.setAllDay(isAllDay);

				long updateTime = localCursor.getLong(localCursor
						.getColumnIndex("UPDATEDETAILTIME"));
				// UPDATEDETAILTIME is read as milliseconds before it becomes a Date.
				if (updateTime > 0)
					localTaskDBEntity.setUpdateTime(new Date(updateTime));

				long edt = localCursor.getLong(localCursor
						.getColumnIndex("ENDDATETIME"));
				if (edt > 0)
					localTaskDBEntity.setEndTime(new Date(edt));
				localList.add(localTaskDBEntity);

			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			// The cursor is closed on every path, including errors.
			if (localCursor != null)
				localCursor.close();
		}
	}
}
