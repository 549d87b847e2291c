/*
 * Adapts xUtils request events to the app's HttpCallback and an optional Handler. Start and
 * failure events are forwarded on the thread that delivers them, and any exception from the
 * callback is caught and logged with the request URL. Successful responses are queued to one
 * shared single-thread executor, where a ResponseTask delivers them in arrival order.
 */
package com.elmelia.tm.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.utils.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * HttpBase回调基类
 */
final class HttpBaseCallback extends RequestCallBack<String> {

    /**
     * 网络回调基类
     * 
     * @param call
     *            调用回调
     * @param handler
     *            结果处理
     * @param what
     *            消息类型
     */
    HttpBaseCallback(HttpBase base, HttpCallback call, Handler handler, int what) {
        this.base = base;
        this.callback = call;
        this.handler = handler;
        this.messageWhat = what;
        // This constructor always leaves bundle null, so messages built from this callback carry
        // no extra data.
        this.bundle = null;
    }

    final HttpBase base;
    /** 结果按收到的顺序逐个处理 */
    private static final Executor RESPONSES = Executors.newSingleThreadExecutor(new ResponseThreadFactory());
    private final HttpCallback callback;
    private final Handler handler;
    private final int messageWhat;
    private final Bundle bundle;

    @Override
    public final void onStart() {
        if (callback == null) {
            return;
        }
        String url = getRequestUrl();
        try {
            callback.onStart();
        } catch (Exception e) {
            LogUtil.logException(base.context, e);
            LogUtil.log(base.context, "Http/onStart/Error:" + url);
        }
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        if (callback == null) {
            return;
        }
        String url = getRequestUrl();
        try {
        } catch (Exception e) {
            LogUtil.logException(base.context, e);
            LogUtil.log(base.context, "Http/onLoading/Error:" + url);
        }
    }

    @Override
    public final void onFailure(HttpException e, String error) {
        LogUtil.log(base.context, "HttpBase Failure:" + error);
        // With neither receiver there is nothing to notify, and only the log line above runs.
        if (callback == null && handler == null) {
            return;
        }
        String url = getRequestUrl();
        try {
            if (callback != null) {
                callback.onFailure(e, error);
            }
            if (handler != null) {
                Log.i("onFailure", error);
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                // Failures always use code 0, whatever messageWhat is, so handlers must keep 0
                // apart from their success codes.
                msg.what = 0;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        } catch (Exception err) {
            LogUtil.logException(base.context, err);
            LogUtil.log(base.context, "Http/onFailure/Error:" + url);
        }
    }

    @Override
    public final void onSuccess(final ResponseInfo<String> responseInfo) {
        String url = getRequestUrl();
        LogUtil.log(base.context, base.userId + "Http/OnSuccess/Receive:" + url);
        // This returns at once. The callback and handler are reached later on the executor thread,
        // not on the thread that called onSuccess.
        RESPONSES.execute(new ResponseTask(this, url, callback, responseInfo, handler, messageWhat, bundle));
    }

}
