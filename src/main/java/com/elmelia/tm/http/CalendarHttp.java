/*
 * Builds token-carrying GET requests that sync managed calendars and shared events, sending each
 * through request with a callback or Handler that receives the reply. Incremental calls read a
 * user's last update time from the local database, format it as yyyy-MM-dd'T'HH:mm:ss into sd and
 * leave ed empty. filterOtherFriends turns a managed-calendar reply into the distinct other users
 * whose calendar state is above zero. userId, db and getToken are not declared here and must be
 * ready before any call.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.entity.DataUpdateObject;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarHttp extends HttpBase {
	public static final String ACTION_SYNC_CALENDAR_INFO = "com.elmelia.tm.sync.calendar.info";
	public static final String ACTION_SYNC_SINGLE_EVENT_INFO = "com.elmelia.tm.sync.calendar.event.info.single";
	public static final String ACTION_SYNC_ALL_EVENT_INFO = "com.elmelia.tm.sync.calendar.event.info.all";
	public static final String ACTION_INIT_CALENDAR_EVENT_INFO = "init.calendar.event.info.by.userid";
	public static final String ACTION_GET_CALENDAR_RESULT = "com.elmelia.tm.getcalendar.result";
	public static final int STATUS_INACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;
	private static final String LOG_TAG = "CalendarHttpHandle";

	public CalendarHttp(Context context) {
		super(context);
	}

	/**
	 * 初始化所管理人的日历
	 */
	public final void initMyCalendars(int syncType) {

		// Stays empty when no update record or no calendar update time is stored, so the first
		// sync sends an empty sd.
		String time = "";
		DataUpdateObject dataUpdateObject = CalendarDbUtils
				.getDataUpdateObject(userId, db);
		if (dataUpdateObject != null) {
			Date date = dataUpdateObject.getUpdateCalendarTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			if (date != null) {
				time = format.format(date);
			}
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Stoken", getToken());
		params.addQueryStringParameter("id", userId + "");
		params.addQueryStringParameter("sd", time);
		params.addQueryStringParameter("ed", "");
		request("/api/InitMyManageCalendars", params, HttpRequest.HttpMethod.GET,
				new CalendarSyncCallback(this, syncType));
	}

	/**
	 * 拉取日程分享数据
	 */
	public final void initShareEvents(long fId, String action) {

		// The time of the last shared-event update stored for the shared user fId, not for the
		// signed-in user.
		String time = "";
		DataUpdateObject dataUpdateObject = CalendarDbUtils
				.getDataUpdateObject(fId, db);
		if (dataUpdateObject != null && dataUpdateObject.getUpdateOtherEventList() != null) {
			Date date = dataUpdateObject.getUpdateOtherEventList();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			time = format.format(date);
		}

		// Requests only for another user; asking for one's own shared events sends nothing, so the
		// callback is never invoked.
		if (fId != userId) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Stoken", getToken());
			params.addQueryStringParameter("id", userId + "");
			params.addQueryStringParameter("sId", fId + "");
			params.addQueryStringParameter("sd", time);
			params.addQueryStringParameter("ed", "");
			Bundle bundle = new Bundle();
			bundle.putLong(AppendHttp.UPDATE_USER_ID_KEY, fId);
			Log.i("TaskInfoSyncOther", "startTime:" + (time));
			// The callback is given fId and action so it can tell whose events arrived and which
			// action to report.
			request("/api/InitShareEvents", params, HttpRequest.HttpMethod.GET,
					new CalendarEventSyncCallback(this, fId, action));
		}
	}

	/**
	 * Keeps the owner of each manager calendar that has a user, a state above zero and a user ID
	 * other than userId, then drops later entries whose positive ID already appeared; null or
	 * empty input gives an empty list.
	 */
	List<Friend> filterOtherFriends(List<ManagerCalendarEntity> managerCalendar) {
		List<Friend> managers = new ArrayList<Friend>();
		// 取出所管理的人
		if (managerCalendar != null) {
			if (managerCalendar.size() > 0) {
				for (ManagerCalendarEntity calendar : managerCalendar) {
					TaskCalendar userCalendar = calendar.getTaskCalendar();
					if (userCalendar != null && userCalendar.getUser() != null
							&& userCalendar.getState() > 0 && (userCalendar.getUser().getUserID() > userId
									|| userCalendar.getUser().getUserID() < userId)) {
						managers.add(userCalendar.getUser());
					}
				}
			}
		}
		// For users with IDs 7, 7, 0 and 0, the result is 7, 0, 0, because IDs of zero or below
		// are never matched as duplicates.
		if (managers.size() > 0) {
			List<Friend> newFriends = new ArrayList<Friend>();
			for (Friend other : managers) {
				if (!containsFriend(other, newFriends)) {
					newFriends.add(other);
				}
			}
			return newFriends;
		}
		return managers;
	}

	/**
	 * 列表中是否已有相同用户ID的好友
	 */
	private static boolean containsFriend(Friend f, List<Friend> friends) {
		// A null friend, or one with an ID of zero or below, counts as absent, so such entries are
		// always added.
		boolean contains = false;

		if (f != null && f.getUserID() > 0) {
			for (Friend fri : friends) {
				if (fri.getUserID() == f.getUserID()) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	/**
	 * 获取所管理人的日历属性
	 */
	public final void getCalendarInfo(long uId, long requestCode,
			Handler callBack) {
		// Any exception while building or sending the request is logged and swallowed, so the
		// caller sees no error.
		try {

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Stoken", getToken());
			params.addQueryStringParameter("uid", uId + "");
			params.addQueryStringParameter("cid", requestCode + "");
			this.request("/api/GetCalendarInfo", params, HttpRequest.HttpMethod.GET,
					callBack);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Erro:" + e.getMessage());
		}

	}

	/**
	 * Uses the same endpoint as initMyCalendars, but the start time comes from the caller, and the
	 * Handler and timeout are passed on to request.
	 */
	public final void syncCalendar(Date syncManageDate, long userID,
			Handler handler, int outTime) {
		try {
			// A null date means the sync starts from the current time.
			if (syncManageDate == null) {
				syncManageDate = new Date(System.currentTimeMillis());
			}
			SimpleDateFormat smf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String time = smf.format(syncManageDate);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Stoken", getToken());
			params.addQueryStringParameter("id", userID + "");
			params.addQueryStringParameter("sd", time);
			params.addQueryStringParameter("ed", "");
			Log.i("ManagerSyncCalendar", "time：" + time.toString());
			this.request("/api/InitMyManageCalendars", params,
					HttpRequest.HttpMethod.GET, handler, outTime);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Erro:" + e.getMessage());
		}
	}

	/**
	 * Loads all managed calendars: both sd and ed are empty, and a fixed timeout value of 120 is
	 * passed to request.
	 */
	public final void initManagerCalendars(long userID, Handler handler) {
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("Stoken", getToken());
			params.addQueryStringParameter("id", userID + "");
			params.addQueryStringParameter("sd", "");
			params.addQueryStringParameter("ed", "");
			this.request("/api/InitMyManageCalendars", params,
					HttpRequest.HttpMethod.GET, handler, 120);
			Log.i("ManagerInitCalendar", "ManagerInitCalendars");
		} catch (Exception e) {
			Log.e(LOG_TAG, "Erro:" + e.getMessage());
		}
	}
}
