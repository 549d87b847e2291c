/*
 * Receiver for HTTP request events forwarded by HttpBaseCallback, with the response body delivered
 * as a string.
 */
package com.elmelia.tm.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * HTTP网络操作 - 请求结果回调接口
 */
public interface HttpCallback {
	void onStart();

	void onSuccess(ResponseInfo<String> responseInfo);

	void onFailure(HttpException e, String s);

	void onFinish();
}
