/*
 * Turns task data into display text and switches a TaskpPropertyButton between clickable states.
 * Each static helper works alone. The button helpers strip the work view's compound drawables
 * before setting the enabled flag. The text helpers read strings from the Context's resources, and
 * the name helpers join one entry per person with ';', showing '我' for the current user.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.util.Log;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.view.TaskpPropertyButton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 
 * 事务文本显示
 *
 */
public final class TaskTextHelper {

    /**
     * 设置为不可点击的按钮
     * 
     * @param btn 按钮
     */
    private static void disableButton(TaskpPropertyButton btn) {
        // Clears the drawables and disables the button but leaves any listener in place; only
        // enableButton resets it.
        btn.getWorkView().setCompoundDrawables(null, null, null, null);
        btn.setEnabled(false);
    }
    
    /**
     * 使按钮可点击，并清除点击监听
     * 
     * @param btn 按钮
     */
    public static void enableButton(TaskpPropertyButton btn) {
        btn.getWorkView().setCompoundDrawables(null, null, null, null);
        btn.setEnabled(true);
        // Removing the listener means a handler set earlier will not fire until the caller sets a
        // new one.
        btn.setOnClickListener(null);
    }
    
    /**
     * 返回事务重复类型的显示字符串
     * 
     * @param rinfo 重复类型
     * @param curDate 事务日期
     * @param context 上下文
     * @return 重复类型文本
     */
    public static String getRepeatText(byte rinfo, Date curDate, Context context) {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        
        Log.i("getRepeatStr", rinfo + "");
        
        // Codes 0 and 1 both give the one-off text. Weekly, monthly and yearly text take their
        // weekday, day or month and day from curDate. Any code outside 0 to 5 returns the empty
        // string.
        switch (rinfo) {
        case 0:
        case 1:
            str = context.getResources()
            .getString(R.string.once_event);
            break;
        case 2:
            str = context.getResources()
            .getString(R.string.every_day);
            break;
        case 3:
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so -1 gives a 0-based index, and the
            // week_day array must hold seven names starting with Sunday.
            String weekName = context.getResources()
            .getStringArray(R.array.week_day)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            str = String.format(context.getResources().getString(R.string.every_week),
            weekName);
            break;
        case 4:
            str = String.format(context.getResources().getString(R.string.every_month),
            calendar.get(Calendar.DAY_OF_MONTH));
            break;
        case 5:
            // Calendar.MONTH is 0-based, so +1 yields the month as shown; a date on the 3rd of the
            // fifth month passes 5 and 3 to the format.
            str = String.format(context.getResources().getString(R.string.every_year),
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            break;
        default:
            break;
        }
        return str;
    }
    
    /**
     * 返回提醒显示文本
     * 
     * @param remindType 提醒类型位标记
     * @param context 上下文
     * @return 提醒文本，以";"分隔
     */
    public static String getReminderText(byte remindType, Context context) {
        StringBuffer commentStr = new StringBuffer();
        // Each index i of the array from byteToBits selects one text: 7 on_time, 2 befoe_1_day, 3
        // befoe_2_hour, 4 befoe_1_hour, 5 befoe_30_minute, 6 befoe_10_minute. Indexes 0 and 1 add
        // nothing. The loop runs by index, so texts come out in the order 2 to 7, whatever order
        // the cases are written in.
        byte[] rs = ByteUtils.byteToBits(remindType);
        for (int i = 0; i < rs.length; i++) {
            switch (i) {
            case 7:
                if (rs[i] == 1) {
                    commentStr
                    .append(context.getResources()
                    .getString(R.string.on_time) + ";");
                }
                break;
            case 2:
                if (rs[i] == 1) {
                    commentStr.append(context.getResources()
                        .getString(R.string.befoe_1_day)
                        + ";");
                }
                break;
            case 6:
                if (rs[i] == 1) {
                    commentStr
                    .append(context.getResources().getString(
                        R.string.befoe_10_minute) + ";");
                }
                break;
            case 3:
                if (rs[i] == 1) {
                    commentStr
                    .append(context.getResources().getString(
                        R.string.befoe_2_hour) + ";");
                }
                break;
            case 5:
                if (rs[i] == 1) {
                    commentStr
                        .append(context.getResources().getString(
                            R.string.befoe_30_minute) + ";");
                }
                break;
            case 4:
                if (rs[i] == 1) {
                    commentStr.append(context.getResources().getString(
                        R.string.befoe_1_hour)
                        + ";");
                }
            default:
                break;
            }
        }
        // 去掉最后的";"符号
        if (commentStr.length() > 0) {
            commentStr
                .deleteCharAt(commentStr.length() - 1);
        }
        Log.i("提醒设置", commentStr.toString());
        return commentStr.toString();
    }
    
    /**
     * Joins actor names with ';' in list order: the current user shows as '我', others by note name
     * when non-empty, else by name. Each actor's getUser() must be non-null, since it is read
     * without a check. A null or empty list returns ''.
     */
    public static String getActorNames(List<TaskActor> taskActors, long userID) {
        StringBuffer actorSB = null;
        // 拼接执行人名称
        if (taskActors == null || taskActors.isEmpty()) {
            return "";
        } else {
            for (TaskActor actor : taskActors) {
                if (actorSB == null) {
                    actorSB = new StringBuffer();
                }
                if (userID == actor.getUser().getUserID()) {
                    // 如果是我自己
                    actorSB.append("我;");
                } else {
                    if (actor.getUser().getNoteName() != null
                    && actor.getUser().getNoteName().length() > 0) {
                        actorSB.append(actor.getUser().getNoteName()
                        + ";");
                    } else {
                        actorSB.append(actor.getUser().getName() + ";");
                    }
                }
            }
            // Every actor appends text ending in ';', so the last character removed here is the
            // trailing separator.
            if (actorSB != null && actorSB.length() > 0) {
                actorSB.deleteCharAt(actorSB.length() - 1);
                return actorSB.toString();
            }
        }
        return "";
    }
    
    /**
     * Works like getActorNames, except that a member whose user is null or has an ID of 0 or less
     * is shown by its card name. A null or empty list returns '', and the trailing ';' is trimmed
     * the same way.
     */
    public static String getGroupMemberNames(List<GroupMember> groupMembers, long userID) {
        StringBuffer actorSB = null;
        
        // 拼接成员名称
        if (groupMembers == null || groupMembers.isEmpty()) {
            return "";
        } else {
            for (GroupMember member : groupMembers) {
                if (actorSB == null) {
                    actorSB = new StringBuffer();
                }
                if (member.getUser() != null && member.getUser().getUserID() > 0) {
                    if (member.getUser().getUserID() == userID) {
                        // 如果是我自己
                        actorSB.append("我;");
                    } else {
                        if (member.getUser().getNoteName() != null
                        && member.getUser().getNoteName().length() >0) {
                            actorSB.append(member.getUser().getNoteName()
                            + ";");
                        } else {
                            actorSB.append(member.getUser().getName() + ";");
                        }
                    }
                } else {
                    actorSB.append(member.getCardName() + ";");
                }
            }
            if (actorSB != null && actorSB.length() > 0) {
                actorSB.deleteCharAt(actorSB.length() - 1);
                return actorSB.toString();
            }
        }
        return "";
    }
}
