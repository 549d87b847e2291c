/*
 * When a calendar is picked in CalendarDialog, records its name on SettingActivity, encodes a
 * CommandPacket whose session ID is the calendar ID, and hands the bytes to SendTcpDataTask.
 */
package com.elmelia.tm.activities;

import android.util.Log;

import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.tcp.packet.command.CommandPacket;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;

final class CalendarSelectListener implements
		CalendarDialog.OnSelectedFinishListener {
	final SettingActivity activity;

	CalendarSelectListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doSelected(TaskCalendar calendar) {
		CommandPacket packet = new CommandPacket();
		Log.i("SettingActivity", "CalendarName:" + calendar.getName());
		// The name is set before sending. SettingHandler's message 125 later displays it, and
		// message 124 replaces it with the stored default.
		activity.calendarName = calendar.getName();
		packet.setSessionId(calendar.getCalendarID());
		byte[] arrayOfByte = packet.encodeRef();
		Log.i("SettingActivity", ByteUtils.bytesToHex(arrayOfByte));
		new SendTcpDataTask(this,arrayOfByte).execute(new Void[0]);
	}
}
