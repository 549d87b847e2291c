/*
 * Runnable that logs a send-error reconnect, then re-runs the TCP login through the receiver's
 * service reference.
 */
package com.elmelia.tm.service;

import android.util.Log;

/**
 * 网络错误后重新登录服务器
 * 
 *
 */
final class NetErrorReconnectTask implements Runnable {

    final CommonServiceReceiver receiver;

    NetErrorReconnectTask(CommonServiceReceiver commonServiceReceiver) {
        this.receiver = commonServiceReceiver;
    }

    @Override
    public final void run() {
        Log.i("服务器重连", "广播通知网络重连：发送异常");
        receiver.service.loginServer();
    }
}
