/*
 * Handles the reply to a calendar event sync request. On success the JSON is parsed into tasks
 * through TaskJsonParser, the returned time is stored as the event update time for userId, and a
 * broadcast announces the sync. A failure is only logged, so nothing is saved and nothing is
 * broadcast.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.utils.CalendarDbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CalendarEventSyncCallback implements HttpCallback {
    final CalendarHttp calendarHttp;
    private final long userId;
    private final String action;

    CalendarEventSyncCallback(CalendarHttp calendarHttp, long userId, String action) {
        this.calendarHttp = calendarHttp;
        this.userId = userId;
        this.action = action;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("CalendarHttpHandle", "EventSyncInfo Erro:" + msg);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String json = info.result;
        Log.i("onSuccess", json);
        TaskJsonParser taskParser = new TaskJsonParser(calendarHttp.context, calendarHttp.userId);
        // The third argument is true only when the synced user is the owning CalendarHttp's user.
        // The last argument is true when the action was the single-event sync action.
        Date tasks = taskParser.parseTaskList(calendarHttp.userId, json, (userId == calendarHttp.userId),
            new ArrayList(), action.equals("com.elmelia.tm.sync.calendar.event.info.single"));
        CalendarDbUtils.saveUpdateTime(tasks, CalendarDbUtils.UpdateType.EVENT_UPDATE, calendarHttp.db, userId);

        Intent intent = new Intent();
        // The init-by-user action is answered with the all-events broadcast; any other action gets
        // the single-event broadcast.
        if(action.equals("init.calendar.event.info.by.userid")) {
            intent.setAction("com.elmelia.tm.sync.calendar.event.info.all");
        } else {
            intent.setAction("com.elmelia.tm.sync.calendar.event.info.single");
        }
        calendarHttp.context.sendBroadcast(intent);
    }
}
