/*
 * Callback whose four methods are all empty, for FriendHttp requests whose outcome needs no
 * handling.
 */
package com.elmelia.tm.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

final class EmptyFriendCallback implements HttpCallback {
    final FriendHttp friendHttp;

    EmptyFriendCallback(FriendHttp friendHttp) {
        this.friendHttp = friendHttp;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}
