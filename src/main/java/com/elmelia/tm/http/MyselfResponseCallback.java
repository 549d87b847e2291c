/*
 * Handles the HTTP reply for the signed-in user's own profile. On success it has the owning
 * UserHttp parse the body into a Friend and store its settings, saves that Friend through UserDao,
 * then broadcasts "com.elmelia.tm.save.myself". Failures are only logged.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.Friend;

import org.json.JSONException;

/**
 * 获取自己的信息的请求回调
 * 
 */
final class MyselfResponseCallback implements HttpCallback {

    final UserHttp http;

    MyselfResponseCallback(UserHttp _http) {
        http = _http;
    }

    @Override
    public final void onFailure(HttpException e, String s) {
        Log.w("getMyself", "Erro:" + e.getMessage());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        Log.w("getMyselFriend", "Result:" + responseInfo.result);

        Friend friend = http.parseFriend(responseInfo.result);
        // A settings parse error is printed and swallowed, so the Friend save and the broadcast
        // still run.
        try {
            http.saveSettings(responseInfo.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The broadcast below is sent even when parsing produced no Friend.
        if (friend != null) {
            UserDao dao = new UserDao(http.context, http.userId);
            dao.saveFriend(friend);
        }
        Intent intent = new Intent();
        intent.setAction("com.elmelia.tm.save.myself");
        http.context.sendBroadcast(intent);
    }

    @Override
    public final void onFinish() {
    }

}
