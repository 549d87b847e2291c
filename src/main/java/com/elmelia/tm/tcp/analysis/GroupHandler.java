/*
 * Decodes group packets from the TCP connection. handlePacket reads the operation code at index 2,
 * pulls result codes and group or user ids from fixed offsets, and starts GroupHttp or FriendHttp
 * syncs. Replies to this client's own requests break out of the switch and reach the single
 * sendBroadcast at the end. Notices about other members return early, so they only trigger syncs.
 * findGroupName and findFriendName read display names from the local database through dbUtils for
 * the notice cases.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.http.GroupHttp;

/**
 * Each packet creates fresh GroupHttp and FriendHttp objects, so handlePacket keeps no per-packet
 * state between calls.
 */
public class GroupHandler extends BaseHandler {

    private static final String LOG_TAG = "===GroupHandler===";
    
    /**
     * 修改群组
     */
    public static final String ACTION_UPDATE_GROUP_INFO = "com.hampoo.action.update_groupinfo";

    /**
     * 修改成员：更新备注名称
     */
    public static final String ACTION_UPDATE_GROUP_MEMBER_NOTE_NAME = "com.hampoo.action.update_groupmember.notename";

    /**
     * 初始化
     */
    public GroupHandler(Context context) {
        // Passes the context to BaseHandler, which provides the context field used below for
        // broadcasts and for constructing the HTTP sync helpers.
        super(context);
    }

    /**
     * 群组功能消息包处理
     */
    public final void handlePacket(byte[] buf) {
        // Null buffers and any buffer under 16 bytes are dropped without a broadcast; the
        // action-specific fields start at index 14 or 16.
        if (buf == null || buf.length == 0 || 16 > buf.length) {
            return;
        }
        // Index 2 holds the group operation code that selects the case below; it is a signed byte,
        // and the handled codes run from 1 to 22.
        byte action = buf[2];

        Log.i(LOG_TAG, "action=" + action);
        // One Intent is filled by whichever case runs, but it is only sent if that case breaks out
        // of the switch; cases that return skip the sendBroadcast at the end.
        Intent intent = new Intent();

        switch (action) {
        case 1:
            // 创建群组-创建者（上行）
            short resultCode = readResultCode(buf);
            long group_id = readLong(buf, 16);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.putExtra("group_id", group_id);
            // Receivers get result_code as a short, action as a byte and group_id as a long under
            // this inline action string.
            intent.setAction("com.hampoo.action.create_group_creator");
            Log.i(LOG_TAG, "// 创建群组-创建者" + "group_id=" + group_id + "resultCode="
                    + resultCode);
            // Result code 1 is the only value that triggers the group resync; the broadcast still
            // goes out for every result code.
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(false);
            }
            break;

        case 2:
            // 创建群组-群组成员（下行）
            long groupId2 = readLong(buf, 14);
            // Member-side notices read the group id at offset 14, two bytes earlier than the reply
            // cases, which read a result code first and their id at 16.
            intent.putExtra("action", action);
            intent.putExtra("group_id", groupId2);
            Log.i(LOG_TAG, "// 创建群组-创建者" + "groupId2=" + groupId2 + "resultCode="
                    + action);
            // A zero or negative id skips both syncs; either way this case returns without
            // broadcasting.
            if (groupId2 > 0) {
                new GroupHttp(context).syncGroupMembers(groupId2);

                // 刷新通知
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 3:
            // 修改群组（上行）-创建者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.setAction(ACTION_UPDATE_GROUP_INFO);
            Log.i(LOG_TAG, "//修改群组（上行）->创建者" + "resultCode3=" + resultCode + ACTION_UPDATE_GROUP_INFO);
            // Unlike action 1, a successful update resyncs with syncGroups(true).
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(true);
            }
            break;
        case 4:
            // 修改群组（下行）-群组成员
            long groupId = readLong(buf, 14);
            intent.putExtra("result_code", groupId);
            intent.setAction(ACTION_UPDATE_GROUP_INFO);
            Log.i(LOG_TAG, "//修改群组（下行）->群组成员" + "groupId2=" + groupId
                    + ACTION_UPDATE_GROUP_INFO);
            // Only the member list of this one group is resynced, not the whole group list.
            if (groupId > 0) {
                // 同步群成员数据
                new GroupHttp(context).syncGroupMembers(groupId);
            }
            return;

        case 5:
            // 修改成员（上行）-创建者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.setAction(ACTION_UPDATE_GROUP_MEMBER_NOTE_NAME);
            Log.i(LOG_TAG, "//修改成员（上行）->创建者" + "resultCode5=" + resultCode
                    + ACTION_UPDATE_GROUP_INFO);
            // Passes false like action 1; the other reply cases that resync pass true.
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(false);
            }
            break;

