/*
 * HTTP callback for a password change request. A non-empty response body is parsed as a status
 * result: on success the new password is handed to the activity's postUI, and on a failed status
 * the response's message is shown in a long toast. A null or empty body and a transport failure
 * give no feedback at all.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class ModifyPasswordCallback extends RequestCallBack<String> {
	final ModifyUserPasswordActivity activity;
	private final String newPassword;

	ModifyPasswordCallback(ModifyUserPasswordActivity modifyUserPasswordActivity, String newPwd) {
		activity = modifyUserPasswordActivity;
		newPassword = newPwd;
	}

	@Override
	public final void onSuccess(ResponseInfo<String> responseInfo) {
		if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
			ListResponse<String> response = JsonUtils.parseStatusResult(responseInfo.result);
			if (response.isSuccess()) {
				activity.postUI(newPassword);
			} else {
				Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void onFailure(HttpException error, String msg) {
	}
}
