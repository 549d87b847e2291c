/*
 * Handles the registration result on RegisterActivity. What 0 shows the register error toast and
 * stops the countdown, what 1 passes the text of msg.obj to handleResultData, and other codes are
 * ignored.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

final class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            ToastUtils.showToast(
                    this.activity.getApplication(), R.string.register_error);
            this.activity.mTimeCounter.finish();
            return;
        case 1:
            // msg.obj must be non-null for this branch.
            this.activity.handleResultData(msg.obj.toString());
            return;
        default:
            return;
        }
    }
}
