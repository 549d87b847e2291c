/*
 * Handles the reply to a contact-list upload. When the server reports success, it logs that and
 * starts InfoGroupHttp.syncContactInfo to pull contacts back down. Empty bodies and failures are
 * dropped without any log.
 */
package com.elmelia.tm.http;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.LogUtil;

/**
 * 同步通迅录回调处理
 */
final class InfoGroupCallback implements HttpCallback {

	/**
	 * 同步通迅录回调
	 */
	InfoGroupCallback(InfoGroupHttp http) {
		this.http = http;
	}

	final InfoGroupHttp http;

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(ResponseInfo<String> info) {
		if (info == null || TextUtils.isEmpty(info.result)) {
			return;
		}
		Log.v("GroupInfo", "ServerResult:" + info.result);
		ListResponse<String> result = JsonUtils.parseResponseMessage(info.result);
		if (result.isSuccess()) {
			LogUtil.log(http.context2, "上传通讯录成功");
			// The download step is chained only after a confirmed upload, so nothing is fetched
			// when the server reports failure.
			http.syncContactInfo();
		}
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onFailure(HttpException e, String s) {

	}
}
