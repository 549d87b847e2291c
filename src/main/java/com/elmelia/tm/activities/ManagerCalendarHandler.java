/*
 * Message handler for the calendar management screen, switching on what. Codes 120 and 130 carry a
 * JSON string that is parsed into calendar entities and saved to the database, then a 110 is
 * queued, which reloads the list from the database and rebuilds the adapter. Code 150, which
 * ManagerCalendarReceiver sends after a successful share deletion, removes the share at
 * removePosition and removeSposition from both the database state and the list. Code 160 applies
 * the activity's flag as a calendar's show state, and 200 shows a network-error toast.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.ManagerCalendarAdapter;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

final class ManagerCalendarHandler extends Handler {
	final ManagerCalendarActivity activity;

	ManagerCalendarHandler(ManagerCalendarActivity managerCalendarActivity) {
		activity = managerCalendarActivity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 120:
		case 130:
			List<ManagerCalendarEntity> list = JsonUtils.parseManagerCalendars(
					(String) msg.obj, activity.userId);
			// A null or empty parse result saves nothing and queues no refresh.
			if (list != null && list.size() > 0) {
				CalendarDbUtils.saveManagerCalendars(list, activity.dbUtils,
						activity.userId);
				// The refresh runs as a separate message after this one returns.
				activity.handler.sendEmptyMessage(110);
			}
			break;
		case 110:// 刷新界面
			Log.i("ManagerCalendarActivity", "refresh");
			activity.entitiesList = activity.getTaskInDB();
			// Each refresh builds a new adapter, so the activity is set again as its listener
			// every time.
			activity.adapter = new ManagerCalendarAdapter(activity,
					activity.entitiesList);
			activity.adapter.setListener(activity);
			activity.mListView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			break;
		case 150:// 删除日历分享人
			String flag = (String) msg.obj;
			if (flag.equals("delete")) {
				// Both indexes are checked only against the list sizes. An outer index at or past
				// the end does nothing, and an inner one logs a failure.
				if (activity.entitiesList != null
						&& activity.entitiesList.size() > activity.removePosition) {
					ManagerCalendarEntity entity = activity.entitiesList
							.get(activity.removePosition);
					if (entity.getManagerShareList().size() > activity.removeSposition) {
						CalendarShare share = entity.getManagerShareList().get(
								activity.removeSposition);
						if (share != null) {
							CalendarShare tempShare;
							try {
								// The stored share row is looked up by calendar ID and friend user
								// ID, then saved with state 0 and, when present, the entity's EDT.
								tempShare = activity.dbUtils
										.findFirst(Selector
												.from(CalendarShare.class)
												.where("CALENDAR_ID", "=",
														share.getCalendar()
																.getCalendarID())
												.and("USER_ID", "=",
														share.getFriend()
																.getUserID()));
								if (tempShare != null) {
									tempShare.setState(0);
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									if (entity.getEDT() != null) {
										// EDT is held as text in the pattern above. A parse
										// failure jumps to the catch, which also skips the list
										// removal below.
										tempShare.setEDT(sdf.parse(entity
												.getEDT()));
									}
									activity.dbUtils.update(tempShare);
								}
								// The in-memory share is removed even when no database row
								// matched.
								entity.getManagerShareList().remove(
										activity.removeSposition);
								// Once the last share is gone, the entity's cancel and show flags
								// are both cleared.
								if (entity.getManagerShareList().size() == 0) {
									entity.setCancle(false);
									entity.setShow(false);
									Log.i("ManagerCalendarActivity",
											"entitiesList is null");
								}
								activity.adapter.notifyDataSetChanged();
							} catch (DbException | ParseException e) {
								Log.e("ManagerCalendarActivity",
										"Erro:" + e.getMessage());
								e.printStackTrace();
							}
						}
						// This toast is shown for every in-range share index, whatever the lookup
						// or update above did.
						Toast.makeText(activity.getApplicationContext(),
								"删除分享人成功", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("ManagerCalendarActivity", "删除失败");
					}
				}
			}
			break;
		case 160:// 修改状态成功
			if (activity.entitiesList != null
					&& activity.entitiesList.size() > activity.showPosition) {
				ManagerCalendarEntity entity = activity.entitiesList
						.get(activity.showPosition);
				// The in-memory flag is set before the database step, so the list shows the new
				// state even if the update throws.
				entity.getTaskCalendar().setIsShow(activity.flag);
				TaskCalendar taskCal;
				try {
					// TaskCalendar rows are matched by SERVERID against the entity's calendar ID.
					taskCal = activity.dbUtils.findFirst(Selector.from(
							TaskCalendar.class).where(
							"SERVERID",
							"=",
							entity.getTaskCalendar().getCalendarID()));
					if (taskCal != null) {
						// A stored calendar with no user gets one before the update. That is the
						// Friend row for activity.userId, or a new Friend holding only that ID.
						if (taskCal.getUser() == null) {
							Friend friend = activity.dbUtils.findById(
									Friend.class, activity.userId);
							if (friend == null) {
								friend = new Friend();
								friend.setUserID(activity.userId);
							}
							taskCal.setUser(friend);
						}
						taskCal.setIsShow(activity.flag);
						activity.dbUtils.update(taskCal);
					}
				} catch (DbException e) {
					e.printStackTrace();
					Log.e("ManagerCalendarActivity", "Erro103:" + e.getMessage());
				}
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 200:
			// ManagerCalendarSendTask sends 200 when a packet send throws.
			Toast.makeText(activity, R.string.net_error_unconnect,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
