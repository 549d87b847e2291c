/*
 * Turns a calendar reply packet into either an in-app broadcast or a calendar reload. The command
 * byte at index 2 selects the broadcast action, and the result code at bytes 14–15 is attached to
 * every broadcast. Commands 3, 6 and 8 only reload the user's calendars through CalendarHttp and
 * send nothing.
 */
package com.elmelia.tm.tcp.analysis;

import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.utils.ByteUtils;

public class CalendarResultHandler extends BaseHandler {
	public static final String LOG_TAG = "CalendarResultHandler";
	/** ★创建日程的结果 */
	public static final String ACTION_CREATE_CALENDAR_RESULT = "com.elmelia.tm.createcalendr.result";
	/** ★修改日历名称结果 */
	public static final String ACTION_MODIFY_NAME_RESULT = "com.elmelia.tm.modifycalendr.name.result";
	/** ★修改他人日历名称结果 */
	public static final String ACTION_MODIFY_OTHER_NAME_RESULT = "com.elmelia.tm.modifycalendr.othername.result";
	/** ★修改详细条件结果 */
	public static final String ACTION_MODIFY_STATE_RESULT = "com.elmelia.tm.modifycalendr.state.result";
	/** ★共享自己的日历结果 */
	public static final String ACTION_SHARE_CALENDAR_RESULT = "com.elmelia.tm.sharecalendr.result";
	/** ★共享他人的日历结果 */
	public static final String ACTION_SHARE_OTHER_RESULT = "com.elmelia.tm.sharecalendr.other.result";
	/** ★删除自己的日历结果 */
	public static final String ACTION_DELETE_CALENDAR_RESULT = "com.elmelia.tm.deletecalendr.result";
	/** ★删除他人的日历结果 */
	public static final String ACTION_DELETE_OTHER_RESULT = "com.elmelia.tm.deletecalendr.other.result";
	/** ★设置默认日历 */
	public static final String ACTION_DEFAULT_CALENDAR_RESULT = "com.elmelia.tm.defaultcalendar.result";

	public CalendarResultHandler(Context context) {
		super(context);
	}

	/**
	 * 处理上下行结果
	 * 
	 * @param buf
	 *            : 缓冲区
	 */
	public final void handleResult(byte[] buf) {
		short result = 0;
		long id = 0L;
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		// The result code is read before the command is known, so even replies that only reload
		// calendars must be at least 16 bytes long.
		byte[] tmp = new byte[2];
		System.arraycopy(buf, 14, tmp, 0, 2);
		result = ByteUtils.readShortAt(tmp, 0);
		switch (buf[2]) {
		case 0x01:
			intent.setAction(ACTION_CREATE_CALENDAR_RESULT);
			// Create replies also carry the new calendar id as a long at bytes 16–23.
			id = ByteUtils.readLongAt(buf, 16);
			intent.putExtra("CALENDARID", id);
			break;
		case 0x02:
			intent.setAction(ACTION_MODIFY_NAME_RESULT);
			intent.putExtra("Catg", (byte) 0x02);
			break;
		case 0x03:
			// Returning here skips the result broadcast below, so the reload is the only effect.
			refreshCalendars(0);
			return;
		case 0x04:
			intent.setAction(ACTION_MODIFY_STATE_RESULT);
			intent.putExtra("Catg", (byte) 0x04);
			break;
		case 0x05:
			intent.setAction(ACTION_SHARE_CALENDAR_RESULT);
			intent.putExtra("Catg", (byte) 0x05);
			break;
		case 0x06:
			refreshCalendars(1);
			return;
		case 0x07:
			intent.setAction(ACTION_DELETE_CALENDAR_RESULT);
			intent.putExtra("Catg", (byte) 0x07);
			// Delete is the one command that both reloads calendars and broadcasts, and the reload
			// is started first.
			refreshCalendars(0);
			break;
		case 0x08:
			refreshCalendars(0);
			return;
		case 0x09:
			intent.setAction(ACTION_DEFAULT_CALENDAR_RESULT);
			intent.putExtra("Catg", (byte) 0x09);
			break;
		}

		// The broadcast stays inside this app because the package was set when the intent was
		// created.
		intent.putExtra(RESULT_CODE_KEY, result);
		context.sendBroadcast(intent);

	}

	/**
	 * 刷新日历
	 */
	private void refreshCalendars(int type) {
		CalendarHttp http = new CalendarHttp(context);
		// Commands 3, 7 and 8 pass type 0; only command 6 passes type 1.
		if (type == 0) {
			http.initMyCalendars(0);
		} else {
			http.initMyCalendars(1);
		}

	}

}
