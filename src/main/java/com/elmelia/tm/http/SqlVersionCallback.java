/*
 * Applies database statements sent by the server. A successful response is parsed into a string
 * array, and each entry is run in order against SqlVerHttp's database.
 */
package com.elmelia.tm.http;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;
import com.elmelia.tm.utils.LogUtil;

/**
 * 同步sql版本回调
 */
final class SqlVersionCallback implements HttpCallback {

	/**
	 * 同步sql版本回调
	 */
	SqlVersionCallback(SqlVerHttp http) {
		this.http = http;
	}

	final SqlVerHttp http;

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(ResponseInfo<String> info) {
		if (info == null || TextUtils.isEmpty(info.result)) {
			return;
		}
		Log.v("GroupInfo", "sqlVersion:" + info.result);
		ListResponse<String> result = JsonUtils.parseResponseMessage(info.result);
		if (result.isSuccess()) {

			// A null or empty array runs nothing.
			final String[] sqls = JsonUtils.parseStringArray(info.result);
			if (sqls != null && sqls.length > 0) {
				for (String sql : sqls) {
					Log.w("Test", "sql:" + sql);
					// Each statement runs on its own. A failing one is only printed and the rest
					// still run, so no transaction groups them.
					try {
						http.db.execNonQuery(sql);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onFailure(HttpException e, String s) {
		// Failures are only logged, and no statements run.
		LogUtil.log(http.context, "SqlVerHttpErro:" + s);
	}
}
