/*
 * Delivers one successful response queued by HttpBaseCallback. It calls the HttpCallback first,
 * then posts the raw body to the Handler under the given message code, with the bundle as data if
 * present, all while holding HttpBase.LOCK.
 */
package com.elmelia.tm.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.utils.LogUtil;

/**
 * HTTP网络操作 - 请求结果处理任务
 */
final class ResponseTask implements Runnable {

	ResponseTask(HttpBaseCallback parent, String url, HttpCallback callback, ResponseInfo<String> responseInfo, Handler handler, int what, Bundle bundle) {
		this.parent = parent;
		this.url = url;
		this.callback = callback;
		this.responseInfo = responseInfo;
		this.handler = handler;
		this.messageWhat = what;
		this.bundle = bundle;
	}

	final HttpBaseCallback parent;
	private final String url;
	private final HttpCallback callback;
	private final ResponseInfo<String> responseInfo;
	private final Handler handler;
	private final int messageWhat;
	private final Bundle bundle;

	@Override
	public final void run() {
		// Holding the shared lock serialises delivery with any other code synchronised on
		// HttpBase.LOCK. The notify at the end wakes one thread waiting on that lock.
		synchronized (HttpBase.LOCK) {
			LogUtil.log(parent.base.context, parent.base.userId + "Http/OnSuccess/Start:" + url);
			try {
				if (callback != null) {
					callback.onSuccess(responseInfo);
				}

				if (this.handler != null) {
					String result = responseInfo.result;
					Log.i("onSuccess", result);
					Message msg = handler.obtainMessage();
					msg.what = messageWhat;
					msg.obj = result;
					if (bundle != null) {
						msg.setData(bundle);
					}
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				LogUtil.logException(parent.base.context, e);
			}
			LogUtil.log(parent.base.context, parent.base.userId + "Http/OnSuccess/End:" + url);
			HttpBase.LOCK.notify();
		}
	}
}
