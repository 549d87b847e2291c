/*
 * Handles the server reply to an email-activation check for the user info fragment. It parses the
 * reply and stores whether the email is active, both in a fragment field and in shared
 * preferences. It then shows a matching tip with the user's email. Failures do nothing, so earlier
 * state is kept.
 */
package com.elmelia.tm.fragments;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.R;
import com.elmelia.tm.utils.JsonUtils;

final class EmailActiveCallback extends RequestCallBack<String> {
	final UserInfoFragment fragment;

	EmailActiveCallback(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (responseInfo == null || TextUtils.isEmpty(responseInfo.result)) {
			return;
		}

		boolean isActived = false;

		// A positive id parsed from the reply counts as active; zero or a negative id means
		// inactive.
		final int id = JsonUtils.parseActiveEmail(responseInfo.result);

		if (id > 0) {
			isActived = true;
		} else {
			isActived = false;
		}

		fragment.isActiveEmail = isActived;
		fragment.sp.edit().putBoolean("is_email_active", isActived).commit();

		String text = null;

		if (isActived)
			text = String.format(fragment.mContext.getResources().getString(R.string.email_active_tip), fragment.user.getEmail());
		else
			text = String.format(fragment.mContext.getResources().getString(R.string.email_unactive_tip), fragment.user.getEmail());

		fragment.userEmail.setText(text);
	}
}
