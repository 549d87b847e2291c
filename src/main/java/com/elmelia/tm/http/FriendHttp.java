package com.elmelia.tm.http;

import android.content.Context;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.utils.UpdateTimeStore;

import java.util.List;

/**
 * 好友、系统消息、附近的人与足迹的网络操作
 */
public class FriendHttp extends HttpBase {

	/**
	 * 好友同步结果监听（未使用）
	 */
	public interface FriendCallback {
	}

	final UpdateTimeStore timeStore;

	LocationClient locationClient;

	public FriendHttp(Context context) {
		super(context);
		timeStore = new UpdateTimeStore(context, userId);
	}

	/**
	 * 同步好友列表，完成后广播 com.hampoo.init.friend.list
	 */
	public final void syncFriendsRefresh() {
		String startTime = isoTime(timeStore.getFriendUpdateDate());
		request("/api/InitFriends", syncParams(startTime), HttpRequest.HttpMethod.GET,
				new FriendListCallback(this, startTime));
	}

	/**
	 * 同步系统消息，新消息（状态4）提醒用户，完成后广播 com.hampoo.init.system.message.list
	 */
	public final void syncSystemMessagesVerbose() {
		request("/api/InitSysRecords", syncParams(isoTime(timeStore.getSysMessageUpdateDate())),
				HttpRequest.HttpMethod.GET, new SystemMessageNotifyCallback(this));
	}

	/**
	 * 按位置分页查找附近的人，结果经广播 com.hampoo.init.nearby.user.info.list 送出
	 */
	public final void searchNearbyUsers(double latitude, double longitude, int page) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("lat", String.valueOf(latitude));
		params.addQueryStringParameter("lng", String.valueOf(longitude));
		params.addQueryStringParameter("page", String.valueOf(page));
		request("/api/SearchNearbyUserInfos", params, HttpRequest.HttpMethod.GET, new NearbyUsersCallback(this));
	}

	/**
	 * 定位后上传足迹（FootprintLocationListener），上传成功后停止定位
	 */
	public final void uploadFootprint() {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new FootprintLocationListener(this));
		locationClient.start();
	}

	/**
	 * 本地未读（状态4）的消息改为已读（状态1）
	 */
	public final void updateMessageStates(List<Long> ids) {
		try {
			for (Long id : ids) {
				db.execNonQuery(new SqlInfo("update SYSTEMMSG set STATE = ? where ID = ? and STATE = ?", 1, id, 4));
			}
		} catch (DbException e) {
			Log.e("FriendHttp", "updateMessageStates:" + e.getMessage());
		}
	}

	/**
	 * 通知服务器这些消息已读
	 */
	public final void markSysMessagesRead(List<Long> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		StringBuilder sids = new StringBuilder();
		for (Long id : ids) {
			if (sids.length() > 0) {
				sids.append(';');
			}
			sids.append(id);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("sids", sids.toString());
		request("/api/SetSysRecordHasRead", params, HttpRequest.HttpMethod.GET, new EmptyFriendCallback(this));
	}

	final boolean existsSysMessage(SysMessage msg) throws DbException {
		return getSysMessage(msg.getId()) != null;
	}

	final SysMessage getSysMessage(long id) throws DbException {
		return db.findById(SysMessage.class, id);
	}

	/**
	 * 系统消息通知的标题
	 */
	static String getSysMessageTitle(SysMessage msg) {
		switch (msg.getActionState()) {
		case 1:
			return msg.getUserName() + "申请加您为好友";
		case 4:
			return msg.getUserName() + "申请加入" + msg.getGroupName();
		case 5:
			return msg.getUserName() + "邀请您加入" + msg.getGroupName();
		default:
			return "您有新的系统消息";
		}
	}
}
