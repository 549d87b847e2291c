/*
 * Receives broadcasts for RegisterActivity and acts only on the check-code result. It ends the
 * countdown and shows an error toast when the result byte is not 1.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

final class RegisterResultReceiver extends BroadcastReceiver {
    final RegisterActivity activity;

    RegisterResultReceiver(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        Log.i("onReceive", intent.getAction());
        String str = intent.getAction();
        int i = -1;
        // Each action is first matched by its hashCode and then confirmed with equals, which maps
        // it to 0 or 1; unknown actions stay at -1.
        switch (str.hashCode()) {
        default:
            break;
        case 76482893:
            if (str.equals("com.elmelia.tm.register.result")) {
                i = 0;
            }
            break;
        case -1332753839:
            if (str.equals("com.elmelia.tm.checkcode.result")) {
                i = 1;
            }
            break;
        }
        // Only index 1 has a branch, so the register-result action is recognized here but triggers
        // nothing.
        switch (i) {
        case 1:
            if (this.activity.mTimeCounter != null) {
                // A missing extra reads as 0 and therefore counts as a failure; nothing happens at
                // all while mTimeCounter is null.
                byte b = intent.getByteExtra("result", (byte) 0);
                if (b != 1) {
                	this.activity.mTimeCounter.finish();
                    ToastUtils.showToast(
                        this.activity.getApplication(), R.string.get_checkcode_error);
                }
            }
            break;
        }
    }
}
