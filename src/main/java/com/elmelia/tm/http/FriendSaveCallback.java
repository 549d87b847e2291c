/*
 * Saves the friends from a friend list reply and then announces the change. Only a reply with code
 * 1 and a non-empty data list is stored. The cursor is saved as the friend update date and the
 * broadcast is sent only after saveOrUpdateAll succeeds, so a DbException leaves both undone.
 * Failures and start or finish events are ignored.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class FriendSaveCallback implements HttpCallback {
    final FriendHttp friendHttp;

    FriendSaveCallback(FriendHttp friendHttp) {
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
            ListResponse<Friend> res = JsonUtils.parseFriendList(info.result);
            // FriendListCallback rejects only code 0, but this callback accepts code 1 alone; for
            // example, a reply with code 2 is dropped here.
            if (res == null || res.getCode() != 1 || res.getData() == null) {
            } else {
                List<Friend> frds = res.getData();
                if (frds == null) {
                } else if (frds.size() == 0) {
                } else {
                    try {
                        friendHttp.db.saveOrUpdateAll(frds);
                        friendHttp.timeStore.saveFriendUpdateDate(res.getCursor());
                        Intent intent = new Intent();
                        intent.setAction("com.hampoo.init.friend.list");
                        friendHttp.context.sendBroadcast(intent);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
