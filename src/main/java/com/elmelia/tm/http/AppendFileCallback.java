/*
 * Turns the outcome of a file download request into a Handler message: what 3 on failure, or what
 * 4 on success with the path given at construction as obj. The downloaded File in the response is
 * not read here, so receivers get only the path.
 */
package com.elmelia.tm.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class AppendFileCallback extends RequestCallBack<File> {
    final AppendHttp appendHttp;
    private final Handler handler;
    private final String path;

    AppendFileCallback(AppendHttp appendHttp, Handler handler, String path) {
        this.appendHttp = appendHttp;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Message m = handler.obtainMessage();
        m.what = 3;
        handler.sendMessage(m);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = path;
        handler.sendMessage(msg);
    }
}
