/*
 * Maps a reply message to the EVENTREPLYMESSAGE table through xUtils DbUtils annotations, linking
 * it to its task and its sender by their SERVERID values. Columns hold the reply's state, content,
 * type, timestamp and unread flag, while showTime and msgNo are @Transient and never stored.
 * equals identifies replies by server id first and local id second. getUserName(long, Context)
 * opens the current user's database to resolve a display name for the sender.
 */
package com.elmelia.tm.db.entity;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.utils.AppUtils;

import java.io.Serializable;
import java.util.Date;

@Table(name = "EVENTREPLYMESSAGE")
public class Reply implements Serializable {
    private static final long serialVersionUID = 22331L;

    @Id(column = "ID")
    private long ID;// ID.

    /**
     * equals compares this only when both values are positive, so the default 0 falls back to
     * matching on the local ID.
     */
    @Column(column = "SERVERID")
    private long serverId;// 服务器ID

    /**
     * The stored value is the task's SERVERID, the same EVENTINFO_ID column that TaskActor uses
     * for its task link.
     */
    @Foreign(column = "EVENTINFO_ID", foreign = "SERVERID")
    private TaskDBEntity task;// 事件.

    @Foreign(column = "USER_ID", foreign = "SERVERID")
    private Friend user;// 用户

    @Column(column = "USER_NAME")
    private String userName;

    @Column(column = "STATE")
    private int state;// 回复状态

    @Column(column = "CONTENT")
    private String content;// 回复内容

    /**
     * Defaults to 1 when never set.
     */
    @Column(column = "REPLYTYPE")
    private int type = 1;// 类型

    @Column(column = "EDT")
    private Date EDT;

    /**
     * Stored as an int flag, 0 by default.
     */
    @Column(column = "UNREAD")
    private int isUnread = 0;

    public int getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(int isUnread) {
        this.isUnread = isUnread;
    }

    /**
     * 回复时间的显示判断标识
     */
    @Transient
    public boolean showTime;// 是否显示时间

    /**
     * 消息序号
     */
    @Transient
    public byte msgNo;// 消息序号

    public long getId() {
        return ID;
    }

    public void setId(long id) {
        ID = id;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * Takes a boxed Long that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public TaskDBEntity getTask() {
        return task;
    }

    public void setTask(TaskDBEntity task) {
        this.task = task;
    }

    public Friend getUser() {
        return user;
    }

    public void setUser(Friend user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getEDT() {
        return EDT;
    }

    public void setEDT(Date EDT) {
        this.EDT = EDT;
    }

    /**
     * Two replies that both have a positive server id match only on that id. Otherwise they match
     * only when they are the same object or share a positive local id. hashCode is not overridden
     * to agree with this.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Reply) {
            Reply reply = (Reply) o;
            // Example: server ids 5 and 5 give true; 5 and 7 give false even when the local IDs
            // are equal.
            if (this.serverId > 0 && reply.getServerId() > 0) {
                if (this.serverId == reply.getServerId()) {
                    return true;
                } else {
                    return false;
                }
            } else if (reply == this || (this.ID > 0 && this.ID == reply.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the friend's note name, then the friend's name, then the stored userName when the
     * sender is not a friend. It returns an empty string if the lookup fails.
     */
    public String getUserName(long userId, Context context) {
        String userNameTemp = "";
        // The database file name is derived from the user_id saved in the share_data preferences,
        // with 0 when none is saved.
        DbUtils dbUtils_local = DbUtils.create(context, AppUtils.getDbFileName(context
                .getSharedPreferences("share_data", Context.MODE_PRIVATE).getLong("user_id", 0)));
        try {
            // A null sender skips the query entirely and falls through to the stored userName.
            Friend friend = this.user == null ? null : dbUtils_local.findFirst(
                    Selector.from(Friend.class).where("SERVERID", "=", this.user.getUserID()));
            if (friend == null) {
                userNameTemp = getUserName();//如果发送人不是我的好友则先显示本地存储的发送者用户名
            } else {
                // A null or zero-length note name falls back to friend.getName().
                userNameTemp = (friend.getNoteName() == null || friend.getNoteName().length() <= 0) ? friend.getName()
                        : friend.getNoteName();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userNameTemp;
    }
}
