/*
 * Routes event reply packets by the command byte at index 2. Result replies carry a short at bytes
 * 14–15 and trigger a TaskHttp event fetch only when it equals 1. Data replies carry a long id at
 * byte 14 and always trigger the fetch. Reply-notification packets hand two ids and a sub-type to
 * TaskHttp.fetchReply. Each result or data packet ends in a package-scoped broadcast whose action
 * names the operation, with the code under "result" or the id under DATA_KEY. Command bytes
 * without a case, such as 0x04 or 0x08, have no effect.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.tm.http.TaskHttp;
import com.elmelia.tm.utils.ByteUtils;

public class EventHandler extends BaseHandler {

	/** ★立即任务及签到结果广播 */
	public static final String ACTION_ADD_EVENT_RESULT = "com.elmelia.tm.event.add.result";
	/** ★立即任务相关数据广播 */
	public static final String ACTION_ADD_EVENT_DATA = "com.elmelia.tm.event.add.data";
	/** ★更新任务及签到结果广播 */
	public static final String ACTION_UPDATE_EVENT_RESULT = "com.elmelia.tm.event.update.result";
	/** ★更新任务相关数据广播 */
	public static final String ACTION_UPDATE_EVENT_DATA = "com.elmelia.tm.event.update.data";
	/** ★退出任务结果广播 */
	public static final String ACTION_EXIT_EVENT_RESULT = "com.elmelia.tm.event.exit.result";
	/** ★退出任务相关数据广播 */
	public static final String ACTION_EXIT_EVENT_DATA = "com.elmelia.tm.event.exit.data";
	/** ★取消任务结果广播 */
	public static final String ACTION_CANCEL_EVENT_RESULT = "com.elmelia.tm.event.cancel.result";
	/** ★取消任务相关数据广播 */
	public static final String ACTION_CANCEL_EVENT_DATA = "com.elmelia.tm.event.cancel.data";

	public EventHandler(Context context) {
		super(context);
	}

	/**
	 * 处理立即任务结果
	 * 
	 * @param buf
	 *            : byte[] 缓冲区
	 */
	public final void handleResponse(byte[] buf) {
		// 动作类型
		byte actionType = buf[COMMAND_OFFSET];
		switch (actionType) {
		case 0x01:// 创建任务结果
			handleAddResult(buf);
			break;
		case 0x02:// 创建任务相关数据
			handleDataBroadcast(buf, ACTION_ADD_EVENT_DATA);
			break;
		case 0x03:// 更新任务结果
			handleResultBroadcast(buf, ACTION_UPDATE_EVENT_RESULT);
			break;
		case 0x05:// 添加任务回复
			handleTaskActionWithIds(buf);
			break;
		case 0x06:// 添加签到回复
			handleTaskActionWithOffsets(buf);
			break;
		case 0x07:// 更新任务相关数据
			handleDataBroadcast(buf, ACTION_UPDATE_EVENT_DATA);
			break;
		case 0x09:// 立即任务退出结果
			handleResultBroadcast(buf, ACTION_EXIT_EVENT_RESULT);
			break;
		case 0x0a:// 立即任务退出相关数据
			handleDataBroadcast(buf, ACTION_EXIT_EVENT_DATA);
			break;
		case 0x0b:// 立即任务取消结果
			handleResultBroadcast(buf, ACTION_CANCEL_EVENT_RESULT);
			break;
		case 0x0c:// 立即任务取消相关数据
			handleDataBroadcast(buf, ACTION_CANCEL_EVENT_DATA);
			break;
		}
	}// handleResponse

	/**
	 * 处理添加任务结果
	 * 
	 * @param buf
	 *            : byte[]缓冲
	 */
	private void handleAddResult(byte[] buf) {
		// Same layout as the other result replies, plus the created event's id as a long at bytes
		// 16–23; the id is broadcast even when the result is not 1.
		short result = ByteUtils.readShortAt(buf, 14);
		if (result == 1) {
			// fetchEvents receives the same action string that the broadcast below uses.
			new TaskHttp(context).fetchEvents(ACTION_ADD_EVENT_RESULT);
		}
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(ACTION_ADD_EVENT_RESULT);
		Bundle bundle = new Bundle();
		// The short is widened to int here, so receivers must read "result" with getInt.
		bundle.putInt("result", result);
		long id = ByteUtils.readLongAt(buf, 16);
		bundle.putLong(DATA_KEY, id);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 返回结果广播
	 * 
	 * @param buf
	 * @param action
	 */
	private void handleResultBroadcast(byte[] buf, String action) {
		short result = ByteUtils.readShortAt(buf, 14);
		if (result == 1) {
			new TaskHttp(context).fetchEvents(action);
		}
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(action);
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 返回数据广播
	 * 
	 * @param buf
	 * @param action
	 */
	private void handleDataBroadcast(byte[] buf, String action) {
		// Data packets carry no result code, so unlike the result handlers the fetch always runs.
		new TaskHttp(context).fetchEvents(action);
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(action);
		Bundle bundle = new Bundle();
		// The id starts at byte 14, directly after the header, not at 16 as in handleAddResult.
		long id = ByteUtils.readLongAt(buf, 14);
		bundle.putLong(DATA_KEY, id);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 处理父评论id和评论id，偏移16和24
	 * 
	 * @param buf
	 */
	private void handleTaskActionWithIds(byte[] buf) {
		// Byte 3, right after the command byte, is the sub-type passed on to fetchReply.
		byte actionType = buf[COMMAND_OFFSET + 1];
		// For command 0x05 the parent id sits at bytes 16–23 and the reply id at 24–31, so the
		// packet needs at least 32 bytes.
		long reviewId = ByteUtils.readLongAt(buf, 24);
		long pReviewId = ByteUtils.readLongAt(buf, 16);
		new TaskHttp(context).fetchReply(pReviewId, reviewId, actionType);
	}

	/**
	 * 处理父评论和评论偏移14和22
	 * 
	 * @param buf
	 */
	private void handleTaskActionWithOffsets(byte[] buf) {
		// For command 0x06 both ids start two bytes earlier, the parent at 14–21 and the reply at
		// 22–29, so 30 bytes suffice.
		long pReviewId = ByteUtils.readLongAt(buf, 14);
		long reviewId = ByteUtils.readLongAt(buf, 22);
		byte actionType = buf[COMMAND_OFFSET + 1];
		new TaskHttp(context).fetchReply(pReviewId, reviewId, actionType);
	}

}// EventHandler
