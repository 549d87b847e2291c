/*
 * Reacts to broadcasts for the share calendar screen. A share result with result_code 1 calls
 * SyncManagerInfo, any other code shows a failure toast, and the network error action shows the
 * disconnect toast.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elmelia.tm.R;

final class ShareCalendarReceiver extends BroadcastReceiver {

	final ShareCalendarActivity activity;

	ShareCalendarReceiver(ShareCalendarActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent must carry an action, since equals is called on it below.
		String action = intent.getAction();
		Log.e("ShareCalendarActivity", "Action:" + intent.getAction());
		if (action.equals("com.elmelia.tm.sharecalendr.result")) {
			// A missing result_code extra defaults to 0 and is treated as a failed share.
			short result_code = intent.getShortExtra("result_code", (short) 0);
			if (result_code == 1) {
				activity.SyncManagerInfo();
			} else {
				Toast.makeText(activity, "分享日历失败", Toast.LENGTH_SHORT)
						.show();
				Log.d("ShareCalendarActivity", "分享日历失败！");
			}
		} else if (action.equals("com.elmelia.tm.net.error")) {
			Toast.makeText(activity, R.string.net_error_unconnect,
					Toast.LENGTH_SHORT).show();
		}
	}

}
