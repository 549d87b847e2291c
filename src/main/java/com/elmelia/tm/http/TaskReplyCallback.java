/*
 * Handles a single reply fetched by TaskHttp.fetchReply. The body is parsed with TaskJsonParser,
 * and if the reply came from another user, that user is alerted. In the foreground this is the
 * plain alert unless AppConfig.alertMuted is set; in the background it is a notification whose
 * text depends on the reply type. Afterwards REPLY_ACTION is broadcast with EventID, ReplyID and
 * DataNo, so listeners can refresh. The failure, start and finish hooks do nothing, so a failed
 * request gives no alert and no broadcast.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.NotificationAlerter;

/**
 * Called before requesting an URL 请求URL之前的回调
 * 
 * Called in case of successful HTTP response 请求成功的回调
 * 
 * called in case of HTTP response with error status code and connection failing
 * request url 请求URL连接失败的回调
 */
final class TaskReplyCallback implements HttpCallback {
	final TaskHttp http;
	private final long eventId;
	private final long replyId;
	private final byte dataNo;

	TaskReplyCallback(TaskHttp http, long eventId, long replyId, byte dataNo) {
		this.http = http;
		this.eventId = eventId;
		this.replyId = replyId;
		this.dataNo = dataNo;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		TaskJsonParser parser = new TaskJsonParser(http.context, http.userId);
		Reply reply = parser.parseReply(responseInfo.result);
		// Replies with no user, or written by the current user, skip both the alert and the
		// notification.
		if (reply.getUser() != null
				&& reply.getUser().getUserID() != http.userId) {
			boolean isForeground = AppUtils.isAppInForeground(http.context);

			if (isForeground) {

				if (!AppConfig.alertMuted) {
					NotificationAlerter alerter = new NotificationAlerter(
							http.context, http.userId);
					alerter.alert();
				}
			} else {
				String content = reply.getContent();
				String userName = "";
				if (reply.getUser() != null) {
					userName = reply.getUserName(http.userId, http.context);
				}
				// Types 1 and any unknown value show "name:text", 2 and 3 show a tag in place of
				// the text, and 5 keeps the raw content with no user name.
				switch (reply.getType()) {
				case 1:// 文字
					content = userName + ":" + content;
					break;
				case 2:// 图片
					content = userName + ":[图片]";
					break;
				case 3:// 录音
					content = userName + ":[录音]";
					break;
				case 4:// 混合
					// Keeps the text before the first colon; for example, "hi:x" from user "Li"
					// becomes "Li:[图片]hi", and content with no colon is kept whole.
					String strContent = content.split(":")[0];
					content = userName + ":[图片]" + strContent;
					break;
				case 5:
					break;
				default:
					content = userName + ":" + content;
					break;
				}
				NotificationAlerter alerter = new NotificationAlerter(
						http.context, http.userId);
				alerter.notifyUser(content, "", MainActivity.class);
			}
		}

		// The broadcast is sent whether or not any alert was raised.
		Intent intent = new Intent();
		intent.setAction(TaskHttp.REPLY_ACTION);
		Bundle bundle = new Bundle();
		bundle.putLong("EventID", eventId);
		bundle.putLong("ReplyID", replyId);
		bundle.putByte("DataNo", dataNo);
		intent.putExtras(bundle);
		http.context.sendBroadcast(intent);

	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onFinish() {
	}
}
