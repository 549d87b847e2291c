/*
 * Runnable that logs a network-change reconnect, then re-runs the TCP login through the service
 * held by the given receiver.
 */
package com.elmelia.tm.service;

import android.util.Log;

final class NetChangeReconnectTask implements Runnable {

    final CommonServiceReceiver commonServiceReceiver;

    NetChangeReconnectTask(CommonServiceReceiver commonServiceReceiver) {
        this.commonServiceReceiver = commonServiceReceiver;
    }

    @Override
    public final void run() {
        Log.i("时间间隔", "广播通知网络重连：需重新登录");
        commonServiceReceiver.service.loginServer();
    }
}
