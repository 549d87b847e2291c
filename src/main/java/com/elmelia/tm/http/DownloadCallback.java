package com.elmelia.tm.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Called before requesting an URL 请求URL之前的回调
 * 
 * Called in case of successful HTTP response 请求成功的回调
 * 
 * called in case of HTTP response with error status code and connection failing
 * request url 请求URL连接失败的回调
 *
 */
final class DownloadCallback extends RequestCallBack<String> {
	final AppendHttp http;
	private final Handler handler;
	private final int position;
	private final File file;
	private final byte type;

	DownloadCallback(AppendHttp http, int position, Handler handler, File file, byte type) {
		this.http = http;
		this.position = position;
		this.handler = handler;
		this.file = file;
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The handler tells outcomes apart by what: 4 here and 3 in onFailure. arg1 carries the
		// attachment position in both, so the receiver can match the result to its row.
		Message message = handler.obtainMessage();
		message.what = 4;// 下载成功
		message.arg1 = position;// 附件位置
		message.obj = file.getName();
		// arg2 is written only for a nonzero type; otherwise it keeps the value obtainMessage
		// hands back.
		if (type != 0) {
			message.arg2 = type;
		}
		handler.sendMessage(message);
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		Message message = new Message();
		message.what = 3;// 下载失败
		message.obj = msg;
		message.arg1 = position;
		handler.sendMessage(message);

	}
}
