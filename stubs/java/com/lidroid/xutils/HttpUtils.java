/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (the library is not served by any registry).
 * Real requests over HttpURLConnection, run on a background pool: GET with the query parameters,
 * POST as a form (x-www-form-urlencoded) or, when a File part is present, multipart/form-data, and
 * download of a response into a file. The callbacks are posted to the main looper, so they run on
 * the main thread whichever thread called send/download. There is no response cache.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/** @param connTimeout connect and read timeout in ms; 0 means none */
	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/** No cache is kept, so every size behaves like 0. */
	public HttpUtils configHttpCacheSize(int httpCacheSize) {
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, so a started request cannot be cancelled; the library's send returns an
	 * HttpHandler for that.
	 */
	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		start(method, url, params, null, callBack);
	}

	public void download(HttpMethod method, String url, String target, RequestParams params,
			RequestCallBack<File> callBack) {
		start(method, url, params, new File(target), callBack);
	}

	private <T> void start(final HttpMethod method, String url, final RequestParams params, final File target,
			final RequestCallBack<T> callBack) {
		final String fullUrl = withQuery(url, params);
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.setRequestUrl(fullUrl);
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = execute(method, fullUrl, params, target, callBack, main);
				} catch (final HttpException e) {
					postFailure(main, callBack, e);
					return;
				} catch (IOException e) {
					String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					postFailure(main, callBack, new HttpException(msg, e));
					return;
				}
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(info);
					}
				});
			}
		});
	}

	private static void postFailure(Handler main, final RequestCallBack<?> callBack, final HttpException e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private static void postLoading(Handler main, final RequestCallBack<?> callBack, final long total,
			final long current, final boolean isUploading) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	/** Appends the query parameters, URL-encoded in UTF-8; the given URL is kept as it is. */
	private static String withQuery(String url, RequestParams params) {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (String[] p : params.getQueryStringParams()) {
			sb.append(sep).append(encode(p[0])).append('=').append(encode(p[1]));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the request; returns the body as a String, or the target File for a download. */
	private Object execute(HttpMethod method, String url, RequestParams params, File target,
			RequestCallBack<?> callBack, Handler main) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST && params != null && !params.getBodyParams().isEmpty()) {
				writeBody(conn, params.getBodyParams(), callBack, main);
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				String reason = conn.getResponseMessage();
				throw new HttpException(code + " " + (reason != null ? reason : "HTTP error"));
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					File dir = target.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					OutputStream out = new FileOutputStream(target);
					try {
						// Progress is posted once, after the whole body is read, not in steps
						// while it streams as in the library.
						long n = copy(in, out);
						postLoading(main, callBack, total < 0 ? n : total, n, false);
					} finally {
						out.close();
					}
					return target;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				long n = copy(in, out);
				postLoading(main, callBack, total < 0 ? n : total, n, false);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void writeBody(HttpURLConnection conn, List<Object[]> body, RequestCallBack<?> callBack,
			Handler main) throws IOException {
		boolean multipart = false;
		for (Object[] p : body) {
			multipart |= p[1] instanceof File;
		}
		conn.setDoOutput(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = "----xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Object[] p : body) {
				out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if (p[1] instanceof File) {
					File f = (File) p[1];
					out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(f);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + p[0]
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write(String.valueOf(p[1]).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Object[] p : body) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode((String) p[0])).append('=').append(encode((String) p[1]));
			}
			out.write(sb.toString().getBytes("UTF-8"));
		}
		byte[] bytes = out.toByteArray();
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(bytes);
		} finally {
			os.close();
		}
		// Upload progress is also posted once, only after the whole buffered body has been sent.
		postLoading(main, callBack, bytes.length, bytes.length, true);
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		long n = 0;
		int len;
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
			n += len;
		}
		return n;
	}
}
