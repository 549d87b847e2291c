/*
 * Handles broadcasts that answer an add or update of an event, plus network-error broadcasts, for
 * the add-event screen. A result extra of 1 means success: a toast is shown and the activity
 * finishes. Any other value, including the default 0 when the extra is absent, goes to
 * ErrorCodeUtil.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmelia.tm.R;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.ToastUtils;

final class AddEventResultReceiver extends BroadcastReceiver {
	AddEventResultReceiver(AddEventAcivity addEventActivity) {
		this.addEventActivity = addEventActivity;
	}
	final AddEventAcivity addEventActivity;
	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction();
		Log.i(addEventActivity.getClass().getName(), str);
		// Actions are tested one after another rather than with else, and since they are distinct
		// strings at most one branch runs.
		if (str.equals("com.elmelia.tm.event.add.result")) {
            int resultValue = intent.getExtras().getInt("result", 0);

            Log.i("onReceive", resultValue + "");
            if (resultValue == 1) {
                ToastUtils.showToast(addEventActivity.getApplication(), R.string.add_event_success);
                addEventActivity.finish();
            } else {
				ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(addEventActivity.getApplication());
				errorCodeUtil.showError(resultValue);
            }
        }
		
		// An exception in the update branch is printed here, so the progress dialog below still
		// gets closed.
		try {
			if (str.equals("com.elmelia.tm.event.update.result")) {
			    int resultValue = intent.getExtras().getInt("result", 0);

			    if (resultValue == 1) {
			        ToastUtils.showToast(addEventActivity.getApplication(), R.string.update_event_success);
			        if(addEventActivity.taskEntity != null){
			        	Log.i("onReceive","活动ID:"+addEventActivity.taskEntity.getTaskID());
		        	}
			        // For an event owned by another user, a single-event sync of ownerID's shared
			        // events is started before the screen closes.
			        if(addEventActivity.isOther)
			        	new CalendarHttp(addEventActivity).initShareEvents(addEventActivity.ownerID, "com.elmelia.tm.sync.calendar.event.info.single");
			        addEventActivity.finish();
			    } else {
					ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(addEventActivity.getApplication());
					errorCodeUtil.showError(resultValue);
			    }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (str.equals("com.elmelia.tm.net.error")) {
            ToastUtils.showToast(addEventActivity.getApplication(), R.string.net_error);
        }
        
		// This runs for every action, so the progress dialog closes on success, failure and
		// network error alike. Errors while closing it are ignored.
		try {
			if (addEventActivity.progressDialog != null) {
				addEventActivity.progressDialog.closeDialog();
			}
		} catch (Exception e) {
		}
	}
}
