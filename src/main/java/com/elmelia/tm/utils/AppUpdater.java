/*
 * Checks the server for a newer app version, then drives the update prompt and the download.
 * checkVersion sends the installed version code in a GET request, and VersionCheckCallback reports
 * the outcome as a Message whose what is one of the MSG_ codes below, with the parsed
 * VersionEntity in obj on success. showUpdateDialog branches on that entity's version type and
 * shows a forced dialog, an optional dialog, or an up-to-date notice. Either dialog's confirm
 * button calls enqueueDownload and posts MSG_DOWNLOAD_ENQUEUED with the download ID to the handler
 * it was given.
 */
package com.elmelia.tm.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.R;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.entity.VersionEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Lint's NewApi warning is suppressed for the whole class, which uses DownloadManager and
 * version-dependent Request options; the calls that vary by version are guarded with SDK_INT
 * checks below.
 */
@SuppressLint("NewApi")
public final class AppUpdater {
    /**
     * Values placed in Message.what for the caller's Handler: check succeeded or failed, download
     * enqueued, already latest, or download URL is not a network URL.
     */
    public static final int MSG_CHECK_SUCCESS = 1;
    public static final int MSG_CHECK_FAILED = 2;
    public static final int MSG_DOWNLOAD_ENQUEUED = 3;
    public static final int MSG_LATEST_VERSION = 4;
    public static final int MSG_INVALID_URL = 5;
    public static final int MSG_OTHER = 6;

