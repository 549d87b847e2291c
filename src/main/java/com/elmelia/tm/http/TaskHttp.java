/*
 * Requests a user's task and event list and single replies from the server. The constructor opens
 * a TaskDBHandler for the current userId. fetchEvents reads the last update date from that
 * handler, sends it with the token and user id, and passes the action and date on to
 * TaskInitCallback. fetchReply sends the reply id and hands the event id, reply id and dataNo to
 * TaskReplyCallback. The two action constants are the broadcast action this class's reply callback
 * sends and the value its init callback compares actions against.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.utils.DateUtils;

import java.util.Date;

public class TaskHttp extends HttpBase {

	public static final String INIT_DATA_ACTION = "com.elmelia.tm.initapp.data";
	public static final String REPLY_ACTION = "com.elmelia.tm.get.reply";

	private final String initEventsPath = "/api/InitEvents";

	private TaskDBHandler database;

	public TaskHttp(Context context) {
		super(context);
		database = new TaskDBHandler(context, this.userId);
	}

	public final void fetchEvents(final String action) {
		// When no update date is stored, "sd" is still sent, as an empty string, rather than left
		// out.
		final Date startDate = database.getUpdateTaskDate(userId);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Stoken", getToken());
		params.addQueryStringParameter("Id", String.valueOf(userId));
		if (startDate == null) {
			params.addQueryStringParameter("sd", "");
		} else {
			params.addQueryStringParameter("sd",
					DateUtils.formatDateTime(startDate));
			Log.i("startDate", startDate.toString());
		}
		// "ed" is always sent empty, so only the start of the range is ever given.
		params.addQueryStringParameter("ed", "");
		request(this.initEventsPath, params, HttpRequest.HttpMethod.GET,
				new TaskInitCallback(this, action, startDate));

	}

	private final String replyPath = "/api/GetEventReplyById";

	/**
	 * 
	 * @param eventId
	 * @param replyId
	 */
	public final void fetchReply(long eventId, long replyId, byte dataNo) {
		// Only the reply id is sent; eventId and dataNo go no further than the callback, which
		// puts them into its broadcast.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Stoken", getToken());
		params.addQueryStringParameter("uid", String.valueOf(userId));
		params.addQueryStringParameter("rid", String.valueOf(replyId));
		Log.e("Replay", "ReceiverHttpIn:"
				+ new Date(System.currentTimeMillis()).getTime());
		request(this.replyPath, params, HttpRequest.HttpMethod.GET,
				new TaskReplyCallback(this, eventId, replyId, dataNo));
	}
}
