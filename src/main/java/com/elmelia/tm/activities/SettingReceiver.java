/*
 * Handles broadcasts for SettingActivity. A default-calendar result with result_code 1 starts a
 * calendar sync from the last recorded update time, and the reply reaches the activity's handler
 * as message 123; any other code sends message 127. A network-error broadcast shows a toast and
 * restores the stored default calendar name. Other actions are ignored.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.DataUpdateObject;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.utils.CalendarDbUtils;

import java.util.Date;

final class SettingReceiver extends BroadcastReceiver {
    final SettingActivity activity;

    SettingReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        Log.i("SettingActivity", "Action:" + str);
        if (str.equals("com.elmelia.tm.defaultcalendar.result")) {
            // A missing result_code reads as 0 and so leads to message 127.
            if (intent.getShortExtra("result_code",  (short)0) == 1) {
                CalendarHttp calendarHttp = new CalendarHttp(this.activity);
                DataUpdateObject dataUpdateObject = CalendarDbUtils
                        .getDataUpdateObject(this.activity.userId,this.activity.dbUtils);
                // When no update record is stored, a new one is created with the current time, so
                // the sync starts from now.
                if (dataUpdateObject == null) {
                    dataUpdateObject = new DataUpdateObject();
                    dataUpdateObject.setUserID(this.activity.userId);
                    dataUpdateObject.setUpdateCalendarTime(new Date(System
                            .currentTimeMillis()));
                }
                calendarHttp.syncCalendar(
                        dataUpdateObject.getUpdateCalendarTime(),
                        this.activity.userId, this.activity.handler, 123);
                return;
            }
            this.activity.handler.sendEmptyMessage(127);
            return;
        }

        if (str.equals("com.elmelia.tm.net.error")) {
            Toast.makeText(this.activity, R.string.net_error_unconnect,
					Toast.LENGTH_SHORT).show();
            activity.calendarName = activity
                    .getDefaultCalendarName(this.activity.userId);
            activity.defaultCalendar.setText(activity.calendarName);
        }
    }
}
