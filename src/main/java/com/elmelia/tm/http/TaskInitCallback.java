/*
 * Handles the event-list response. The body is parsed into a list of TaskDBEntity through
 * TaskJsonParser, a notification is posted for each new task or event that matches, and then
 * "com.elmelia.tm.init.task" is broadcast to listeners. The start, failure and finish hooks do
 * nothing, so a failed request posts no notification and sends no broadcast.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.NotificationAlerter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class TaskInitCallback implements HttpCallback {
	final TaskHttp http;
	private final String action;
	private final Date since;

	TaskInitCallback(TaskHttp http, String action, Date since) {
		this.http = http;
		this.action = action;
		this.since = since;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		List<TaskDBEntity> list = new ArrayList<TaskDBEntity>();
		Log.e("Task", "TaskInfo:" + responseInfo.result);
		TaskJsonParser parser = new TaskJsonParser(http.context, http.userId);
		// The last argument is true for every action except TaskHttp.INIT_DATA_ACTION; the parsed
		// entities are added to list.
		parser.parseTaskList(http.userId, responseInfo.result, true, list,
				!action.equals(TaskHttp.INIT_DATA_ACTION));
		for (TaskDBEntity entity : list) {
			// Notifies only when all three hold: since is null or the entity was created after it,
			// the action is one of the two add actions, and the type is 1 or 2. For example, a
			// type 2 entity titled "A" created after since gives "您有一个新活动:A".
			if ((since == null || entity.getCreatTime().after(since))
					&& (action.equals("com.elmelia.tm.task.add.data") || action
							.equals("com.elmelia.tm.event.add.data"))
					&& (entity.getType() == 1 || entity.getType() == 2)) {
				String type = (entity.getType() == 1) ? "任务:" : "活动:";
				String content = "您有一个新" + type + entity.getTitle();
				NotificationAlerter alerter = new NotificationAlerter(
						http.context, http.userId);
				alerter.notifyUser(content, "", MainActivity.class);
			}
		}
		// This broadcast is sent after every successful response, even when the list is empty or
		// nothing was notified.
		Intent intentinit = new Intent();
		intentinit.setAction("com.elmelia.tm.init.task");
		http.context.sendBroadcast(intentinit);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onFinish() {
	}
}
