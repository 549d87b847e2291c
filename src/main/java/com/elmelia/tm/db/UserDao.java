/*
 * Persists login data across the two databases: the logged-in user record with its default
 * calendar, and friends. saveLoginUserWithCalendar merges stored sync dates into the incoming user
 * before writing it. getLoginUser reads a user back by server id, and saveLoginUser writes a user
 * and its default calendar to the common database. Most failures are printed and swallowed, so
 * callers get no signal that a write failed.
 */
package com.elmelia.tm.db;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.LogUtil;

public final class UserDao extends BaseDao {

    public UserDao(Context context, long userId) {
        super(context, userId);
    }

    /**
     * 登录后保存用户和日历信息
     * @param user  用户entity
     * @param calendar  日历entity
     * @throws DbException
     */
    public final void saveLoginUserWithCalendar(final LoginUserDBEntity user, final TaskCalendar calendar) throws DbException {
        // Every exception is caught below, so the declared DbException never reaches the caller.
        try {
            // A null calendar skips the local lookup; the user is still saved.
            TaskCalendar localCalendar = calendar == null ? null : userDb.findFirst(Selector.from(TaskCalendar.class).where("SERVERID", "=", calendar.getCalendarID()));
            // Read from the common database by server id so the sync dates already stored can be
            // carried over.
            LoginUserDBEntity localUser = commonDb.findFirst(Selector.from(LoginUserDBEntity.class)
                .where("SERVERID", "=", user.getUserID()));
            // For each of the seven update dates, the stored value is kept only when the incoming
            // user has none. For example, a stored task date with a null incoming one keeps the
            // stored date, while a non-null incoming date replaces it.
            if (localUser != null) {
                if (localUser.getUpdateFriendDate() != null && user.getUpdateFriendDate() == null) {
                    user.setUpdateFriendDate(localUser.getUpdateFriendDate());
                }
                if (localUser.getUpdateGroupDate() != null && user.getUpdateGroupDate() == null) {
                    user.setUpdateGroupDate(localUser.getUpdateGroupDate());
                }
                if (localUser.getUpdateSysMessageDate() != null && user.getUpdateSysMessageDate() == null) {
                    user.setUpdateSysMessageDate(localUser.getUpdateSysMessageDate());
                }
                if (localUser.getUpdateTaskDate() != null && user.getUpdateTaskDate() == null) {
                    user.setUpdateTaskDate(localUser.getUpdateTaskDate());
                }
                if (localUser.getUpdateCalendarDate() != null && user.getUpdateCalendarDate() == null) {
                    user.setUpdateCalendarDate(localUser.getUpdateCalendarDate());
                }
                if (localUser.getUpdateWeekDate() != null && user.getUpdateWeekDate() == null) {
                    user.setUpdateWeekDate(localUser.getUpdateWeekDate());
                }
                if (localUser.getUpdateContactDate() != null && user.getUpdateContactDate() == null) {
                    user.setUpdateContactDate(localUser.getUpdateContactDate());
                }
            }

            // A calendar new to the per-user database is saved there and becomes the default. An
            // existing one is replaced as default by its stored copy. With a null calendar,
            // setDefaultCalendarID receives null.
            if (localCalendar == null) {
                user.setDefaultCalendarID(calendar);
                if (calendar != null) userDb.save(calendar);
            } else {
                user.setDefaultCalendarID(localCalendar);
            }

            // The incoming calendar, not the stored copy, goes to the common database, so its
            // fields there follow the incoming data even when the per-user copy was kept.
            if (calendar != null) {
                commonDb.saveOrUpdate(calendar);
            }
            commonDb.saveOrUpdate(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveFriend(Friend friend) {
        try {
            userDb.saveOrUpdate(friend);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userid获取LoginUserDBEntity。
     */
    public final LoginUserDBEntity getLoginUser(long userid) {
        // Stays null both when no row matches and when the query fails; a failure is also written
        // to the log.
        LoginUserDBEntity user = null;
        try {
            user = commonDb.findFirst(Selector.from(LoginUserDBEntity.class)
                .where("SERVERID", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.log(context, "LoginUserDBEntity==>" + e.getMessage());
        }
        return user;
    }

    public final void saveLoginUser(LoginUserDBEntity user) {
        try {
            // The calendar is written before the user, and a user without a default calendar is
            // saved alone. Only DbException is caught, so a null user throws NullPointerException
            // to the caller.
            if (user.getDefaultCalendar() != null) {
                commonDb.saveOrUpdate(user.getDefaultCalendar());
            }
            commonDb.saveOrUpdate(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
