/*
 * Runs a keyword search over the local task database and turns each matching row into a
 * TaskDBEntity. It stores the LIKE pattern on the activity and joins EVENTINFO with the current
 * user's EVENTACTOR rows. Rows are collected in a local list that only the posted UI-thread
 * Runnable touches. After all rows are read, message 272 with the count in arg1 goes to mHandler.
 * If anything throws, the exception is printed and nothing is posted, so taskList keeps its
 * earlier results. The finally block closes the cursor in every case.
 */
package com.elmelia.tm.activities;

import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SearchTaskQueryRunnable implements Runnable {
	final SearchTaskActivity activity;
	private final String keyword;

	SearchTaskQueryRunnable(SearchTaskActivity activity,
			String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		Cursor cursor = null;
		try {
			// single quotes are doubled so the keyword stays inside the SQL string literal
			this.activity.key = ("'%" + String.valueOf(this.keyword).replace("'", "''") + "%'");
			final List<TaskDBEntity> tasks = new ArrayList<TaskDBEntity>();
			// The keyword becomes a LIKE pattern that matches it anywhere: "ab" gives '%ab%',
			// "o'k" gives '%o''k%', and a null keyword becomes the text "null". A row matches when
			// CONTENT, REMARK or USER_NAME contains the keyword, or when any actor of the task
			// with STATE 1 has a friend name or note name containing it. The join keeps only tasks
			// in which the "user_id" preference user (0 if unset) is an actor with STATE 1.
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
			cursor = this.activity.dbUtils
					.execQuery(sql);
			// Each row becomes one TaskDBEntity. When rows run out, the whole list replaces
			// taskList at once on the main thread and message 272 is sent.
			while (true) {
				if (!cursor.moveToNext()) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message message;
							activity.taskList.clear();
							activity.taskList.addAll(tasks);
							message = activity.mHandler.obtainMessage();
							message.arg1 = activity.taskList.size();
							message.what = 272;
							activity.mHandler.sendMessage(message);
						}
					});
					return;
				}

				TaskDBEntity task = new TaskDBEntity();

				long taskID = cursor.getLong(cursor
						.getColumnIndex("SERVERID"));
				task.setTaskID(taskID);
				// The try lets a row whose ALARMTIME can't be read still be added. The int is cast
				// to byte, which keeps only its low 8 bits, so 300 becomes 44.
				try {
					int rPoint = cursor.getInt(cursor
							.getColumnIndex("ALARMTIME"));
					task
							.setAlarmPoint((byte) rPoint);
				} catch (Exception ex) {
					Log.e("TaskDBHandler", "getInDB:" + ex.getMessage());
				}

				int revState = cursor.getInt(cursor
						.getColumnIndex("STATE"));
				task.setState(revState);

				long revFinishTime = cursor.getLong(cursor
						.getColumnIndex("REVCOMPLETEDDATETIME"));
				// This date and those below are set only for values above 0; a value of 0 leaves
				// the field unset.
				if (revFinishTime > 0)
					task.setRevFinishTime(new Date(
							revFinishTime));

				String content = cursor.getString(cursor
						.getColumnIndex("REMARK"));
				task.setContent(content);

				int type = cursor.getInt(cursor
						.getColumnIndex("EVENTTYPE"));
				task.setType(type);

				String headUrl = cursor.getString(cursor
						.getColumnIndex("HEADICON"));
				task.setmHeadIcon(headUrl);

				int level = cursor.getInt(cursor
						.getColumnIndex("EVENTLEVELTYPE"));
				task.setLevel(level);

				boolean isEnable = false;
				int enableValue = cursor.getInt(cursor
						.getColumnIndex("ISENABLE"));
				if (enableValue > 0)
					isEnable = true;
				task.setEnable(isEnable);

				// The creator Friend is attached only for an ID above 0, while the receiving user
				// built below is always attached, even with ID 0.
				long createrID = cursor.getLong(cursor
						.getColumnIndex("USERI_ID"));
				if (createrID > 0) {
					Friend creator = new Friend();
					creator.setUserID(createrID);
					task.setUser(creator);
				}

				String title = cursor.getString(cursor
						.getColumnIndex("CONTENT"));
				task.setTitle(title);

				long starttime = cursor.getLong(cursor
						.getColumnIndex("STARTDATETIME"));
				if (starttime > 0)
					task.setStartTime(new Date(starttime));
				Log.i("TaskDBHandler", "StartTime:" + starttime);

				long endtime = cursor.getLong(cursor
						.getColumnIndex("COMPLETEDDATETIME"));
				if (endtime > 0)
					task.setFinishTime(new Date(endtime));

				int repeatType = cursor.getInt(cursor
						.getColumnIndex("REPEATTYPE"));
				task.setRepeatType(repeatType);

				int actorType = cursor.getInt(cursor
						.getColumnIndex("ACTORTYPE"));
				task.setActorType(actorType);

				int count = cursor.getInt(cursor
						.getColumnIndex("UNREADCOUNT"));
				task.setUnreadCount(count);

				boolean isMyself = false;
				int mslValue = cursor.getInt(cursor
						.getColumnIndex("ISMYSELF"));
				if (mslValue > 0)
					isMyself = true;
				task.setMyself(isMyself);

				long overdueTime = cursor.getLong(cursor
						.getColumnIndex("DEADTIME"));
				// DEADTIME is applied first and EDT second, so when both are above 0 the EDT value
				// is the one kept.
				if (overdueTime > 0)
					task.setOverdueTime(new Date(
							overdueTime));

				overdueTime = cursor.getLong(cursor
						.getColumnIndex("EDT"));
				if (overdueTime > 0)
					task.setOverdueTime(new Date(
							overdueTime));

				// revuID is read here but used only later, when the receiving user is built after
				// CREATEDATETIME.
				long revuID = cursor.getLong(cursor
						.getColumnIndex("REVUSERI_ID"));

				long createTime = cursor.getLong(cursor
						.getColumnIndex("CREATEDATETIME"));
				if (createTime > 0)
					task.setCreatTime(new Date(
							createTime));
				String revName = cursor.getString(cursor
						.getColumnIndex("USER_NAME"));
				Friend revUser = new Friend();
				revUser.setUserID(revuID);
				revUser.setName(revName);
				task.setRevuser(revUser);

				boolean isAllDay = false;
				int adValue = cursor.getInt(cursor
						.getColumnIndex("ISALLDAY"));
				if (adValue > 0)
					isAllDay = true;
				task.setAllDay(isAllDay);

				long updateTime = cursor.getLong(cursor
						.getColumnIndex("UPDATEDETAILTIME"));
				// UPDATEDETAILTIME is read as milliseconds before it becomes a Date.
				if (updateTime > 0)
					task.setUpdateTime(new Date(updateTime));

				long edt = cursor.getLong(cursor
						.getColumnIndex("ENDDATETIME"));
				if (edt > 0)
					task.setEndTime(new Date(edt));
				tasks.add(task);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
