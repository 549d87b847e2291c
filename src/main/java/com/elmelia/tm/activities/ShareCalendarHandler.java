/*
 * Message 100 hands its string payload to a new ShareDataRunnable thread for parsing and saving.
 * Message 200 shows the connection error toast.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.R;

final class ShareCalendarHandler extends Handler {
	
	final ShareCalendarActivity activity;
	
	
	ShareCalendarHandler(ShareCalendarActivity aActivity){
		activity = aActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// msg.obj must be a String here, or the cast throws.
			String data = (String) msg.obj;
			// 开启子线程，解析数据。
			new Thread(new ShareDataRunnable(this, data)).start();
			break;
		case 200:
			Toast.makeText(activity, R.string.net_error_unconnect, Toast.LENGTH_SHORT).show();

		default:
			break;
		}
	}

}