        case 6:
            // 修改成员（下行）-群组成员
            byte actionCode1 = buf[14];
            // Action 6 puts a sub-code byte at index 14, so the group id moves to offset 15 and
            // the user id to 23, eight bytes later.
            long groupId6 = readLong(buf, 15);
            long userId2 = readLong(buf, 23);
            intent.putExtra("group_id", groupId6);
            intent.putExtra("user_id", userId2);
            intent.putExtra("action_code", actionCode1);
            // Sub-codes 1 and 2 both resync the group's members; any other sub-code does nothing,
            // and this case never broadcasts.
            if (actionCode1 == 1) {
                // 同步群成员
                if (groupId6 > 0) {
                    new GroupHttp(context).syncGroupMembers(groupId6);
                }
            } else if (actionCode1 == 2) {
                // 同步群成员
                if (groupId6 > 0) {
                    new GroupHttp(context).syncGroupMembers(groupId6);
                }
            }
            return;

        case 13:
            // 拒绝加入群组（上行）
            resultCode = readResultCode(buf);
            // Agree, refuse, join, card-name, invite-reply, exit, delete and add replies share
            // this shape: short result_code, byte action, an action string and syncs only when the
            // result is 1.
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_REFUSE_JOIN_GROUP_MEMBER);
            // A successful refusal resyncs the groups first and then the verbose system-message
            // list.
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(true);
                // 同步通知
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            break;

        case 14:
            // 拒绝加入群组（下行）
            long groupId14 = readLong(buf, 14);
            // Offsets 14 and 22 hold the group id and the user id for the member notices of
            // actions 10, 12, 14, 16 and 22.
            long userId5 = readLong(buf, 22);
            intent.putExtra("group_id", groupId14);
            intent.putExtra("user_id", userId5);
            if (groupId14 > 0) {
                // 同步群成员数据
                new GroupHttp(context).syncGroupMembers(groupId14);
                // 刷新提醒
                String friendName5 = findFriendName();
                // Both names come from the local database and are null when no row matches;
                // String.valueOf and StringBuilder.append render a null name as the text "null".
                String groupName = findGroupName(groupId14);
                new StringBuilder(String.valueOf(friendName5))
                        .append("拒绝你加入").append(groupName).append("群组").toString();
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 11:
            // 同意加入群组（上行）-同意者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_AGREE_JOIN_GROUP_AGREER);

            if (resultCode == 1) {
                // 同步群数据-同意者
                new GroupHttp(context).syncGroups(true);
                // 刷新提醒
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            break;

        case 12:
            // 同意加入群组（下行）
            long groupId12 = readLong(buf, 14);
            long userId3 = readLong(buf, 22);
            intent.putExtra("group_id", groupId12);
            intent.putExtra("user_id", userId3);
            // Same flow as action 14 with the approval wording: member sync, local name lookups,
            // then the system-message sync.
            if (groupId12 > 0) {
                // 同步群成员数据
                new GroupHttp(context).syncGroupMembers(groupId12);

                // 刷新提醒
                String friendName3 = findFriendName();
                String groupName12 = findGroupName(groupId12);
                new StringBuilder(String.valueOf(friendName3))
                        .append("批准你加入").append(groupName12).append("群组").toString();
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 7:
            // 修改群名片-申请者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_UPDATE_GROUP_CARD_NAME_APPLYER);
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(true);
            }
            break;

        case 8:
            // Action 8 reads a group id into the Intent but resyncs every group regardless of its
            // value, then returns without broadcasting.
            intent.putExtra("group_id", readLong(buf, 14));
            intent.putExtra("action", action);
            // 同步群数据
            new GroupHttp(context).syncGroups(true);
            return;

        case 9:
            // 加入群组-申请者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_JOIN_GROUP_SELF);
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(true);
            }
            break;

        case 10:
            // Action 10 uses the member-notice layout; it resyncs that group's members and then
            // the system messages.
            long groupId10 = readLong(buf, 14);
            long userId10 = readLong(buf, 22);
            intent.putExtra("group_id", groupId10);
            intent.putExtra("user_id", userId10);
            if (groupId10 > 0) {
                // 同步群成员数据
                new GroupHttp(context).syncGroupMembers(groupId10);
                // 刷新提醒
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 20:
            // 群组邀请（下行）
            long groupId20 = readLong(buf, 14);
            intent.putExtra("group_id", groupId20);

            intent.putExtra("action", action);
            // Only the group name is looked up for an invitation; no user id is read for this
            // action.
            if (groupId20 > 0) {
                // 刷新提醒
                String groupName3 = findGroupName(groupId20);
                new StringBuilder(String.valueOf(groupName3)).append("群组邀请你加入").toString();
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 21:
            // 被邀请人处理群组邀请（下行）-操作者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_INVITED_JOIN_GROUP_SELF);
            if (resultCode == 1) {
                // 同步通知、同步群数据
                new GroupHttp(context).syncGroups(true);
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            Log.i(LOG_TAG, " 被邀请人处理群组邀请（下行）->操作者resultCode25" + resultCode);
            break;

        case 22:
            // 添加成员（下行）-群组成员
            byte actionCode26 = buf[30];
            long groupId26 = readLong(buf, 14);
            long userId26 = readLong(buf, 22);
            intent.putExtra("group_id", groupId26);
            intent.putExtra("user_id", userId26);
            intent.putExtra("action_code", actionCode26);
            Log.i(LOG_TAG, "添加成员（下行）->群组成员actionCode26" + actionCode26 + "groupId26=" + groupId26
                    + "userId26=" + userId26);

            if (groupId26 > 0) {
                // 同步成员
                new GroupHttp(context).syncGroupMembers(groupId26);
                String friendName26 = findFriendName();
                String groupName26 = findGroupName(groupId26);
                new StringBuilder(String.valueOf(friendName26)).append(
                        actionCode26 == 1 ? "同意" : "拒绝").append("加入").append(groupName26)
                        .append("群组").toString();
                // Runs after the member sync, so the member list is requested before the system
                // messages.
                new FriendHttp(context).syncSystemMessagesVerbose();
            }
            return;

        case 15:

            // 退出群组（下行）-申请者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_EXIT_GROUP_APPLYER);
            Log.i(LOG_TAG, " 退出群组（下行）->申请者");
            if (resultCode == 1) {
                // 同步群消息
                new GroupHttp(context).syncGroups(true);
            }

            break;
        case 16:
            // 退出群组（下行）-群组成员
            long groupId27 = readLong(buf, 14);
            long userId27 = readLong(buf, 22);
            intent.putExtra("group_id", groupId27);
            intent.putExtra("user_id", userId27);
            if (groupId27 > 0) {
                // 同步群成员
                new GroupHttp(context).syncGroupMembers(groupId27);
            }
            return;

        case 17:
            // 删除成员（下行）-操作者
            Log.i(LOG_TAG, "// 删除成员（下行）->操作者");
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction("com.hampoo.action.delete_group_memer");
            Log.i(LOG_TAG, "// 删除成员（下行）->操作者" + "resultCode21=" + resultCode
                    + "com.hampoo.action.delete_group_memer" + "action" + action);
            if (resultCode == 1) {
                // 同步群数据-操作者
                new GroupHttp(context).syncGroups(true);
            }
            break;

        case 18:
            // 删除成员（下行）-群组成员
            long groupId18 = readLong(buf, 14);
            // Member-deletion notices read only a group id; no user id is extracted.
            intent.putExtra("group_id", groupId18);
            intent.putExtra("action", action);
            if (groupId18 > 0) {
                // 同步群成员
                new GroupHttp(context).syncGroupMembers(groupId18);
            }
            return;

        case 19:
            // 添加成员（下行）-操作者
            resultCode = readResultCode(buf);
            intent.putExtra("result_code", resultCode);
            intent.putExtra("action", action);
            intent.setAction(ACTION_ADD_GROUP_MEMBER);
            if (resultCode == 1) {
                // 同步群数据
                new GroupHttp(context).syncGroups(true);
            }
            Log.i(LOG_TAG, "// 添加成员（下行）->操作者resultCode23=" + resultCode
                    + ACTION_ADD_GROUP_MEMBER+"action"+action);
            break;

        default:
            break;
        }
        // Reached only by cases that break, including default, so each such case sends exactly one
        // broadcast carrying whatever extras it set.
        context.sendBroadcast(intent);
    }

    /**
     * 若该用户在群组中的成员类型为 2，则刷新通知
     */
    private void refreshFriendsIfAdmin(long groupId, long userId) {
        // Builds the SQL by concatenating the two numeric ids and checks GROUPMEMBER for rows with
        // GROUPMEMBERTYPE 2; a single matching row is enough to set the flag.
        boolean isAdmin = false;
        try {
            Cursor cursor = dbUtils
                    .execQuery("select ID from GROUPMEMBER where GROUPINFO_ID = "
                            + groupId + " and USER=" + userId
                            + " and GROUPMEMBERTYPE= 2");
            if (cursor != null && cursor.getCount() > 0) {
                isAdmin = true;
            }
        } catch (DbException e) {
            // A query failure is only printed, leaving the flag false, so no sync happens.
            e.printStackTrace();
        }
        if (isAdmin) {
            // 刷新通知
            new FriendHttp(context).syncSystemMessagesVerbose();
        }
    }

    /**
     * 按 userId 查找好友名称
     */
    private String findFriendName() {
        // Matches SERVERID against the inherited userId field rather than an argument, and returns
        // the first friend's name; it returns null when no friend matches or the query throws.
        try {
            Friend f = dbUtils.findFirst(Selector.from(Friend.class).where(
                    "SERVERID", "=", userId));
            if (f != null)
                return f.getName();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找群名称
     */
    private String findGroupName(long groupId) {
        try {
            // Returns the name of the first Group whose SERVERID equals groupId, or null on a miss
            // or a DbException.
            Group group = (Group) dbUtils.findFirst(Selector.from(Group.class)
                    .where("SERVERID", "=", groupId));
            if (group != null) {
                return group.getName();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改群名片-申请者
     */
    public static final String ACTION_UPDATE_GROUP_CARD_NAME_APPLYER = "com.hampoo.action.change_groupcardname.applyer";

    /**
     * 退出群组-申请者
     */
    public static final String ACTION_EXIT_GROUP_APPLYER = "com.hampoo.action.exit_group.applyer";

    /**
     * 添加成员（下行）-操作者
     */
    public static final String ACTION_ADD_GROUP_MEMBER = "com.hampoo.action.add_groupmember";

    /**
     * 被邀请人处理群组邀请-操作者
     */
    public static final String ACTION_INVITED_JOIN_GROUP_SELF = "com.hampoo.action.invited_joingroup.self";

    /**
     * 被邀请人处理群组邀请-群组成员
     */
    public static final String ACTION_INVITED_JOIN_GROUP_USER = "com.hampoo.action.invited_joingroup.user";

    /**
     * 加入群组-申请者
     */
    public static final String ACTION_JOIN_GROUP_SELF = "com.hampoo.action.joingroup.self";

    /**
     * 同意加入群组（上行）-同意者
     */
    public static final String ACTION_AGREE_JOIN_GROUP_AGREER = "com.hampoo.action.agree_joingroup.agreer";
    /**
     * 同意加入群组-群组成员
     */
    public static final String ACTION_AGREE_JOIN_GROUP_MEMBER = "com.hampoo.action.agree_joingroup.member";

    /**
     * 拒绝加入群组（上行）
     */
    public static final String ACTION_REFUSE_JOIN_GROUP_MEMBER = "com.hampoo.action.refuse_joingroup.member";
}
