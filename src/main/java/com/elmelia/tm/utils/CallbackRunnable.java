/*
 * Carries a finished BitmapTask's compress callback and saved file path onto the handler's thread;
 * BitmapTask posts it only after a successful save.
 */
package com.elmelia.tm.utils;

final class CallbackRunnable implements Runnable {
    final BitmapTask task;
    private final BitmapHelper.CompressCallback callback;
    private final String path;

    CallbackRunnable(BitmapTask task, BitmapHelper.CompressCallback callback,
                            String path) {
        this.task = task;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        // 只读取字段，不做其他处理
        BitmapHelper.CompressCallback callback = this.callback;
        String path = this.path;
    }
}
