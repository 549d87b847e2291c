/*
 * Handles the result of the verification-code request on RegisterActivity. What 0 stops the
 * countdown and shows an error toast, what 1 passes the text of msg.obj to handleCodeResultData,
 * and other codes are ignored.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

final class RegisterCodeHandler extends Handler {
    final RegisterActivity activity;

    RegisterCodeHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            this.activity.mTimeCounter.finish();
            ToastUtils.showToast(
                    this.activity.getApplication(), R.string.get_checkcode_error);
            return;
        case 1:
            // For what 1, msg.obj must be non-null because toString is called on it.
            this.activity.handleCodeResultData(msg.obj.toString());
            return;
        default:
            return;
        }
    }
}
