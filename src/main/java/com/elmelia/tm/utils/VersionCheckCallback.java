/*
 * Turns the xUtils response to the version check into handler messages: MSG_CHECK_FAILED on
 * failure, or MSG_CHECK_SUCCESS with the VersionEntity parsed by JsonUtils in obj. A null response
 * info sends nothing, so the handler then gets neither message.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.db.entity.VersionEntity;

final class VersionCheckCallback extends RequestCallBack<String> {
    private final Context context;
    private final Handler handler;

    VersionCheckCallback(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }
    @Override
    public final void onStart() {

    }

    @Override
    public final void onFailure(HttpException exception, String msg) {
        handler.sendEmptyMessage(AppUpdater.MSG_CHECK_FAILED);
        // The failure text is also written through LogUtil with the stored context.
        LogUtil.log(context, "CheckVersionErro:" + msg);
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        if (responseInfo != null) {
            VersionEntity ve = JsonUtils.parseVersion(responseInfo.result);

            Message msg = handler.obtainMessage();
            msg.obj = ve;
            msg.what = AppUpdater.MSG_CHECK_SUCCESS;
            handler.sendMessage(msg);
        }
    }
}
