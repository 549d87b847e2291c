/*
 * Decodes task packets. handlePacket switches on the operation code at index 2 and routes result
 * replies, change notices and reply or status packets to helpers. The helpers call TaskHttp and,
 * for results and notices, broadcast the fields read from fixed offsets. Result replies read a
 * short result code at offset 14 and call fetchEvents only when it equals 1. Notices always call
 * fetchEvents. Codes 13 and 14 call fetchReply and send no broadcast.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.tm.http.TaskHttp;
import com.elmelia.tm.utils.ByteUtils;

public class TaskHandler extends BaseHandler {

    /**
     * 初始化
     */
    public TaskHandler(Context context) {
        super(context);
    }

    /***
     * 任务-任务
     */
    public final void handlePacket(byte[] buf) {
        // Codes 7, 8 and any value outside 1 to 16 are ignored.
        switch (buf[2]) {
        case 1:// 新建（结果）
            // Add replies are the only result case that also broadcasts the data number at index 3
            // and a long at offset 16 next to the result code; the other result cases use
            // sendTaskResultCode.
            short result = ByteUtils.readShortAt(buf, 14);
            if (result == 1) {
                new TaskHttp(context).fetchEvents(ACTION_ADD_RESULT);
            }

            Intent i = new Intent();
            i.setAction(ACTION_ADD_RESULT);
            Bundle bundle = new Bundle();
            byte dataNo = buf[3];
            bundle.putByte("data_no", dataNo);
            // The short result is widened to int for the extra, so receivers read it as an int.
            bundle.putInt("result", result);
            bundle.putLong("data", ByteUtils.readLongAt(buf, 16));
            i.putExtras(bundle);

            context.sendBroadcast(i);
            break;
        case 2:// 新建（通知）
            sendTaskData(buf, ACTION_ADD_DATA);
            break;
        case 3:// 修改（结果）
            sendTaskResultCode(buf, ACTION_UPDATE_RESULT);
            break;
        case 4:// 修改（通知）
            sendTaskData(buf, ACTION_UPDATE_DATA);
            break;
        case 5:// 完成（结果）
            sendTaskResultCode(buf, ACTION_FINISH_RESULT);
            break;
        case 6:// 完成（通知）
            sendTaskData(buf, ACTION_FINISH_DATA);
            break;
        case 9:// 取消（结果）
            sendTaskResultCode(buf, ACTION_CANCEL_RESULT);
            break;
        case 10:// 取消（通知）
            sendTaskData(buf, ACTION_CANCEL_DATA);
            break;
        case 11:// 退回（结果）
            sendTaskResultCode(buf, ACTION_BACK_RESULT);
            break;
        case 12:// 退回（通知）
            sendTaskData(buf, ACTION_BACK_DATA);
            break;
        case 13:
            handleTaskAssign(buf);
            break;
        case 14:
            handleTaskStatusUpdate(buf);
            break;
        case 15:// 退出（结果）
            sendTaskResultCode(buf, ACTION_EXIT_RESULT);
            break;
        case 16:// 退出（通知）
            sendTaskData(buf, ACTION_EXIT_DATA);
            break;
        default:
            break;
        }
    }

    /**
     * 任务-结果（含数据编号和数据）
     */
    private void sendTaskResult(byte[] buf, String action) {
        // Uses the same layout as the add-reply case: result at 14, data number at index 3 and a
        // long at 16, with fetchEvents only when the result is 1.
        short result = ByteUtils.readShortAt(buf, 14);// 结果
        if (result == 1) {
            // 同步接口
            new TaskHttp(context).fetchEvents(action);
        }

        Intent i = new Intent();
        i.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putByte("data_no", buf[3]);
        bundle.putInt("result", result);
        bundle.putLong("data", ByteUtils.readLongAt(buf, 16));
        i.putExtras(bundle);

        context.sendBroadcast(i);
    }

    /**
     * 任务-通知
     */
    private void sendTaskData(byte[] buf, String action) {
        // 同步接口
        new TaskHttp(context).fetchEvents(action);

        Intent i = new Intent();
        i.setAction(action);
        Bundle bundle = new Bundle();
        // Notices carry their long payload at offset 14; fetchEvents runs before the broadcast on
        // every notice, with no result check.
        bundle.putLong("data", ByteUtils.readLongAt(buf, 14));
        i.putExtras(bundle);

        context.sendBroadcast(i);
    }

    /**
     * 任务-状态
     */
    private void handleTaskStatusUpdate(byte[] buf) {
        // Status packets hold one long at 14 and the reply long at 22; the byte at index 3 is
        // passed as the third fetchReply argument.
        long reply = ByteUtils.readLongAt(buf, 22);
        byte mainly = buf[3];

        // 同步接口
        TaskHttp http = new TaskHttp(context);
        http.fetchReply(ByteUtils.readLongAt(buf, 14), reply, mainly);
    }

    /**
     * 任务-交互类
     */
    private void handleTaskAssign(byte[] buf) {
        byte action = buf[3];
        // Assign packets place both longs two bytes later than status packets, with the uid at 16
        // and the reply at 24; index 3 is again passed through.
        long reply = ByteUtils.readLongAt(buf, 24);
        long uid = ByteUtils.readLongAt(buf, 16);

        // 同步接口
        TaskHttp http = new TaskHttp(context);
        http.fetchReply(uid, reply, action);
    }

    /**
     * 任务-结果（仅结果码）
     */
    private void sendTaskResultCode(byte[] buf, String action) {
        // Result-only replies broadcast just the result code as an int. For example, a result of 1
        // on code 3 calls fetchEvents(ACTION_UPDATE_RESULT) and broadcasts result=1 under that
        // action.
        short result = ByteUtils.readShortAt(buf, 14);// 结果
        if (result == 1) {
            // 同步接口
            new TaskHttp(context).fetchEvents(action);
        }

        Intent i = new Intent();
        i.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        i.putExtras(bundle);

        context.sendBroadcast(i);
    }

    public static final String ACTION_ADD_RESULT = "com.elmelia.tm.task.add.result";

    public static final String ACTION_ADD_DATA = "com.elmelia.tm.task.add.data";

    public static final String ACTION_UPDATE_RESULT = "com.elmelia.tm.task.update.result";

    public static final String ACTION_UPDATE_DATA = "com.elmelia.tm.task.update.data";

    public static final String ACTION_TASK_NUM = "com.elmelia.tm.task.num";

    public static final String ACTION_FINISH_RESULT = "com.elmelia.tm.task.finish.result";

    public static final String ACTION_FINISH_DATA = "com.elmelia.tm.task.finish.data";

    public static final String ACTION_BACK_RESULT = "com.elmelia.tm.task.back.result";

    public static final String ACTION_BACK_DATA = "com.elmelia.tm.task.back.data";

    public static final String ACTION_CANCEL_DATA = "com.elmelia.tm.task.cancel.data";

    public static final String ACTION_CANCEL_RESULT = "com.elmelia.tm.task.cancel.result";

    public static final String ACTION_EXIT_DATA = "com.elmelia.tm.task.exit.data";

    public static final String ACTION_EXIT_RESULT = "com.elmelia.tm.task.exit.result";

    public static final String ACTION_REPLY_RESULT = "com.elmelia.tm.task.reply.result";

    public static final String ACTION_REPLY_DATA = "com.elmelia.tm.task.reply.data";

}
