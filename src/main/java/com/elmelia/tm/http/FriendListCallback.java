/*
 * Processes the reply to a friend list fetch. A usable reply is parsed into Friend rows and saved
 * with saveOrUpdateAll, the returned cursor is stored as the friend update date, and a friend-list
 * broadcast is sent. Replies that are empty, fail to parse, carry code 0 or contain no friends
 * change nothing. The startTime given at construction is only logged when the request starts.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.AppLog;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class FriendListCallback implements HttpCallback {
    final FriendHttp friendHttp;
    private final String startTime;
    private final FriendHttp.FriendCallback listener;

    FriendListCallback(FriendHttp friendHttp, String startTime) {
        this.friendHttp = friendHttp;
        this.startTime = startTime;
        this.listener = null;
    }

    @Override
    public void onStart() {
        AppLog.info("====FriendTask====", "StartTime:" + startTime);
        if (listener != null) {
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        AppLog.debug("====FriendTask====", "onFailure." + "arg1=" + msg);
        if (listener != null) {
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info != null && !TextUtils.isEmpty(info.result)) {
            ListResponse<Friend> res = JsonUtils.parseFriendList(info.result);
            // Code 0 counts as a failed reply; any other code with a non-empty data list goes on
            // to be saved.
            if (res == null || res.getCode() == 0 || res.getData() == null || res.getData().size() == 0) {
                if (listener != null) {
                }
            } else {
                AppLog.info("====FriendTask====", "modeEDT:" + res.getCursor() + "===>" + info.result);
                List<Friend> friends = res.getData();
                try {
                    // If saving throws, the cursor line is skipped, but the broadcast below is
                    // still sent.
                    friendHttp.db.saveOrUpdateAll(friends);
                    // The friend cursor advances only when the friends were saved.
                    friendHttp.timeStore.saveFriendUpdateDate(res.getCursor());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("com.hampoo.init.friend.list");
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
