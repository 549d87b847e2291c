package com.elmelia.tm.activities;

import android.content.Intent;
import android.util.Log;

import com.elmelia.tm.service.TMCommonService;

/**
 * Starts the common background service, then broadcasts the net-error action.
 */
final class MainStartServiceRunnable implements Runnable {
	final MainActivity activity;

	MainStartServiceRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		final Intent intent = new Intent(activity,
				TMCommonService.class);
		activity.startService(intent);
		Log.i("startService", "startService");
		// Receivers registered for com.elmelia.tm.net.error, such as ManagerCalendarReceiver,
		// show their connection-error toast on this broadcast.
		Intent i = new Intent("com.elmelia.tm.net.error");
		activity.sendBroadcast(i);
	}
}
