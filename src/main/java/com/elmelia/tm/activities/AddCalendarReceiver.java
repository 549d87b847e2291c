package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elmelia.tm.R;

/**
 * 新建日历成功后取回日历信息（AddCalendarHandler what 1 保存），改名成功后由 what 102 保存，失败时提示.
 */
final class AddCalendarReceiver extends BroadcastReceiver {

	final AddCalendarActivity activity;

	AddCalendarReceiver(AddCalendarActivity addCalendarActivity) {
		activity = addCalendarActivity;
	}

	/**
	 * Both the create and rename results treat only result_code 1 as success. A missing extra
	 * reads as 0 and takes the failure branch.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		short result = intent.getShortExtra("result_code", (short) 0);
		if ("com.elmelia.tm.createcalendr.result".equals(action)) {
			if (result == 1) {
				// A missing CALENDARID reads as 0 and is still passed on to getCalendarInfo.
				long calendarID = intent.getLongExtra("CALENDARID", 0);
				activity.httpHandle.getCalendarInfo(activity.userId, calendarID,
						activity.handler);
			} else {
				Toast.makeText(activity, R.string.addcalendar_failure,
						Toast.LENGTH_SHORT).show();
			}
		} else if ("com.elmelia.tm.modifycalendr.name.result".equals(action)) {
			if (result == 1) {
				activity.handler.sendEmptyMessage(102);
			} else {
				Toast.makeText(activity, "日历名称修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if ("com.elmelia.tm.net.error".equals(action)) {
			// Network errors carry no result code and are left to handler message 200.
			activity.handler.sendEmptyMessage(200);
		}
	}
}
