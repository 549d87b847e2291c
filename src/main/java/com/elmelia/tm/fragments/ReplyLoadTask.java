/*
 * Builds the message list from the newest reply of each event the current user takes part in. One
 * SQL query picks each event's latest reply and joins the replying friend, the user's own actor
 * row and a count of actors. Each cursor row is mapped into a task entity wrapped in a Reply. The
 * result replaces the fragment's replies list in place, and message 272 tells MessageHandler to
 * sort and show it.
 */
package com.elmelia.tm.fragments;

import android.database.Cursor;
import android.util.Log;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ReplyLoadTask implements Runnable {
    final MessageFragment fragment;

    ReplyLoadTask(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {

            // 取得各个卡片有最新消息
            StringBuffer sb = new StringBuffer();
            sb.append("select DISTINCT");
            sb.append(" b.*,");
            sb.append("c.ALARMTIME as ALARMTIME,");
            sb.append("a.USER_ID as mesgUser_ID,");
            sb.append("a.CONTENT as chatContent,");
            sb.append("a.EDT as mesgEDT,");
            sb.append("a.REPLYTYPE as mesgREPLYTYPE,");
            sb.append("d.NAME as msgName,");
            sb.append("d.NOTENAME as msgNOTENAME");

            sb.append(" from");
            sb.append(" (select *,");
            // The correlated subquery picks one message id per event: newest EDT first, with
            // ServerID breaking ties, so two messages with the same time still yield a single row.
            sb.append("(select ID as msgID from EVENTREPLYMESSAGE WHERE EVENTINFO_ID=T.SERVERID order by EDT desc,ServerID desc LIMIT 1) as msgID");
            sb.append(" from EVENTINFO as T)");

            sb.append(" b");
            // The inner join drops events with no reply message, since their msgID is null.
            sb.append(" inner join EVENTREPLYMESSAGE a on b.msgID=a.ID");
            // The left join keeps replies from users missing from FRIEND; msgName and msgNOTENAME
            // are then null.
            sb.append(" LEFT join FRIEND d on a.USER_ID=d.SERVERID");
            // Only events where the current user has an actor row with STATE 1 are kept, and that
            // row also supplies ALARMTIME.
            sb.append(" inner join EVENTACTOR c on c.EVENTINFO_ID=b.SERVERID AND c.USER_ID=" + fragment.userId + " AND c.STATE=1");
            // Keeps only events with more than one actor row, so an event with a single
            // participant never appears.
            sb.append(" inner join (select EVENTINFO_ID,count(*) ActorCount from EVENTACTOR group by EVENTINFO_ID  having count(1)>1) eac on b.SERVERID=eac.EVENTINFO_ID");
            sb.append("     ");
            // Newest reply first, although MessageHandler later re-sorts with its own comparator.
            sb.append("order by a.EDT desc,a.ServerID desc");

            Cursor cursor = fragment.dbUtils.execQuery(sb.toString());
            List<Reply> list = new ArrayList<Reply>();
            Reply reply = null;
            Log.i("loadData", sb.toString());
            // A null or empty cursor still reaches the clear below, so the replies become empty
            // and the no-data view shows.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    Log.e("loadData", cursor.getCount() + "条");
                    TaskDBEntity taskDBEntity = null;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        reply = new Reply();
                        taskDBEntity = new TaskDBEntity();
                        // Unprefixed column names come from EVENTINFO through b.*; the aliased
                        // names come from the joined message, actor and friend tables.
                        taskDBEntity.setTaskID(cursor.getLong(cursor.getColumnIndex("SERVERID")));
                        taskDBEntity.setActorType(cursor.getInt(cursor.getColumnIndex("ACTORTYPE")));
                        // The alarm time is read as a long and narrowed to a byte, matching the
                        // byte alarm point EventRemindListener stores.
                        taskDBEntity.setAlarmPoint((byte) cursor.getLong(cursor.getColumnIndex("ALARMTIME")));
                        // Integer flags become booleans, with only 1 meaning true.
                        taskDBEntity.setAllDay(cursor.getInt(cursor.getColumnIndex("ISALLDAY")) == 1 ? true : false);
                        taskDBEntity.setContent(cursor.getString(cursor.getColumnIndex("REMARK")));
                        // Date columns are read as millisecond values for java.util.Date.
                        taskDBEntity.setCreatTime(new Date(cursor.getLong(cursor.getColumnIndex("CREATEDATETIME"))));

                        // The task's EDT comes from the newest message, not from the event row.
                        taskDBEntity.setEDT(new Date(cursor.getLong(cursor.getColumnIndex("mesgEDT"))));
                        taskDBEntity.setEnable(cursor.getInt(cursor.getColumnIndex("ISENABLE")) == 1 ? true : false);

                        // One Date instance seeds both the end time and the new end time; the
                        // start time below works the same way.
                        Date endDate = new Date(cursor.getLong(cursor.getColumnIndex("ENDDATETIME")));
                        taskDBEntity.setEndTime(endDate);
                        taskDBEntity.setNewEndTime(endDate);

                        taskDBEntity.setFinishTime(new Date(cursor.getLong(cursor.getColumnIndex("COMPLETEDDATETIME"))));
                        taskDBEntity.setLevel(cursor.getInt(cursor.getColumnIndex("EVENTLEVELTYPE")));
                        taskDBEntity.setmHeadIcon(cursor.getString(cursor.getColumnIndex("HEADICON")));

                        taskDBEntity.setMine(cursor.getInt(cursor.getColumnIndex("ISMYSELF")) == 1 ? true : false);

                        taskDBEntity.setMyself(cursor.getInt(cursor.getColumnIndex("ISMYSELF")) == 1 ? true : false);

                        taskDBEntity.setOverdueTime(new Date(cursor.getLong(cursor.getColumnIndex("DEADTIME"))));
                        taskDBEntity.setRepeatType(cursor.getInt(cursor.getColumnIndex("REPEATTYPE")));
                        taskDBEntity.setRevFinishTime(new Date(cursor.getLong(cursor.getColumnIndex("REVCOMPLETEDDATETIME"))));
                        taskDBEntity.setState(cursor.getInt(cursor.getColumnIndex("ISMYSELF")));

                        Friend revUser = new Friend();
                        revUser.setUserID(cursor.getLong(cursor.getColumnIndex("REVUSERI_ID")));
                        taskDBEntity.setRevuser(revUser);

                        Date startDate = new Date(cursor.getLong(cursor.getColumnIndex("STARTDATETIME")));
                        taskDBEntity.setStartTime(startDate);
                        taskDBEntity.setNewStartTime(startDate);
                        taskDBEntity.setState(cursor.getInt(cursor.getColumnIndex("STATE")));
                        taskDBEntity.setTitle(cursor.getString(cursor.getColumnIndex("CONTENT")));
                        taskDBEntity.setType(cursor.getInt(cursor.getColumnIndex("EVENTTYPE")));
                        taskDBEntity.setUnreadCount(cursor.getInt(cursor.getColumnIndex("UNREADCOUNT")));
                        taskDBEntity.setUpdateTime(new Date(cursor.getLong(cursor.getColumnIndex("UPDATEDETAILTIME"))));
                        Friend user = new Friend();
                        // The same Friend, holding the reply author's id, is set on both the task
                        // and the reply.
                        user.setUserID(cursor.getLong(cursor.getColumnIndex("mesgUser_ID")));
                        taskDBEntity.setUser(user);
                        taskDBEntity.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));

                        taskDBEntity.setWeekFristDay(cursor.getInt(cursor.getColumnIndex("WEEKFRISTDAY")));
                        reply.setTask(taskDBEntity);
                        // The reply's server id is the event's SERVERID, not the message id.
                        reply.setServerId(cursor.getLong(cursor.getColumnIndex("SERVERID")));
                        reply.setContent(cursor.getString(cursor.getColumnIndex("chatContent")));
                        reply.setEDT(new Date(cursor.getLong(cursor.getColumnIndex("mesgEDT"))));
                        // The unread value takes the event's UNREADCOUNT, so it holds a count
                        // rather than only 0 or 1.
                        reply.setIsUnread(cursor.getInt(cursor.getColumnIndex("UNREADCOUNT")));
                        reply.setUser(user);
                        reply.setUserName(cursor.getString(cursor.getColumnIndex("msgName")));
                        reply.setState(cursor.getInt(cursor.getColumnIndex("STATE")));
                        reply.setType(cursor.getInt(cursor.getColumnIndex("mesgREPLYTYPE")));
                        list.add(reply);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
            // The shared list is cleared and refilled in place from this thread; MessageHandler
            // reads it when message 272 arrives.
            fragment.replies.clear();
            fragment.replies.addAll(list);
            fragment.mHandler.sendEmptyMessage(272);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
