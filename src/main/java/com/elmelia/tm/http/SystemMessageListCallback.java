/*
 * Processes the reply to a system message fetch. Messages are saved with saveOrUpdateAll, the
 * reply cursor is stored as the system message update date, and a system-message-list broadcast is
 * sent. Replies that are empty, fail to parse, carry code 0 or hold an empty list change nothing.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.AppLog;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class SystemMessageListCallback implements HttpCallback {
    final FriendHttp friendHttp;
    private final FriendHttp.FriendCallback listener;

    SystemMessageListCallback(FriendHttp friendHttp) {
        this.friendHttp = friendHttp;
        this.listener = null;
    }

    @Override
    public void onStart() {
        if (listener != null) {
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (listener != null) {
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info != null && !TextUtils.isEmpty(info.result)) {
            ListResponse<SysMessage> res = JsonUtils.parseSysMessages(info.result);
            // Code 0 or an empty list ends here; any other code with messages goes on to be saved.
            if (res == null || res.getCode() == 0 || res.getData().size() == 0) {
                if (listener != null) {
                }
            } else {
                AppLog.info("====FriendTask====", "modeEDT:" + res.getCursor() + "===>" + info.result);
                List<SysMessage> msgs = res.getData();
                try {
                    // A DbException skips the cursor line but not the broadcast below.
                    friendHttp.db.saveOrUpdateAll(msgs);
                    // The cursor moves forward only when the messages were saved.
                    friendHttp.timeStore.saveSysMessageUpdateDate(res.getCursor());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("com.hampoo.init.system.message.list");
                friendHttp.context.sendBroadcast(intent);
                if (listener != null) {
                }
            }
        } else {
            if (listener != null) {
            }
        }
    }
}
