/*
 * Stores the members of one group from a member list reply. Each member goes through
 * GroupHttp.updateGroupMembersTime and its user is saved. Then the group row is saved, keeping the
 * local row but taking the reply's group name when that name is non-empty. The cursor is passed to
 * updateGroupTime for groupId, and a group-list broadcast is sent only when that call returns
 * true. Empty or unparsable replies and failed requests change nothing.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class GroupMemberCallback implements HttpCallback {
    final GroupHttp groupHttp;
    private final long groupId;

    GroupMemberCallback(GroupHttp groupHttp, long groupId) {
        this.groupHttp = groupHttp;
        this.groupId = groupId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        if (info != null && !TextUtils.isEmpty(info.result)) {
            ListResponse<GroupMember> res = JsonUtils.parseGroupMemberList(info.result);
            Log.i("Group", "GroupMemberListResult:" + info.result);
            if (res == null || res.getData() == null || res.getData().size() == 0) {

            } else {
                List<GroupMember> members = res.getData();
                try {
                    // The group is looked up by SERVERID before the loop, so an existing local
                    // group can be updated in place rather than replaced.
                    Group gp = groupHttp.db.findFirst(Selector.from(Group.class).where("SERVERID", "=",
                        groupId));
                    if (members == null || members.size() < 0) {

                    } else {
                        Group tempGp = null;
                        for (int i = 0; i < members.size(); i++) {
                            groupHttp.updateGroupMembersTime(members.get(i));
                            groupHttp.db.saveOrUpdate(members.get(i).getUser());
                            // After the loop, tempGp holds the group of the last member; for
                            // example, with three members, the third member's group supplies the
                            // name.
                            tempGp = members.get(i).getGroup();
                        }
                        if (gp != null) {
                            if (tempGp.getName() != null && tempGp.getName().length() > 0) {
                                gp.setName(tempGp.getName());
                            }
                        } else {
                            // When there is no local row, the group from the reply is saved as it
                            // is.
                            gp = tempGp;
                        }
                        groupHttp.db.saveOrUpdate(gp);
                    }
                    Log.i("Group", "EDT:" + res.getCursor());
                    // A DbException anywhere above skips both the time update and the broadcast.
                    if (groupHttp.updateGroupTime(groupId, res.getCursor())) {
                        Intent intent = new Intent();
                        intent.setAction("com.hampoo.init.group.list");
                        groupHttp.context.sendBroadcast(intent);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
