/*
 * Handles the reply to a calendar list sync. The JSON is parsed into ManagerCalendarEntity objects
 * for the owning CalendarHttp's user, and these are saved to its database. With syncType 1 it then
 * starts an event sync for each friend that filterOtherFriends returns, each with the init-by-user
 * action. Any other syncType only broadcasts that calendar info changed. A failed request is only
 * logged.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class CalendarSyncCallback implements HttpCallback {
    final CalendarHttp calendarHttp;
    private final int syncType;

    CalendarSyncCallback(CalendarHttp calendarHttp, int syncType) {
        this.calendarHttp = calendarHttp;
        this.syncType = syncType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("CalendarHttpHandle", "CalendarSyncInfo Erro:" + msg);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String json = info.result;
        Log.i("onSuccessCalendarSync", json);
        List<ManagerCalendarEntity> calendars = JsonUtils.parseManagerCalendars(json, calendarHttp.userId);
        // A null or empty list leaves the database untouched and sends neither event syncs nor a
        // broadcast.
        if (calendars != null && calendars.size() > 0) {
            CalendarDbUtils.saveManagerCalendars(calendars, calendarHttp.db, calendarHttp.userId);
            
            if (syncType == 1) {
                List<Friend> friends = calendarHttp.filterOtherFriends(calendars);
                if (friends != null && friends.size() > 0) {
                    for (Friend friend : friends) {
                        // One request is sent per friend; none are sent when the filter yields
                        // null or an empty list.
                        calendarHttp.initShareEvents(friend.getUserID(), "init.calendar.event.info.by.userid");
                    }        
                }
            } else {//只更新手机数据库中的日历信息
                Intent intent = new Intent();
                intent.setAction("com.elmelia.tm.sync.calendar.info");
                calendarHttp.context.sendBroadcast(intent);
            }
        }
    }
}