    /**
     * Starts an asynchronous version check, and timeout goes to the HttpUtils constructor. The
     * result arrives later through VersionCheckCallback on handler, not as a return value.
     */
    public static void checkVersion(final Context context, final Handler handler, final int timeout) {
        final VersionEntity ve = getCurrentVersionInfo(context);

        HttpUtils http = new HttpUtils(timeout);
        // A zero HTTP cache size keeps a repeated check from being answered by an earlier cached
        // response.
        http.configHttpCacheSize(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Version", ve.getVersionCode());
        params.addQueryStringParameter("Type", "1");
        http.send(HttpRequest.HttpMethod.GET,
                ApiUrls.buildApiUrl(ApiUrls.CHECK_VERSION_PATH),
                params,
                new VersionCheckCallback(handler, context));
    }

    /**
     * Reads this app's own PackageInfo and stores versionCode as a string, so 42 becomes "42". On
     * NameNotFoundException the trace is printed and an entity with neither field set is returned.
     */
    public static VersionEntity getCurrentVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        VersionEntity version = new VersionEntity();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version.setVersionCode(String.valueOf(pi.versionCode));
            version.setVersionName(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Downloads path synchronously into a new temp file and returns it, rethrowing any failure to
     * the caller. Because it blocks on the network, it cannot run on the main thread.
     */
    private static File downloadToTempFile(String path) throws Exception {

        InputStream in = null;
        FileOutputStream out = null;
        File file;

        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(30000);
            conn.connect();
            in = conn.getInputStream();
            if (in == null) {
                throw new RuntimeException("stream is null");
            }
            // The suffix is the lowercased text after the last dot, and the prefix is the text
            // between the last '=' and that dot, so "...?f=Setup.APK" becomes Setup<random>.apk.
            // File.createTempFile rejects prefixes shorter than three characters.
            String fileName = path.substring(path.lastIndexOf(".") + 1,
                    path.length()).toLowerCase();
            String startfileName = path.substring(path.lastIndexOf("=") + 1,
                    path.lastIndexOf("."));
            file = File.createTempFile(startfileName,
                    "." + fileName);
            out = new FileOutputStream(file);
            // Copies in 64-byte chunks until read returns -1 at end of stream.
            byte[] b = new byte[64];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.close();
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            throw e;
        }
        return file;
    }

    /**
     * Queues url with the system DownloadManager and returns the ID it assigns. The saved name is
     * the text after the last '=' in the URL, so "...?name=tm.apk" saves as Downloads/tm.apk; with
     * no '=' the whole URL string is used.
     */
    public static long enqueueDownload(String url,
                                       DownloadManager downloadManager) {
        long id = -1;
        String startfileName = url.substring(url.lastIndexOf("=") + 1,
                url.length());

        Log.e("Test", "fileNa:" + startfileName);
        Uri uri = Uri
                .parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("文件正在下载中");
        request.setTitle("日程助手");
        // Media scanning and the notification are requested only from Honeycomb on, and the
        // notification stays visible during the download and after it completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, startfileName);

        id = downloadManager.enqueue(request);
        return id;
    }

    /**
     * Returns false before Gingerbread, where DownloadManager does not exist, or when the
     * package-manager query throws; it returns true otherwise.
     */
    private static boolean hasDownloadManagerUi(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName("com.android.providers.downloads.ui",
                        "com.android.providers.downloads.ui.DownloadList");
                context.getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void openFile(Context context, String param) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start an activity from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File f = new File(param);
        String fileName = f.getName();
        String fileEnds = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        String type;
        if (fileEnds.equals("m4a") || fileEnds.equals("mp3")
                || fileEnds.equals("mid") || fileEnds.equals("xmf")
                || fileEnds.equals("ogg") || fileEnds.equals("wav")) {
            type = "audio";
        } else if (fileEnds.equals("3gp") || fileEnds.equals("mp4")) {
            type = "video";
        } else if (fileEnds.equals("jpg") || fileEnds.equals("gif")
                || fileEnds.equals("png") || fileEnds.equals("jpeg")
                || fileEnds.equals("bmp")) {
            type = "image";
        } else if (fileEnds.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (fileEnds.equals("apk")) {
        } else {
            type += "/*";
        }
        Log.i("Test", "Type:" + type);
        Uri uri = Uri.fromFile(f);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * Acts on a parsed check result by versionType: -1 forces an update, 0 offers one, and 1 means
     * already current; other values do nothing. realTime suppresses only the optional dialog and
     * the up-to-date message.
     */
    public static void showUpdateDialog(Context context, VersionEntity ve, boolean realTime, Handler handler, DownloadManager downloadManager) {
        final Context mcontext = context;
        final Handler mhandler = handler;
        final DownloadManager mmdownManager = downloadManager;

        String versionurl = ve.getCurrentVersion();

        final String url = ve.getDownLoadUrl();

        String content = ve.getVersionContent();

        String message;
        if (ve.getVersionType() == -1) {
            // AppConfig.forceUpdateShown is set before the URL check, so while it stays true the
            // forced path runs at most once, even when that one run only reported an invalid URL.
            if (AppConfig.forceUpdateShown == false) {
                AppConfig.forceUpdateShown = true;
                if (!URLUtil.isNetworkUrl(url)) {
                    mhandler.sendEmptyMessage(MSG_INVALID_URL);
                } else {
                    // Not cancelable and with only a positive button, so Back cannot dismiss it;
                    // the button starts the download.
                    new AlertDialog.Builder(mcontext)
                            .setTitle(R.string.update_alert)
                            .setMessage("当前使用的版本太低，需要更新后才能继续使用。")
                            .setPositiveButton(R.string.ok,
                                    new DownloadClickListener(mcontext, url, mmdownManager, mhandler)).setCancelable(false)
                            .show();
                }
            }
        } else if (ve.getVersionType() == 0) {
            if (!URLUtil.isNetworkUrl(url)) {
                mhandler.sendEmptyMessage(MSG_INVALID_URL);
            } else if (!realTime) {
                if (content != null && !content.equals(""))
                    message = "发现新版本 " + versionurl + "\n" + content;
                else
                    message = "发现新版本 " + versionurl;

                // Confirm queues the download, and "later" only dismisses the dialog.
                new AlertDialog.Builder(mcontext)
                        .setTitle(R.string.update_alert)
                        .setMessage(message)
                        .setPositiveButton(
                                "立即更新",
                                new UpdateClickListener(mcontext, url, mmdownManager, mhandler))
                        .setNegativeButton("稍后更新",
                                new CancelClickListener()).show();
            }
        } else if (ve.getVersionType() == 1) {
            if (!realTime) {
                mhandler.sendEmptyMessage(MSG_LATEST_VERSION);
            }
        }
    }
}
