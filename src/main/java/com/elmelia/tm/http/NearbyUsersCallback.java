/*
 * Passes the nearby users from a reply on to receivers by broadcast and does not store them. A
 * reply with code 1 and a data list sends the list as a Serializable extra under near_by_user. Any
 * other parsed reply sends the same action with no extra. An empty reply or a failed request sends
 * nothing.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.AppLog;
import com.elmelia.tm.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

final class NearbyUsersCallback implements HttpCallback {
    final FriendHttp friendHttp;

    NearbyUsersCallback(FriendHttp friendHttp) {
        this.friendHttp = friendHttp;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        AppLog.info(msg);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info != null && !TextUtils.isEmpty(info.result)) {
            ListResponse<Friend> res = JsonUtils.parseFriendList(info.result);
            AppLog.debug("FriendHttp==>initNearbyUserInfos", info.result);
            if (res == null || res.getCode() != 1 || res.getData() == null) {
                // no usable data: broadcast without the user list
                friendHttp.context.sendBroadcast(new Intent("com.hampoo.init.nearby.user.info.list"));
            } else {
                List<Friend> frds = res.getData();
                Intent intent = new Intent("com.hampoo.init.nearby.user.info.list");
                Bundle bundle = new Bundle();
                // The cast requires the parsed List to be Serializable, or a ClassCastException is
                // thrown; an empty list is still sent as an extra.
                bundle.putSerializable("near_by_user", (Serializable) frds);
                intent.putExtras(bundle);
                friendHttp.context.sendBroadcast(intent);
            }
        }
    }
}
