/*
 * Handles messages posted back to the add-calendar screen. Message 1 carries a JSON calendar
 * string from creating a calendar, message 102 signals a rename of an existing calendar, and
 * message 200 reports a network failure. Both database cases use the activity's dbUtils and, when
 * they finish the screen, first set result -1 (RESULT_OK) so the caller sees success. The owner
 * attached to a calendar is built from the activity's userId, either as the matching local Friend
 * row or as a new Friend holding only that id.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.JsonUtils;

final class AddCalendarHandler extends Handler {
    AddCalendarHandler(AddCalendarActivity addCalendarActivity) {
        super();
        this.activity = addCalendarActivity;
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            // For message 1 the activity is finished with result -1 even when obj is null, parsing
            // yields null, or the save throws; only the log line differs between these cases.
            case 1:
                String obj = (String) m.obj;
                if (obj != null) {
                    TaskCalendar calendar = JsonUtils.parseCalendar(obj);
                    if (calendar != null) {
                        try {
                            // A calendar parsed without an owner gets the current user, so the
                            // saved row always has one.
                            if (calendar.getUser() == null) {
                                Object findFirst = activity.dbUtils.findFirst(Selector.from(Friend.class).where("SERVERID", "=", Long.valueOf(activity.userId)));
                                if (findFirst != null) {
                                    calendar.setUser((Friend) findFirst);
                                } else {
                                    Friend friend = new Friend();
                                    friend.setUserID(activity.userId);
                                    calendar.setUser(friend);
                                }
                            }
                            activity.dbUtils.save(calendar);
                            Log.e("AddCalendarActivity", "\u6570\u636e\u5b58\u50a8\u6210\u529f\uff01");
                        } catch (DbException dbe) {
                            Log.e("AddCalendarActivity", "\u6570\u636e\u5b58\u50a8\u5931\u8d25");
                            dbe.printStackTrace();
                        }
                    }
                } else {
                    Log.e("AddCalendarActivity", "Handler \u4f20\u9012\u7684\u6570\u636e\u4e3a\u7a7a\uff01");
                }
                activity.setResult(-1);
                activity.finish();
                return;
            case 102:
                try {
                    // The local calendar is looked up by its server id. When none is found, the
                    // method returns without saving, showing a toast or finishing.
                    Object calendarRecord = activity.dbUtils.findFirst(Selector.from(TaskCalendar.class).where("SERVERID", "=", Long.valueOf(activity.calendarID)));
                    Friend friends = new Friend();
                    friends.setUserID(activity.userId);
                    if (calendarRecord != null) {
                        ((TaskCalendar) calendarRecord).setName(activity.calendarName);
                        ((TaskCalendar) calendarRecord).setUser(friends);
                        // saveOrUpdate writes the new name and owner onto the existing row instead
                        // of inserting a second calendar.
                        activity.dbUtils.saveOrUpdate(calendarRecord);
                        Log.e("AddCalendarActivity", "\u6570\u636e\u5b58\u50a8\u6210\u529f\uff01");
                        Toast.makeText(activity.getApplicationContext(), "\u65e5\u5386\u540d\u79f0\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
                        activity.setResult(-1);
                        activity.finish();
                        return;
                    }
                    return;
                } catch (DbException dbe) {
                    Log.e("AddCalendarActivity", "\u6570\u636e\u5b58\u50a8\u5931\u8d25");
                    dbe.printStackTrace();
                    return;
                }
            // A network failure only shows a toast and leaves the screen open.
            case 200:
                Toast.makeText(activity, R.string.net_error_unconnect, Toast.LENGTH_SHORT).show();
                return;

        }
    }

    private final AddCalendarActivity activity;
}
