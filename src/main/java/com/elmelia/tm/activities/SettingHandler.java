/*
 * Reacts to numbered messages for SettingActivity on its looper. Message 123 saves the calendars
 * from a sync reply, reloads the default calendar and then sends 125, which shows the name and
 * stores it. Message 124 restores the stored default name after a failed send. Messages 272 and
 * 1200 persist the user entity, and 1200 also broadcasts a calendar-update action. Message 1000
 * shows an error code.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.JsonUtils;

final class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 120:
            // msg.obj must be an Integer here; the new week start is set on the user entity and
            // then uploaded.
            int i = (Integer) msg.obj;
            Log.i("SettingActivity", "startWeek:" + i + "====1--周一");
            this.activity.userDBEntity.setWeekStart(i);
            new UserHttp(this.activity).uploadSettings(
                    this.activity.userDBEntity, this.activity.handler, false, 0);
            return;
        case 123:
            String str = (String) msg.obj;
            // A null or empty reply skips saving, but the default calendar is still reloaded from
            // the database and reported as changed.
            if ((str != null) && (str.length() > 0)) {
                CalendarDbUtils.saveManagerCalendars(
                        JsonUtils.parseManagerCalendars(str, this.activity.userId),
                        this.activity.dbUtils, this.activity.userId);
            }
            try {
                // The default is the first TaskCalendar row for this user with IsDefault 1. It is
                // stored on the user entity and saved through UserDao before 125 is sent, so the
                // label changes only after the save succeeds.
                TaskCalendar calendar = (TaskCalendar) this.activity.dbUtils
                        .findFirst(Selector
                                .from(TaskCalendar.class)
								.where("USER_ID",
										"=", this.activity.userId)
                                .and("IsDefault", "=",
										1));
                this.activity.userDBEntity
                        .setmDefaultCalendar(calendar);
                new UserDao(this.activity,
                        this.activity.userId)
                        .saveLoginUser(this.activity.userDBEntity);
                Toast.makeText(this.activity, "修改默认日历成功",
						Toast.LENGTH_SHORT).show();
                this.activity.handler.sendEmptyMessage(125);
                return;
            } catch (DbException e) {
                Toast.makeText(this.activity, "修改默认日历失败",
						Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
        case 124:
            Toast.makeText(this.activity,
                    R.string.net_error_unconnect, Toast.LENGTH_SHORT)
                    .show();
            // Replaces the name that CalendarSelectListener set before sending with the default
            // name read for this user.
            this.activity.calendarName = this.activity
                    .getDefaultCalendarName(this.activity.userId);
            this.activity.defaultCalendar.setText(this.activity.calendarName);
            return;
        case 272:
            new UserDao(this.activity,
                    this.activity.userId).saveLoginUser(this.activity.userDBEntity);
            return;
        case 1200:
            new UserDao(this.activity,
                    this.activity.userId).saveLoginUser(this.activity.userDBEntity);
            Toast.makeText(this.activity, "一周开始时间修改成功",
					Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction("com.elmelia.tm.update.calendar");
			this.activity.sendBroadcast(intent);
            return;
        case 1000:
            // msg.obj must be an Integer; a code of 0 or less shows nothing.
            int j = (Integer) msg.obj;
            if (j > 0) {
                new ErrorCodeUtil(this.activity)
                        .showError(j);
                return;
            }
            break;
        case 125:
            // calendarName must already hold the new name, which CalendarSelectListener set when
            // the calendar was picked.
            this.activity.defaultCalendar.setText(this.activity.calendarName);
            this.activity.sp.edit()
                    .putString("default_calendar_name", this.activity.calendarName)
                    .commit();
            return;
        default:
            return;
        }
    }
}
