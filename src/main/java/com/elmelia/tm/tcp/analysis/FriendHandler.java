/*
 * Handles friend-related packets: the command byte at index 2 decides which fields to read and
 * which HTTP resyncs to run for friends, system messages and contact info. It also picks the
 * action for a package-scoped broadcast. Replies to the user's own requests (1, 3, 5, 7) carry a
 * result code at bytes 14–15, need at least 16 bytes and resync only on success. Notifications
 * about other users (2, 4, 6) carry a user id at byte 14 or 15 and always resync. Commands 4 and 6
 * fill the intent but return before the broadcast, so the resync is their only effect.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.http.InfoGroupHttp;

public class FriendHandler extends BaseHandler {

	public static final String ACTION_CREATE_ADD_FRIEND_TO_CREATOR = "com.hampoo.action.create_add_friend.tocreator";

	public static final String ACTION_CREATE_ADD_FRIEND_TO_USER = "com.hampoo.action.create_add_friend.touser";

	public static final String ACTION_FRIEND_REQUEST_FRIEND = "com.hampoo.action.friend_request.friend";

	public static final String ACTION_FRIEND_REQUEST_SELF = "com.hampoo.action.friend_request.self";

	public static final String ACTION_DELETE_FRIEND_REQUEST_FRIEND = "com.hampoo.action.delete_friend_request.friend";

	public static final String ACTION_DELETE_FRIEND_REQUEST_SELF = "com.hampoo.action.delete_friend_request.self";

	public static final String ACTION_UPDATE_NOTENAME = "com.hampoo.action.update_notename";

	public static final String ACTION_ADD_FRIEND_RESPONSE = "com.hampoo.action.add_friend_response";
	private static final String LOG_TAG = "===FriendHandler===";

	public FriendHandler(Context context) {
		super(context);
	}

	/**
	 * 处理消息
	 * 
	 * @param buf
	 *            byte[] 缓冲区
	 */
	public final void handleMessage(byte[] buf) {
		byte actionCode = buf[COMMAND_OFFSET];
		int len = buf.length;
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		Log.e("Test", "TestAction:" + actionCode);

		switch (actionCode) {
		// 创建人添加好友
		case 0x01:
			try {
				if (buf.length >= 16) {
					short code = readResultCode(buf);
					// The server time is the six bytes from offset 8 to 13, decoded as UTF-8 text.
					String time = new String(buf, COMMAND_OFFSET + 6, 6,
							CHARSET_NAME);
					intent.putExtra(RESULT_CODE_KEY, code);
					intent.putExtra(SERVER_TIME_KEY, time);
					// The last byte of the packet is the add type; when it is 1, a contact-info
					// sync follows the friend refresh.
					intent.putExtra(ADD_TYPE_KEY, (int) buf[buf.length - 1]);
					intent.setAction(ACTION_CREATE_ADD_FRIEND_TO_CREATOR);
					// Here success is any positive code, while commands 3, 5 and 7 test for
					// exactly 1.
					if (code > 0) {
						new FriendHttp(context).syncFriendsRefresh();
						if (buf[buf.length - 1] == 1) {
							new InfoGroupHttp(context).syncContactInfo();
						}
					}
					Log.i(LOG_TAG, "action=" + actionCode + "code=" + code
							+ "time=" + time);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// 用户申请添加为好友
		case 0x02:
			try {
				// The applicant's id is a big-endian long at bytes 14–21, and the free-text
				// message runs from offset 23 to the end of the packet, hence len - 23.
				long uid = readLong(buf, 14);
				String msg = readString(buf, len - 23);
				intent.putExtra("user_id", uid);
				intent.putExtra("message", msg);
				intent.setAction(ACTION_CREATE_ADD_FRIEND_TO_USER);
				new FriendHttp(context).syncFriendsRefresh();
				// The message and contact syncs run only when a Friend row with the logged-in
				// user's id is found.
				String tag = findFriendName();
				if (tag != null) {
					String str = tag + "申请加你为好友";
					new FriendHttp(context).syncSystemMessagesVerbose();
					new InfoGroupHttp(context).syncContactInfo();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// 反馈申请添加好友的信息
		case 0x03:
			if (buf.length >= 16) {
				short code = readResultCode(buf);
				intent.putExtra(RESULT_CODE_KEY, code);
				intent.setAction(ACTION_ADD_FRIEND_RESPONSE);
				if (code == 1) {
					new FriendHttp(context).syncSystemMessagesVerbose();
					new FriendHttp(context).syncFriendsRefresh();
					new InfoGroupHttp(context).syncContactInfo();
				}
				Log.i(LOG_TAG, "code=" + code + "message=处理好友申请（下行）->受邀人");
			}
			break;
		// 好友申请被处理（同意或拒绝）
		case 0x04:
			// Byte 14 is the decision (1 means accepted, anything else rejected), and the
			// applicant id follows at bytes 15–22, one byte later than in the other packets.
			byte tyCd = buf[14];
			long aid = readLong(buf, 15);
			intent.putExtra("apply_action_code", tyCd);
			intent.putExtra("apply_user_id", aid);
			intent.setAction(ACTION_FRIEND_REQUEST_SELF);
			Log.i(LOG_TAG, "actionCode=" + tyCd + "===>aid=" + aid);
			new FriendHttp(context).syncFriendsRefresh();
			new InfoGroupHttp(context).syncContactInfo();
			String tag = findFriendName();
			String str = null;
			if (tag != null) {
				str = tag + (tyCd == 1 ? "同意" : "拒绝") + "加你为好友";
				new FriendHttp(context).syncSystemMessagesVerbose();
			}
			return;
		// 删除自己的好友的信息
		case 0x05:
			if (buf.length >= 16) {
				short code = readResultCode(buf);
				intent.putExtra(RESULT_CODE_KEY, code);
				intent.setAction(ACTION_DELETE_FRIEND_REQUEST_SELF);
				if (code == 1) {
					new FriendHttp(context).syncFriendsRefresh();
					new InfoGroupHttp(context).syncContactInfo();
				}
				Log.i(LOG_TAG, "userid=" + code + "删除好友（下行）->删除人");
			}
			break;
		// 被动被删除好友
		case 0x06:
			// The id of the user who removed this friendship is a big-endian long at bytes 14–21.
			long dId = readLong(buf, 14);
			intent.putExtra("delete_user_id", dId);
			intent.setAction(ACTION_DELETE_FRIEND_REQUEST_FRIEND);
			Log.i(LOG_TAG, "dId=" + dId + "删除好友（下行）->“好友”");
			new FriendHttp(context).syncFriendsRefresh();
			new FriendHttp(context).syncSystemMessagesVerbose();
			new InfoGroupHttp(context).syncContactInfo();
			return;
		// 反馈“改好友备注”信息
		case 0x07:
			if (buf.length >= 16) {
				short code = readResultCode(buf);
				intent.putExtra(RESULT_CODE_KEY, code);
				intent.setAction(ACTION_UPDATE_NOTENAME);
				Log.i(LOG_TAG, "code=" + code + " 修改好友备注名（下行）");
				if (code == 1) {
					new FriendHttp(context).syncFriendsRefresh();
					new InfoGroupHttp(context).syncContactInfo();
				}
			}
			break;
		}// switch

		context.sendBroadcast(intent);

	}

	/**
	 * 按当前用户Id查找好友名
	 * 
	 * @return String 查找到的好友名
	 */
	private String findFriendName() {
		// Looks up the first Friend row whose SERVERID equals the current user's id; it returns
		// null both when no row matches and when the query throws DbException.
		try {
			Friend friend = dbUtils.findFirst(Selector.from(Friend.class)
					.where("SERVERID", "=", userId));
			if (friend != null) {
				return friend.getName();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
}// FriendHandler
