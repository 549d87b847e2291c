/*
 * Stores the groups from a group list reply in the local database. Each group's user is replaced
 * with the matching Friend row, looked up by SERVERID, when one exists. With replace set, each
 * saved group with a positive id also starts a member sync through GroupHttp. Without replace, the
 * members carried in the reply update member times directly, the group's user is saved as well,
 * and a group-list broadcast follows. In both modes the reply cursor is stored as the group update
 * date through the UpdateTimeStore given at construction, and only if every save finished without
 * a DbException.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.UpdateTimeStore;

import java.util.List;

final class GroupInfoCallback implements HttpCallback {
    private final boolean replace;
    /**
     * Holds the update-time store passed in, which is used only to save the group cursor.
     */
    private final UpdateTimeStore syncCallback;
    final GroupHttp groupHttp;
    private final GroupHttp.GroupCallback listener;
    GroupInfoCallback(GroupHttp groupHttp, boolean replace, UpdateTimeStore st) {
        this.groupHttp = groupHttp;
        this.listener = null;
        this.replace = replace;
        this.syncCallback = st;
    }

    @Override
    public void onStart() {
        if (listener != null) {
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (listener != null) {
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info == null || TextUtils.isEmpty(info.result)) {
            if (listener != null) {
            }
        }
        ListResponse<Group> res = JsonUtils.parseGroupListResult(info.result);
        Log.e("Group", "GroupInfo:" + info.result);
        if (res == null || res.getData() == null || res.getData().size() == 0) {
            if (listener != null) {
            }
        } else {
            List<Group> groups = res.getData();
            if (groups != null && groups.size() >= 0) {
                if (replace) {
                    try {
                        for (Group group : groups) {
                            // A group without a user is saved as parsed, and so is a user that has
                            // no matching local Friend row.
                            if (group.getUser() != null) {
                                long userId = group.getUser().getUserID();
                                Friend friend = groupHttp.db.findFirst(Selector.from(Friend.class).where(
                                    "SERVERID", "=", userId));
                                if (friend != null) {
                                    group.setUser(friend);
                                }
                            }
                            groupHttp.db.saveOrUpdate(group);
                            // An id of 0 or below gets no member sync; for example, a group with
                            // id 0 is saved but its members are not fetched.
                            if(group.getGroupID() > 0) {
                                groupHttp.syncGroupMembers(group.getGroupID());
                            }
                        }
                        // This runs only after the whole loop, so a DbException on any group skips
                        // the cursor and all later groups.
                        syncCallback.saveGroupUpdateDate(res.getCursor());
                    } catch (DbException e) {
                        LogUtil.error(groupHttp.context, e.getMessage());
                    }
                } else {
                    try {
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).getUser() != null) {
                                long userId = groups.get(i).getUser().getUserID();
                                Friend friend = groupHttp.db.findFirst(Selector.from(Friend.class).where(
                                    "SERVERID", "=", userId));
                                if (friend != null) {
                                    groups.get(i).setUser(friend);
                                }
                            }
                            groupHttp.db.saveOrUpdate(groups.get(i));
                            // In this branch the members come from the group list reply itself,
                            // not from a separate request.
                            for (GroupMember member : groups.get(i).getMembers()) {
                                groupHttp.updateGroupMembersTime(member);
                            }
                            groupHttp.db.saveOrUpdate(groups.get(i).getUser());
                        }
                        syncCallback.saveGroupUpdateDate(res.getCursor());
                    } catch (DbException e) {
                        LogUtil.error(groupHttp.context, e.getMessage());
                    }
                    // This broadcast is sent even when a DbException stopped the loop; the replace
                    // branch sends no broadcast.
                    Intent intent = new Intent();
                    intent.setAction("com.hampoo.init.group.list");
                    groupHttp.context.sendBroadcast(intent);
                }
            }
            if (listener != null) {
            }
        }
    }
}
