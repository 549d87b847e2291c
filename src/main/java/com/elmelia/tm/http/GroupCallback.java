/*
 * Turns a group-info response into a Group and posts it to the caller's Handler under the message
 * code given at construction. An empty body or a failed parse sends no message, and a request
 * failure is only logged, so the handler hears nothing in those cases.
 */
package com.elmelia.tm.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.utils.JsonUtils;

/**
 * 获取群资料回调
 */
final class GroupCallback implements HttpCallback {

	/**
	 * 获取群信息结果回调处理
	 * 
	 * @param http
	 *            调用方
	 * @param handler
	 *            结果处理
	 * @param what
	 *            消息类型
	 */
	GroupCallback(GroupHttp http, Handler handler, int what) {
		this.http = http;
		this.handler = handler;
		this.messageWhat = what;
	}

	final GroupHttp http;
	private final Handler handler;
	private final int messageWhat;

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(ResponseInfo<String> responseInfo) {
		String group = responseInfo.result;
		Log.e("grouperr============", group);
		if (group != null && group.length() > 0) {
			Group gr = JsonUtils.parseGroup(group);
			if (gr != null) {
				// The message comes from the handler's pool and is already targeted at it. obj
				// carries the parsed Group, not the raw text.
				Message msg = handler.obtainMessage();
				msg.what = messageWhat;
				msg.obj = gr;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onFailure(HttpException e, String error) {
		Log.e("grouperr============", "err:" + error);
	}
}
