/*
 * Creates the tables for each entity class if they are missing: eleven in the per-user database
 * and the login-user table in the common one. The two databases are handled in separate try
 * blocks, so a failure on the user side still lets the common table be created. Within the first
 * block, an exception skips every user table after the one that failed.
 */
package com.elmelia.tm.db;

import android.content.Context;

import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.db.entity.WarnTask;

public final class TableCreator extends BaseDao {

    public TableCreator(Context context, long userId) {
        super(context, userId);
    }

    /**
     * Each step is createTableIfNotExist, so calling this again leaves existing tables and their
     * rows untouched.
     */
    public final void createTables() {
        try {
            userDb.createTableIfNotExist(Friend.class);
            userDb.createTableIfNotExist(TaskDBEntity.class);
            userDb.createTableIfNotExist(TaskActor.class);
            userDb.createTableIfNotExist(TaskAppendix.class);
            userDb.createTableIfNotExist(TaskCalendar.class);
            userDb.createTableIfNotExist(Reply.class);

            userDb.createTableIfNotExist(Group.class);
            userDb.createTableIfNotExist(GroupMember.class);
            userDb.createTableIfNotExist(SysMessage.class);
            userDb.createTableIfNotExist(WarnTask.class);
            userDb.createTableIfNotExist(CalendarShare.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            commonDb.createTableIfNotExist(LoginUserDBEntity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
