/*
 * Turns result broadcasts for calendar changes into handler messages and toasts. A successful
 * deletion whose Catg extra is 7 sends what 150 with obj "delete" to the activity's handler. A
 * successful state change sends 160 and shows a toast, while failures and the network error action
 * only show toasts.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.R;

final class ManagerCalendarReceiver extends BroadcastReceiver {
	final ManagerCalendarActivity activity;

	ManagerCalendarReceiver(ManagerCalendarActivity managerCalendarActivity) {
		activity = managerCalendarActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.elmelia.tm.deletecalendr.result")) {
			// A result_code of 1 counts as success. A missing extra reads as 0 and takes the
			// failure branch.
			short flag = intent.getShortExtra("result_code", (short) 0);
			if (flag == 1) {
				byte calType = intent.getByteExtra("Catg", (byte) 0);
				Message m;
				// A successful deletion with any other Catg does nothing and shows no toast.
				if (calType == 7) {
					m = activity.handler.obtainMessage();
					m.what = 150;
					m.obj = "delete";
					activity.handler.sendMessage(m);
				}
			} else {
				Toast.makeText(activity, "删除分享人失败", Toast.LENGTH_SHORT).show();
			}
		} else if (intent.getAction().equals("com.elmelia.tm.modifycalendr.state.result")) {
			short flag = intent.getShortExtra("result_code", (short) 0);
			if (flag == 1) {
				activity.handler.sendEmptyMessage(160);
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if (intent.getAction().equals("com.elmelia.tm.net.error")) {
			Toast.makeText(activity, R.string.net_error_unconnect, Toast.LENGTH_SHORT).show();
		}
	}
}
