/*
 * Positive-button listener for the optional "update now" choice. Like DownloadClickListener, it
 * queues the download and posts MSG_DOWNLOAD_ENQUEUED with the download ID as a boxed Long in obj.
 */
package com.elmelia.tm.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String url;
    private final DownloadManager downloadManager;
    private final Handler handler;

    UpdateClickListener(final Context context,
                        final String url,
                        final DownloadManager downloadManager,
                        final Handler handler) {
        this.context = context;
        this.url = url;
        this.downloadManager = downloadManager;
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
            long downloadID = AppUpdater.enqueueDownload(url, downloadManager);

            // The ID from enqueue is the key DownloadManager uses for any later query or removal
            // of this download.
            Message msg = handler.obtainMessage();
            msg.what = AppUpdater.MSG_DOWNLOAD_ENQUEUED;
            msg.obj = downloadID;
            handler.sendMessage(msg);
    }
}
