/*
 * Positive-button listener for the forced-update dialog. It queues the download through
 * AppUpdater.enqueueDownload and posts MSG_DOWNLOAD_ENQUEUED to handler, with the download ID
 * boxed as a Long in obj.
 */
package com.elmelia.tm.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String url;
    private final DownloadManager downloadManager;
    private final Handler handler;

    DownloadClickListener(Context context,
                          String url,
                          DownloadManager downloadManager,
                          Handler handler) {
        this.context = context;
        this.url = url;
        this.downloadManager = downloadManager;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long downloadID = AppUpdater.enqueueDownload(url, downloadManager);

        // obtainMessage binds the message to this handler, so sendMessage delivers it on the
        // handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = AppUpdater.MSG_DOWNLOAD_ENQUEUED;
        msg.obj = downloadID;
        handler.sendMessage(msg);
    }
}
