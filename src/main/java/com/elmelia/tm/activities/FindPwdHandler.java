/*
 * Handles the results of the check-code request and the 120 failure signal from FindPwdCallBack.
 * Every message other than 120 must carry a JSON string in obj. A successful response shows a
 * toast. A failed one shows the server's error code through ErrorCodeUtil and stops mTimeCounter.
 */
package com.elmelia.tm.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.ToastUtils;

final class FindPwdHandler extends Handler {

    FindPwdHandler(FindPwdActivity findPwdActivity) {
        super();
        this.activity = findPwdActivity;
    }

    @Override
    public final void handleMessage(Message m) {
        // 120 is the code that FindPwdCallBack.onFailure sends. It carries no response string, so
        // it is handled before obj is parsed.
        if (m.what == 120) {
            activity.mTimeCounter.finish();
            ToastUtils.showToast(activity, R.string.find_pwd_fail);
            return;
        }
        String data = (String) m.obj;
        ListResponse<String> response = JsonUtils.parseResponseMessage(data);
        boolean succ = response.isSuccess();
        if (succ) {
            Toast.makeText(activity, R.string.get_checkcode_success, Toast.LENGTH_LONG).show();
        } else {
            // The error code is read from the response's total field.
            new ErrorCodeUtil(activity).showError(response.getTotal());
            activity.mTimeCounter.finish();
        }
        // Message 0 also stops the counter, even after a success toast.
        switch (m.what) {
            case 0:
                activity.mTimeCounter.finish();
                break;
        }
    }

    private final FindPwdActivity activity;
}
