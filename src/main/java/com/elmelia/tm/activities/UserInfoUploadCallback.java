/*
 * HTTP callback for an upload from the user info screen. If the response body is non-empty and
 * JsonUtils.isSuccess accepts it, the activity sends the user name to the TCP server. An HTTP
 * failure shows its message in a toast, and an empty or unsuccessful body is ignored.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.utils.JsonUtils;

final class UserInfoUploadCallback extends RequestCallBack<String> {
	final UserInfoActivity userInfoActivity;
	final private String userName;
	
	UserInfoUploadCallback(UserInfoActivity userInfoActivity, String userName) {
		this.userInfoActivity = userInfoActivity;
		this.userName = userName;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(userInfoActivity, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String str = responseInfo.result;
		if (!TextUtils.isEmpty(str) && JsonUtils.isSuccess(str)) {
			Log.i("======================", "name=" + userName);
			// 信息更新成功，提交到Tcp服务器
			userInfoActivity.sendMessageToTcpServer(userName);
		}
	}
}
