package com.elmelia.tm.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HTTP网络操作基类：当前用户、令牌、用户数据库与请求方法
 */
public class HttpBase {
	/** 请求结果按顺序处理 */
	static final Object LOCK = new Object();

	protected Context context;
	protected long userId;
	protected DbUtils db;
	private SharedPreferences sp;

	public HttpBase(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		userId = sp.getLong("user_id", 0L);
		db = DbUtils.create(context, AppUtils.getDbFileName(userId));
	}

	public String getToken() {
		return sp.getString("token", "");
	}

	/**
	 * 同步请求的参数：令牌、用户id，起始时间 sd 与空的结束时间 ed
	 */
	protected RequestParams syncParams(String sd) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stoken", getToken());
		params.addQueryStringParameter("id", String.valueOf(userId));
		params.addQueryStringParameter("sd", sd);
		params.addQueryStringParameter("ed", "");
		return params;
	}

	/** 同步的起始时间，从未同步过（date 为 null）时为空 */
	static String isoTime(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}

	protected void request(String path, RequestParams params,
			HttpRequest.HttpMethod method, HttpCallback callback) {
		send(path, params, method, new HttpBaseCallback(this, callback, null, 0));
	}

	/**
	 * 成功时向handler发送 what = 1，失败时 what = 0
	 */
	protected void request(String path, RequestParams params,
			HttpRequest.HttpMethod method, Handler handler) {
		request(path, params, method, handler, 1);
	}

	/**
	 * 成功时向handler发送 what，失败时 what = 0
	 */
	protected void request(String path, RequestParams params,
			HttpRequest.HttpMethod method, Handler handler, int what) {
		send(path, params, method, new HttpBaseCallback(this, null, handler, what));
	}

	/**
	 * path 已带查询参数
	 */
	protected void request(String path, HttpRequest.HttpMethod method,
			HttpCallback callback) {
		send(path, null, method, new HttpBaseCallback(this, callback, null, 0));
	}

	private void send(String path, RequestParams params,
			HttpRequest.HttpMethod method, HttpBaseCallback callback) {
		HttpUtils http = new HttpUtils(10 * 1000);
		http.configHttpCacheSize(0);
		if (params == null) {
			http.send(method, ApiUrls.buildApiUrl(path), callback);
		} else {
			http.send(method, ApiUrls.buildApiUrl(path), params, callback);
		}
	}
}
