/*
 * Keeps one user's last-sync timestamps for friends, groups, system messages and contacts in the
 * LoginUserDBEntity row of tm.db whose SERVERID equals userId. Each getter returns the stored
 * Date; when no row matches, it saves a new entity for the user and returns null. Each saver
 * parses "yyyy-MM-dd'T'HH:mm:ss" text into that row: friend and group dates only move forward,
 * while system-message and contact dates are overwritten. Savers return false for null or empty
 * text and for parse or database errors, and return true without writing when no row exists.
 */
package com.elmelia.tm.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.entity.LoginUserDBEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class UpdateTimeStore {
    private long userId;
    private Context context;
    private DbUtils dbUtils;

    /**
     * Opens or creates tm.db through xUtils DbUtils; userId selects the row that every method
     * reads and writes.
     */
    public UpdateTimeStore(Context context, long userId)
    {
        this.userId = userId;
        dbUtils=DbUtils.create(context, "tm.db");
        this.context = context;
    }

    /**
     * Stores date only if it is later than the stored friend time. With 10:00 stored, an incoming
     * 09:00 or 10:00 returns false and writes nothing, because before is strict; a null stored
     * time accepts any value.
     */
    public final boolean saveFriendUpdateDate(String date) {
        try {
            if (date == null || date.length() <= 0)
                return false;
            // Parsed in the default time zone; text after the seconds is ignored, and text without
            // the T fails with ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            Date updateDate = sdf.parse(date);

            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser!=null)
            {
                Date lastUpdateDate=luser.getUpdateFriendDate();
                if(lastUpdateDate==null||lastUpdateDate.before(updateDate))
                {
                    luser.setUpdateFriendDate(updateDate);
                    dbUtils.saveOrUpdate(luser);
                }
                else
                    return false;
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the stored friend sync time; with no matching row, it saves a new entity with only
     * the user ID set and returns null.
     */
    public final Date getFriendUpdateDate() {
        Date dt = null;

        try {
            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser==null)
            {
                luser=new LoginUserDBEntity();
                luser.setUserID(userId);
                dbUtils.save(luser);
            }
            else
                dt=luser.getUpdateFriendDate();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Same forward-only rule as saveFriendUpdateDate, here with an early return when no row
     * matches.
     */
    public final boolean saveGroupUpdateDate(String date) {
        try {
            if (date == null || date.length() <= 0)
                return false;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            Date updateDate = sdf.parse(date);

            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser==null)
                return true;
            Date lastUpdateDate=luser.getUpdateGroupDate();
            if(lastUpdateDate==null||lastUpdateDate.before(updateDate))
            {
                luser.setUpdateGroupDate(updateDate);
                dbUtils.saveOrUpdate(luser);
            }
            else
                return false;

            return true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors getFriendUpdateDate for the group timestamp, including creating the row when it is
     * absent.
     */
    public final Date getGroupUpdateDate() {
        Date dt = null;
        try {
            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser==null)
            {
                luser=new LoginUserDBEntity();
                luser.setUserID(userId);
                dbUtils.save(luser);
            }
            else
                dt=luser.getUpdateGroupDate();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return dt;
    }

    /**
     * Mirrors getFriendUpdateDate for the system-message timestamp.
     */
    public final Date getSysMessageUpdateDate() {
        Date dt = null;
        try {
            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser==null)
            {
                luser=new LoginUserDBEntity();
                luser.setUserID(userId);
                dbUtils.save(luser);
            }
            else
                dt=luser.getUpdateSysMessageDate();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Unlike the friend and group savers, this overwrites the stored time even with an older
     * value, and returns true whenever parsing and the database calls succeed.
     */
    public final boolean saveSysMessageUpdateDate(String date) {
        try {
            if (date == null || date.length() <= 0)
                return false;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            Date updateDate = sdf.parse(date);

            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser!=null)
            {
                // 无论新旧都会覆盖保存
                Date lastUpdateDate=luser.getUpdateSysMessageDate();
                if(lastUpdateDate!=null)
                    lastUpdateDate.before(updateDate);
                luser.setUpdateSysMessageDate(updateDate);
                dbUtils.saveOrUpdate(luser);
            }

            return true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors getFriendUpdateDate for the contact timestamp.
     */
    public final Date getContactUpdateDate() {
        Date dt = null;
        try {
            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser==null)
            {
                luser=new LoginUserDBEntity();
                luser.setUserID(userId);
                dbUtils.save(luser);
            }
            else
                dt=luser.getUpdateContactDate();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Same overwrite rule as saveSysMessageUpdateDate, applied to the contact timestamp.
     */
    public final boolean saveContactUpdateDate(String date) {
        try {
            if (date == null || date.length() <= 0)
                return false;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            Date updateDate = sdf.parse(date);

            LoginUserDBEntity luser=dbUtils.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID","=",userId));
            if(luser!=null)
            {
                // 无论新旧都会覆盖保存
                Date lastUpdateDate=luser.getUpdateContactDate();
                if(lastUpdateDate!=null)
                    lastUpdateDate.before(updateDate);
                luser.setUpdateContactDate(updateDate);
                dbUtils.saveOrUpdate(luser);
            }
            return true;

        } catch (DbException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
