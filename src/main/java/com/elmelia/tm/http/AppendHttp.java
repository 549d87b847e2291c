/*
 * Wraps the attachment endpoints of the file service: multipart upload, download to a local path,
 * image loading into an ImageView through BitmapUtils, and deletion. Each request method builds
 * its own HttpUtils with the HTTP cache size set to zero. The outcome goes to a callback object
 * built with this instance and the caller's Handler, so results arrive asynchronously instead of
 * being returned. Download and image URLs share one query shape of Stoken, id and name on
 * DOWNLOAD_PATH.
 */
package com.elmelia.tm.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.config.ApiUrls;

import java.io.File;

/**
 * 附件相关操作类
 */
public class AppendHttp extends HttpBase {
	public static final String UPLOAD_PATH = "/File/Upload";
	public static final String DOWNLOAD_PATH = "/File/Download";
	public static final String DEL_ATTACHMENT_PATH = "/api/DelAttachment";

	public static final String UPDATE_USER_ID_KEY = "updateUserID";

	public AppendHttp(Context context) {
		super(context);
	}

	/**
	 * Delegates with a resend value of zero; that value is only forwarded to DownloadCallback.
	 */
	public final void uploadFile(long taskID, String fileName, int requestCode,
			Handler handler) {
		uploadFile(taskID, fileName, requestCode, handler, (byte) 0);
	}

	/**
	 * 上传附件.
	 * 
	 * @param taskID
	 *            the task id
	 * @param fileName
	 *            the file name
	 * @param requestCode
	 *            the request code
	 * @param handler
	 *            the handler
	 * @param resend
	 *            the resend
	 */
	public final void uploadFile(long taskID, String fileName, int requestCode,
			Handler handler, byte resend) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Stoken", getToken());
		params.addBodyParameter("id", userId + "");
		// A non-positive taskID sends an empty EventID, so 0 or -1 both become "", while 42
		// becomes "42".
		if (taskID > 0) {
			params.addBodyParameter("EventID", taskID + "");
		} else {
			params.addBodyParameter("EventID", "");
		}
		File file = new File(fileName);
		Log.i("upLoadAppend", "fileName=" + fileName + " Name=" + file.getName()
				+ " file=" + file);
		params.addBodyParameter("name", file.getName());
		// Adding a File as a body parameter makes xUtils send the request as multipart, with the
		// file content under "files" beside the plain "name" field.
		params.addBodyParameter("files", file);
		System.out.println("fileName=" + fileName + " Name=" + file.getName()
				+ " file=" + file);
		// A cache size of zero keeps responses from being served out of the HttpUtils cache.
		httpUtils.configHttpCacheSize(0);
		// The same File object and resend flag travel to the callback together with requestCode
		// and handler.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ApiUrls.buildApiUrl(UPLOAD_PATH), params, new DownloadCallback(this,
						requestCode, handler, file, resend));
	}

	/**
	 * 异步下载文件.
	 * 
	 * @param uid
	 *            the uid
	 * @param stoken
	 *            the stoken
	 * @param name
	 *            the name
	 * @param target
	 *            the target
	 * @param handler
	 *            the handler
	 */
	public final void downloadFile(long uid, String stoken, String name,
			String target, Handler handler) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Stoken", stoken);
		params.addQueryStringParameter("id", uid + "");
		params.addQueryStringParameter("name", name);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configHttpCacheSize(0);
		String url = ApiUrls.buildApiUrl(DOWNLOAD_PATH);
		// The response body is written to the target path, and the same path is handed to
		// AppendFileCallback.
		httpUtils.download(HttpRequest.HttpMethod.GET, url, target, params,
				new AppendFileCallback(this, handler, target));

	}

	/**
	 * Produces the same string as displayImage, with values appended unencoded; for example,
	 * stoken "t", uid 7 and name "a.jpg" give the base URL plus "?Stoken=t&id=7&name=a.jpg".
	 */
	private static String buildDownloadUrl(String name, String stoken, long uid) {
		StringBuffer strBuffer = new StringBuffer(ApiUrls.buildApiUrl(DOWNLOAD_PATH));
		strBuffer.append("?");
		strBuffer.append("Stoken=" + stoken);
		strBuffer.append("&");
		strBuffer.append("id=" + uid + "");
		strBuffer.append("&");
		strBuffer.append("name=" + name);
		Log.i("getImageServerPath", strBuffer.toString());
		return strBuffer.toString();
	}

	/**
	 * 异步下载图片
	 */
	public final void displayImage(ImageView container, String filePath,
			BitmapUtils utils) {

		// Token and id come from this instance rather than parameters, and filePath is the
		// server-side name sent as the name parameter.
		String url = ApiUrls.buildApiUrl(DOWNLOAD_PATH)
				+ "?Stoken=" + getToken() + "&id=" + userId + "&name=" + filePath;
		utils.display(container, url);
	}

	public final void displayImage(ImageView container, String filePath,
			BitmapUtils utils, BitmapDisplayConfig config) {

		String url = ApiUrls.buildApiUrl(DOWNLOAD_PATH)
				+ "?Stoken=" + getToken() + "&id=" + userId + "&name=" + filePath;
		utils.display(container, url, config);
	}

	public final void displayImageWithCallback(ImageView container,
			String filePath, BitmapUtils utils, BitmapDisplayConfig config) {

		// Unlike the other overloads, filePath is passed straight to BitmapUtils as the image URI
		// with no download URL built around it.
		utils.display(container, filePath, config,
				new ImageDisplayCallback(this, container));
	}

	/**
	 * 删除附件.
	 * 
	 * @param attachName
	 *            附件名称
	 * @param uid
	 *            用户ID
	 * @param taskID
	 *            事件ID
	 * @param stoken
	 *            the stoken
	 * @param handler
	 *            the handler
	 * @param position
	 *            the position
	 */
	public final void deleteAttachment(String attachName, long uid,
			long taskID, String stoken, Handler handler, int position) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Stoken", stoken);
		// Delete uses the keys uid, tid and fileName, unlike the id and EventID keys used by
		// upload.
		params.addQueryStringParameter("uid", uid + "");
		params.addQueryStringParameter("tid", taskID + "");
		params.addQueryStringParameter("fileName", attachName);

		httpUtils.configHttpCacheSize(0);
		// 30 * 1000 gives a 30,000 ms timeout, set only for this request; position is forwarded so
		// the callback can identify the list item.
		httpUtils.configTimeout(30 * 1000);
		String url = ApiUrls.buildApiUrl(DEL_ATTACHMENT_PATH);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new AppendDeleteCallback(
				this, handler, position));
	}

}
