/*
 * HTTP callback for the password-reset request. A progress dialog is shown on start and hidden on
 * both success and failure. A transport failure posts message 120 to the activity's handler. A
 * response body is parsed as a ListResponse: success shows a toast, opens LoginActivity and
 * finishes this screen, while failure shows either the server's message or the generic
 * find_pwd_fail text.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.R;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class FindPwdCallBack extends RequestCallBack<String> {
    FindPwdCallBack(FindPwdActivity findPwdActivity) {
        super();
        this.activity = findPwdActivity;
    }

    @Override
    public final void onFailure(HttpException e, String msg) {
        activity.hideProgressDialog();
        // FindPwdHandler handles 120 by stopping mTimeCounter and showing the failure toast.
        activity.handler.sendEmptyMessage(120);
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.showProgressDialog();
    }

    @Override
    public final void onSuccess(ResponseInfo<String> result) {
        activity.hideProgressDialog();
        if (result != null) {
            String message2 = result.result;
            boolean empty = TextUtils.isEmpty(message2);
            if (empty) {
                // An empty body counts as a failure.
                Toast.makeText(activity, R.string.find_pwd_fail, Toast.LENGTH_SHORT).show();
            } else {
                String body = result.result;
                Log.i("FindPwd", "FindPwd:" + body);
                ListResponse<String> response1 = JsonUtils.parseResponseMessage(result.result);
                // A body that does not parse is also a failure.
                if (response1 == null) {
                    Toast.makeText(activity, R.string.find_pwd_fail, Toast.LENGTH_SHORT).show();
                } else {
                    boolean success = response1.isSuccess();
                    if (!success) {
                        String message3 = response1.getMessage();
                        if (TextUtils.isEmpty(message3)) {
                            Toast.makeText(activity, R.string.find_pwd_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            // The server message is shown without its final character; for abc.
                            // the toast reads abc.
                            int stringLength = message3.length();
                            String repeat = message3.substring(0, stringLength - 1);
                            Toast.makeText(activity, repeat, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.find_pwd_succ, Toast.LENGTH_LONG).show();
                        // On success the login screen opens and this screen finishes, so Back does
                        // not return here.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        } else {
            Toast.makeText(activity, R.string.find_pwd_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private final FindPwdActivity activity;
}
