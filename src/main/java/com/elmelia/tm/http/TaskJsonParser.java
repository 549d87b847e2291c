/*
 * Turns server task JSON into TaskDBEntity rows and their actors, attachments and replies, writing
 * each through TaskDBHandler for the user given at construction. parseTaskList walks the "Data"
 * array and calls parseTask for each element. parseTask fills the task fields, then runs
 * saveActors, saveAttachments and saveReplies, and saves the task itself last. It saves the task
 * last because saveActors can change the task's actor type, enabled flag and receiving user.
 * SAVE_EVENT_ACTION is broadcast after parsing so listeners can reload, while parseReply stores a
 * single reply on its own.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析任务的Json字符串 并且保存到本地数据库
 */
public final class TaskJsonParser {

    /** 保存任务后 通知更新 UI 的广播 ACTION */
    public static final String SAVE_EVENT_ACTION = "com.elmelia.tm.save.event";

    /**
     * Used both to build DB handlers and to send the broadcasts that follow each save.
     */
    private Context context;

    /** 操作人的ID */
    protected final long userId;

    /**
     * One handler bound to userId, shared by every read and save step except saveAttachments,
     * which creates its own.
     */
    private TaskDBHandler dbHelper;

    /**
     * @param context
     * @param userID 操作人的ID
     */
    public TaskJsonParser(Context context, long userID) {
        this.context = context;
        userId = userID;
        // The handler is created here, so every later call works against the userId passed to this
        // constructor.
        dbHelper = new TaskDBHandler(this.context, this.userId);
    }
    /**
     * Saves one TaskActor per array entry and builds its Friend from "UserInfo". A JSONException
     * aborts only the current entry, which is printed and skipped. isMyTask is the task's
     * IsToMyself flag, and loginUserID picks which actor's type and state are copied back onto
     * taskInfo.
     */
    private void saveActors(JSONArray actJson,TaskDBEntity taskInfo,long loginUserID,boolean isMyTask) {
		for (int i = 0; i < actJson.length(); i++) {
			TaskActor acttor = new TaskActor();
			try {
				JSONObject json = actJson.getJSONObject(i);
				JSONObject userJson = null;
				if (!json.isNull("UserInfo")) {
					userJson = json.getJSONObject("UserInfo");
				} else {
					continue;
				}
                // An entry with a missing or null "UserInfo" is skipped above, so userJson is set
                // here.
                long id = userJson.isNull("ID") ? 0 : userJson.getLong("ID");
                String name = userJson.getString("Name");
                String note_name = userJson.isNull("NoteName") ? null
                        : userJson.getString("NoteName");
				Date eDT = DateUtils.parseIsoDateTime(json
						.getString("EDT"));
				// Missing Type, AlarmPoint and State all default to 0, and AlarmPoint is narrowed
				// to a byte.
				int otype = json.isNull("Type") ? 0 : json.getInt("Type");
				byte ow = json.isNull("AlarmPoint") ? 0 : (byte) json
                        .getInt("AlarmPoint");
				int state = json.isNull("State") ? 0 : json.getInt("State");
				acttor.setEDT(eDT);
				acttor.setTask(taskInfo);
				acttor.setWarnPoint(ow);
				acttor.setState(state);

				long calendarID = json.isNull("CalendarID") ? 0 : json
						.getLong("CalendarID");
				TaskCalendar taskCalendar = dbHelper
						.getCalendar(calendarID);
				// A stored calendar is reused when found. Otherwise a new one is attached and
				// given an ID only when CalendarID is positive, so 0 or a missing value leaves its
				// ID unset.
				if (taskCalendar == null) {
					taskCalendar = new TaskCalendar();
					if (calendarID > 0) {
						taskCalendar.setCalendarID(calendarID);
					}
				}
				acttor.setCalendar(taskCalendar);
				Friend user = new Friend();
				user.setUserID(id);
				if (!userJson.isNull("EDT")
						&& userJson.getString("EDT").equals("null")) {
					Date eventDT1 = DateUtils.parseIsoDateTime(userJson
							.getString("EDT"));
					user.setEDT(eventDT1);

				}
				user.setName(name);
				if (note_name != null) {
					user.setNoteName(note_name);
				}
				if (!userJson.isNull("Photo")
						&& !userJson.getString("Photo").equals("null")) {
					user.setPhoto(userJson.getString("Photo"));
				}
				if (!userJson.isNull("Account")) {
					user.setAccount(userJson.getString("Account"));
				}
				if (!userJson.isNull("Tel")) {
					user.setTel(userJson.getString("Tel"));
				}
				if (!userJson.isNull("Email")) {
					user.setEmail(userJson.getString("Email"));
				}
				if (!userJson.isNull("NameInitial")) {
					user.setNameInitial(userJson
							.getString("NameInitial"));
				}
				if (!userJson.isNull("NameInitialSpell")) {
					user.setNameInitial(userJson
							.getString("NameInitialSpell"));
				}
				if (!userJson.isNull("NameSpell")) {
					user.setNameSpell(userJson.getString("NameSpell"));
				}
				if (!userJson.isNull("NoteNameInitial")) {
					user.setNoteNameInitial(userJson
							.getString("NoteNameInitial"));
				}
				if (!userJson.isNull("NoteNameInitialSpell")) {
					user.setNoteNameInitialSpell(userJson
							.getString("NoteNameInitialSpell"));
				}
				if (!userJson.isNull("NoteNameSpell")) {
					user.setNoteNameSpell(userJson
							.getString("NoteNameSpell"));
				}
				user.setState(userJson.isNull("State") ? null : userJson
						.getInt("State"));
				user.setNote(userJson.isNull("Note") ? null : userJson
						.getString("Note"));
				// This assignment replaces any EDT set by the earlier check, so the user's EDT
				// ends up as the parsed "EDT" or null.
				user.setEDT(userJson.isNull("EDT") ? null
						: DateUtils.parseIsoDateTime(userJson
								.getString("EDT")));
				user.setADT(userJson.isNull("ADT") ? null
						: DateUtils.parseIsoDateTime(userJson
								.getString("ADT")));

				acttor.setUser(user);
				// In a type 1 task marked IsToMyself, a Type 1 actor becomes the receiving user
				// and is stored as type 4. Otherwise the server type is kept, and a Type 2 actor
				// becomes the receiving user. For example, task type 1, actor Type 1 and isMyTask
				// true give actor type 4.
				if (taskInfo.getType() == 1
						&& otype == 1 && isMyTask) {
					taskInfo.setRevuser(user);
					acttor.setType(4);
				} else {
					acttor.setType(otype);
					if (otype == 2) {
						taskInfo.setRevuser(user);
					}
				}
				// Only the login user's own actor decides the task's actor type and enabled flag,
				// and a state of 0 disables the task.
				if (user.getUserID() == loginUserID) {
					taskInfo.setActorType(acttor.getType());
					taskInfo.setEnable(acttor.getState() != 0);
				}
				dbHelper.saveActor(acttor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Builds one attachment per path string and replaces the task's stored attachments in a single
     * call. Names ending in AMR in any case get type 3, and all others get type 2. For example,
     * "note.amr" gives 3 and "photo.jpg" gives 2.
     */
    private void saveAttachments(JSONArray fileJson, TaskDBEntity taskInfo) {
        List<TaskAppendix> appendixList = null;
        for (int i = 0; i < fileJson.length(); i++) {
            try {
                String file = fileJson.getString(i);
                TaskAppendix appendix = new TaskAppendix();
                appendix.setFileName(file);
                if (file.toUpperCase().endsWith("AMR")) {
                    appendix.setType(3);
                } else {
                    appendix.setType(2);
                }
                appendix.setTask(taskInfo);
                // The list stays null when the array is empty or every entry failed, and that null
                // is still passed to replaceAppendices.
                if (appendixList == null) {
                    appendixList = new ArrayList<TaskAppendix>();
                }
                appendixList.add(appendix);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A new handler is created here instead of reusing dbHelper, bound to the same context and
        // userId.
        TaskDBHandler dbhandler = new TaskDBHandler(context, userId);
        dbhandler.replaceAppendices(appendixList, taskInfo.getTaskID());
    }

    /**
     * Parses one task detail response. Only a positive taskid triggers parsing and the broadcast,
     * so taskid of 0 or less returns null without a database write. An unparsable body throws
     * JSONException from the JSONObject constructor.
     */
    private TaskDBEntity parseTaskInfo(long loginUserId, long taskid, String strResult, Date date, boolean isAlarm)
            throws JSONException, DbException {
        JSONObject json = new JSONObject(strResult);
        Log.i("handleTaskInfoJson", strResult);
        TaskDBEntity task = null;

        if (taskid > 0) {
            task = parseTask(json, loginUserId, date, isAlarm);
            Intent intent = new Intent();
            intent.setAction(SAVE_EVENT_ACTION);
            context.sendBroadcast(intent);
        }

        return task;
    }

    /**
     * 解析任务详情
     * @param taskJsonObject
     * @param loginUserId 当前登陆用户ID
     * @return
     * @throws JSONException
     */
    private TaskDBEntity parseTask(JSONObject taskJsonObject, long loginUserId, Date startTime, boolean isAlarm) throws JSONException {
        // taskJsonObject的可能值：
        // {
        // "Data": null
        // }
        // {
        // "Data": {
        // 任务JSON值
        // }
        // }
        // { //没有Data，兼容
        // 任务JSON值
        // }
        TaskDBEntity taskInfo = new TaskDBEntity();
        JSONObject taskJson = null;
        if (taskJsonObject.has("Data") && !taskJsonObject.isNull("Data")) {
            taskJson = taskJsonObject.getJSONObject("Data");
        } else if (taskJsonObject.has("Data") && taskJsonObject.isNull("Data")) {
            return null;
        } else {
            // 没有 "Data"节点，用于兼容
            taskJson = taskJsonObject;
        }
        Date eventDT = null;
        if (!taskJson.isNull("EDT")) {
            eventDT = DateUtils.parseIsoDateTime(taskJson.getString("EDT"));
        }
        taskInfo.setEDT(eventDT);
        // ID, CreatorID, EventType and Actors are read without a null check, so a missing key
        // throws JSONException out of parseTask before anything is saved.
        taskInfo.setTaskID(taskJson.getLong("ID"));
        long createrUserId = taskJson.getLong("CreatorID");
        Friend creater = new Friend();
        creater.setUserID(createrUserId);
        // The creator Friend carries only the ID.
        taskInfo.setUser(creater);
        int state = taskJson.isNull("State") ? 0 : taskJson.getInt("State");
        taskInfo.setState(state);
        taskInfo.setTitle(taskJson.getString("Content"));
        int type = taskJson.isNull("ActorType") ? 0 : taskJson.getInt("ActorType");
        taskInfo.setActorType(type);
        // A positive ActorType marks the task as the user's own; saveActors may later overwrite
        // the actor type from the login user's actor row.
        taskInfo.setMine(type > 0);
        // StartWeekDay defaults to 1 when absent.
        taskInfo.setWeekFristDay(taskJson.isNull("StartWeekDay") ? 1 : taskJson
                .getInt("StartWeekDay"));
        taskInfo.setEndTime(taskJson.isNull("EndDT") ? null : DateUtils.parseIsoDateTime(taskJson.getString("EndDT")));

        taskInfo.setOverdueTime(taskJson.isNull("DeadTime") ? null : DateUtils.parseIsoDateTime(taskJson
                .getString("DeadTime")));
        taskInfo.setCreatTime(DateUtils.parseIsoDateTime(taskJson.getString("CreateDT")));
        taskInfo.setStartTime(taskJson.isNull("StartDT") ? null : DateUtils.parseIsoDateTime(taskJson
                .getString("StartDT")));
        // The finish time is CpDT when present. Otherwise a task with State 0 uses its EDT, and
        // any other state gets none.
        if (!taskJson.isNull("CpDT")) {
            taskInfo.setFinishTime(DateUtils.parseIsoDateTime(taskJson.getString("CpDT")));
        } else if(state==0){
            taskInfo.setFinishTime(eventDT);
        }else{
            taskInfo.setFinishTime(null);
        }
        if (!taskJson.isNull("RevCpDT")) {
            taskInfo.setRevFinishTime(DateUtils.parseIsoDateTime(taskJson.getString("RevCpDT")));
        } else {
            taskInfo.setRevFinishTime(null);
        }
        taskInfo.setLevel(taskJson.isNull("Level") ? 0 : taskJson.getInt("Level"));
        boolean myself = false;
        if (!taskJson.isNull("IsToMyself")) {
            myself = (taskJson.getInt("IsToMyself") == 1);
        }
        taskInfo.setMyself(myself);

        // AlarmPoint is guarded by a catch rather than isNull, so a missing or null value leaves
        // warn at 0 and only prints a stack trace.
        int warn = 0;
        try {
            warn = taskJson.getInt("AlarmPoint");
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskInfo.setAlarmPoint((byte) warn);
        // Unlike saveActors, a new calendar here gets the ID as read, including 0.
        long calendarID = taskJson.isNull("CalendarID") ? 0 : taskJson.getLong("CalendarID");
        TaskCalendar taskCalendar = dbHelper.getCalendar(calendarID);
        if (taskCalendar == null) {
            taskCalendar = new TaskCalendar();
            taskCalendar.setCalendarID(calendarID);
        }
        taskInfo.setCalendar(taskCalendar);

        if (!taskJson.isNull("IsReaded")) {
            // IsReaded 1 means read and gives 0 unread, and any other value counts as 1 unread.
            // When the key is absent, the unread count is left as is.
            taskInfo.setUnreadCount(taskJson.getInt("IsReaded") == 1 ? 0 : 1);
        }
        int etype = taskJson.getInt("EventType");
        taskInfo.setType(etype);
        taskInfo.setContent(taskJson.isNull("Remark") ? "" : taskJson.getString("Remark"));
        if (!taskJson.isNull("PhotoPath")) {
            String photo = taskJson.getString("PhotoPath");
            // Only paths longer than 4 characters become the head icon; a literal "null" (4
            // characters) leaves it unset.
            if (photo.length() > 4) {
                taskInfo.setmHeadIcon(taskJson.getString("PhotoPath"));
            }
        }

        if (!taskJson.isNull("RepeatType")) {
            taskInfo.setRepeatType(taskJson.getInt("RepeatType"));
        }
        if (!taskJson.isNull("IsAllDay") && taskJson.getInt("IsAllDay") > 0) {
            taskInfo.setAllDay(true);
        } else {
            taskInfo.setAllDay(false);
        }
        JSONArray actJson = taskJson.getJSONArray("Actors");
    	// Actors are saved before the task so the actor type and receiving user they set on
    	// taskInfo are included when saveTask runs.
    	saveActors(actJson, taskInfo, loginUserId, myself);
        if (!taskJson.isNull("AttachmentPaths")) {
            JSONArray fileJson = taskJson.getJSONArray("AttachmentPaths");// 附件路径
            saveAttachments(fileJson, taskInfo);
        }
        if (!taskJson.isNull("EventReplys")) {
            JSONArray replys = taskJson.getJSONArray("EventReplys");
            // The start time and alarm flag pass through so saveReplies can filter by date and
            // decide whether to broadcast.
            saveReplies(replys, taskInfo, startTime, isAlarm);
        }
        try {
            // A failure saving the task is printed and swallowed, and the entity is still returned
            // even though its actors, attachments and replies may already be stored.
            dbHelper.saveTask(taskInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskInfo;
    }

    /**
     * 保存任务沟通记录
     * @param replys
     * @param taskInfo
     * @throws JSONException
     */
    private void saveReplies(JSONArray replys, TaskDBEntity taskInfo, Date startTime, boolean isAlarm) throws JSONException {
        // Replies attach to the stored task when one exists and fall back to the parsed entity.
        // Any lookup error is ignored.
        TaskDBEntity taskDb = null;
        try {
            taskDb = dbHelper.getTask(taskInfo.getTaskID());
            if (taskDb != null) {
                taskInfo = taskDb;
            }
        } catch (Exception e) {
        }

        for (int i = 0; i < replys.length(); i++) {
            JSONObject json = replys.getJSONObject(i);
            Date eventDT = null;
            if (!json.isNull("EDT")) {
                eventDT = DateUtils.parseIsoDateTime(json.getString("EDT"));
            }
            // With a startTime, replies dated before it are skipped, so only newer replies are
            // stored.
            if(startTime!=null && eventDT.before(startTime)){
                continue;
            }

            JSONObject userJson = null;
            Reply reply = new Reply();
            Friend user = new Friend();
            // The author comes either from a nested "UserInfo" (UserID/UserName) or from flat
            // UserID/UserName fields on the reply itself.
            if (!json.isNull("UserInfo")) {
                userJson = json.getJSONObject("UserInfo");
                long id = userJson.isNull("UserID") ? 0 : userJson.getLong("UserID");
                String name = userJson.isNull("UserName") ? null : userJson.getString("UserName");

                user.setUserID(id);
                user.setName(name);
            } else {
                user.setUserID(json.getLong("UserID"));
                user.setName(json.getString("UserName"));
            }

            reply.setTask(taskInfo);
            reply.setUser(user);
            // Each reply is stored unread with state 1.
            reply.setIsUnread(1);
            reply.setUserName(user.getName());

            reply.setServerId(json.getLong("ID"));
            String contents = json.isNull("Content") ? null : json.getString("Content");
            reply.setContent(contents);
            reply.setEDT(eventDT);
            reply.setState(1);
            // Keeps the latest reply date on the task. For example, replies at 10:00 then 09:00
            // leave ReplyDate at 10:00.
            if (eventDT != null) {
                if (taskInfo.getReplyDate() == null || taskInfo.getReplyDate().before(eventDT)) {
                    taskInfo.setReplyDate(eventDT);
                }
            }
            
            // Type defaults to 1 when absent.
            int etype = 1;
            if (!json.isNull("Type")) {
                etype = json.getInt("Type");
            }
            reply.setType(etype);
            
            // The notification is broadcast only when saveReply returns true and isAlarm is set.
            // It carries the task ID, the reply server ID and DataNo 0.
            if(dbHelper.saveReply(reply) && isAlarm){
                Intent intent = new Intent();
                intent.setAction("com.elmelia.tm.get.reply");
                Bundle bundle = new Bundle();
                bundle.putLong("EventID", taskInfo.getTaskID());
                bundle.putLong("ReplyID", reply.getServerId());
                bundle.putByte("DataNo", (byte) 0);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
            
        }
    }

    /**
     * Parses into a throwaway list and returns only the response's EDT.
     */
    private Date parseTasks(long loginUserId, String strResult, boolean isSave, boolean isAlarm) {
        List<TaskDBEntity> taskInfos = new ArrayList<TaskDBEntity>();
        return parseTaskList(loginUserId, strResult, isSave, taskInfos, isAlarm);
    }

    /**
     * Appends each parsed task to the caller's taskInfos and returns the top-level EDT, or null
     * when it is absent or the body isn't valid JSON. Elements go through parseTask with no start
     * time, so all their replies are kept. A JSONException in any element ends the loop and skips
     * both the EDT save and the broadcast, though the EDT already read is still returned.
     */
    public final Date parseTaskList(long loginUserId, String strResult, boolean isSave, List<TaskDBEntity> taskInfos, boolean isAlarm) {
        Date edt = null;
        try {
            JSONObject json = new JSONObject(strResult);
            edt = (json.isNull("EDT") ? null : DateUtils.parseIsoDateTime(json.getString("EDT")));

            JSONArray array = json.isNull("Data") ? null : json
                    .getJSONArray("Data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json2 = array.getJSONObject(i);
                    TaskDBEntity taskInfo = parseTask(json2, loginUserId, null, isAlarm);
                    taskInfos.add(taskInfo);
                }
            }
            // The EDT is stored as the login user's update-task date only when isSave is true and
            // the value was present.
            if (isSave && edt != null) {
                // 保存更新任务的时间
                LoginUserDBEntity user = new LoginUserDBEntity();
                user.setUserID(loginUserId);
                user.setUpdateTaskDate(edt);
                dbHelper.saveLoginUser(user);
            }
            // This broadcast is sent even when "Data" is null or empty.
            Intent intent = new Intent();
            intent.setAction(SAVE_EVENT_ACTION);
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return edt;
    }

    /**
     * 解析人员数据
     * @param actors
     * @param type 人员类型
     * @return 指定类型的用户，找不到返回null
     */
    private static Friend findFriendByType(JSONArray actors, int type) {
        // Returns the first actor whose Type equals type, reading user fields from "UserInfo" or,
        // when that is null, from the actor object itself. An entry lacking EventID or Type throws
        // and is skipped. For example, with actors of Type 1 and 2 and type 2, the second entry's
        // user is returned.
        Friend user = null;
        for (int i = 0; i < actors.length(); i++) {
            try {
                JSONObject json = actors.getJSONObject(i);
                long eventID = json.getLong("EventID");
                JSONObject userJson = null;
                if (!json.isNull("UserInfo")) {
                    userJson = json.getJSONObject("UserInfo");
                } else {
                    userJson = json;
                }
                int actType = json.getInt("Type");
                if (actType == type) {
                    user = new Friend();
                    long id = userJson.getLong("ID");
                    String name = userJson.getString("Name");
                    // The note name ends up null when NoteName is null and stays "" if reading it
                    // throws; it is set on the user whenever it is not null.
                    String noteName = "";
                    try {
                        noteName = userJson.isNull("NoteName") ? null : userJson.getString("NoteName");
                    } catch (Exception e) {
                    }
                    user.setUserID(id);
                    user.setName(name);
                    if (noteName != null) {
                        user.setNoteName(noteName);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * 解析沟通记录
     * @param strResult
     * @return
     */
    public final Reply parseReply(String strResult) {
        // Saves one reply from the "Data" object and returns it. When "Data" is null the Reply
        // comes back empty. After an exception it may come back partly filled, and it may not be
        // stored.
        Reply replyInfo = new Reply();
        try {
            JSONObject json = new JSONObject(strResult);
            JSONObject data = json.isNull("Data") ? null : json.getJSONObject("Data");
            if (data != null) {

                // json数据中无任务对象,此处构建任务对象临时保存,如果本地数据库中有该任务对象,则取数据库中的任务对象
                long id = data.getLong("EventID");
                TaskDBEntity task = dbHelper.getTask(id);
                if (task == null) {
                    task = new TaskDBEntity();
                    task.setTaskID(data.getLong("EventID"));
                }
                replyInfo.setTask(task);
                Friend user = new Friend();

                user.setUserID(data.getLong("UserID"));

                user.setName(data.getString("UserName"));
                replyInfo.setUser(user);
                replyInfo.setIsUnread(1);
                replyInfo.setUserName(user.getName());

                replyInfo.setServerId(data.getLong("ID"));
                replyInfo.setContent(data.getString("Content"));
                Date date = DateUtils.parseIsoDateTime(data.getString("EDT"));
                replyInfo.setEDT(date);
                if (date != null) {
                    if (task.getReplyDate() == null || task.getReplyDate().before(date)) {
                        task.setReplyDate(date);
                    }
                }
                replyInfo.setType(data.getInt("Type"));
                replyInfo.setState(1);
                dbHelper.saveReply(replyInfo);
                // Only replies from someone other than this parser's userId mark the task unread.
                // The task is then saved to keep the reply date and unread flag.
                if (user.getUserID() != userId) {
                    task.setUnreadCount(1);
                }
                dbHelper.saveTask(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyInfo;
    }

}
