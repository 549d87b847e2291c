/*
 * Saves a bitmap as a PNG at path on whatever thread runs it, and on success posts a
 * CallbackRunnable to handler; a failed save posts nothing.
 */
package com.elmelia.tm.utils;

import android.graphics.Bitmap;
import android.os.Handler;

final class BitmapTask implements Runnable {
	private final Bitmap bitmap;
    private final String path;
    private final Handler handler;
    private final BitmapHelper.CompressCallback callback;

    BitmapTask(Bitmap bitmap, String path, Handler handler,
                    BitmapHelper.CompressCallback callback) {
        this.bitmap = bitmap;
        this.path = path;
        this.handler = handler;
        this.callback = callback;
    }


    @Override
    public final void run() {
        boolean r = BitmapHelper.savePngFile(bitmap,
                path);

        if (r)
            handler.post(new CallbackRunnable(this,
                    callback, path));
    }
}
