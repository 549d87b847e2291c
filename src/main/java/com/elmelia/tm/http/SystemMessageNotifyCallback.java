/*
 * Saves the system messages from a reply and alerts the user about those that need it. A message
 * triggers an alert when it is new with state 4. It also triggers one when it already exists
 * locally, has state 4, and carries an edt later than the stored copy. In the foreground the alert
 * is in-app; otherwise it is a notification that opens SystemMessageActivity. Each message is
 * saved after its check, the cursor advances only if every save succeeded, and the
 * system-message-list broadcast is sent in either case.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.activities.SystemMessageActivity;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.NotificationAlerter;

import java.util.List;

final class SystemMessageNotifyCallback implements HttpCallback {
    final FriendHttp friendHttp;

    SystemMessageNotifyCallback(FriendHttp friendHttp) {
        this.friendHttp = friendHttp;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info != null && !TextUtils.isEmpty(info.result)) {
            ListResponse<SysMessage> res = JsonUtils.parseSysMessages(info.result);
            if (res == null || res.getCode() == 0 || res.getData().size() == 0) {

            } else {
                List<SysMessage> msgs = res.getData();
                // This starts true and is cleared by any DbException, whether from a single save
                // or from the existence and lookup checks.
                boolean allSaved = true;
                try {
                    for (SysMessage msg : msgs) {
                        // existsSysMessage is called before the save below, so it reflects what
                        // was stored before this reply arrived.
                        if (!friendHttp.existsSysMessage(msg) && msg.getState() == 4) {
                            if (AppUtils.isAppInForeground(friendHttp.context)) {
                                new NotificationAlerter(friendHttp.context, friendHttp.userId).alert();
                            } else {
                                String title = FriendHttp.getSysMessageTitle(msg);
                                // The notification body is empty; only the title built from the
                                // message is shown.
                                String content = "";
                                new NotificationAlerter(friendHttp.context, friendHttp.userId).notifyUser(title, content,
                                    SystemMessageActivity.class);
                            }
                        } else {
                            if (friendHttp.existsSysMessage(msg)) {
                                SysMessage oldMsg = friendHttp.getSysMessage(msg.getId());
                                // Only a strictly later edit time causes a new alert; an equal
                                // edt, such as the same message fetched twice, stays silent.
                                if (msg.getEdt().after(oldMsg.getEdt())) {
                                    if (msg.getState() == 4) {
                                        if (AppUtils.isAppInForeground(friendHttp.context)) {
                                            new NotificationAlerter(friendHttp.context, friendHttp.userId).alert();
                                        } else {
                                            String title = FriendHttp.getSysMessageTitle(msg);
                                            String content = "";
                                            new NotificationAlerter(friendHttp.context, friendHttp.userId).notifyUser(title, content,
                                                SystemMessageActivity.class);
                                        }
                                    }
                                }
                            }
                        }
                        // Each message is saved after its alert check. A DbException on one
                        // message does not stop the loop for the later messages.
                        try {
                            friendHttp.db.saveOrUpdate(msg);
                        } catch (DbException e) {
                            allSaved = false;
                            e.printStackTrace();
                        }
                    }
                } catch (DbException e) {
                    // A DbException from the existence check or getSysMessage ends the loop here,
                    // so the messages after it are neither checked nor saved.
                    allSaved = false;
                    e.printStackTrace();
                }
                // The cursor is saved only when every message was stored, so messages that
                // failed are fetched again.
                if (allSaved) {
                    friendHttp.timeStore.saveSysMessageUpdateDate(res.getCursor());
                }
                Intent intent = new Intent();
                intent.setAction("com.hampoo.init.system.message.list");
                friendHttp.context.sendBroadcast(intent);
            }
        }
    }
}
