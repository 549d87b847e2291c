/*
 * Handles broadcasts for a TMCommonService by testing the intent action against each known action
 * in turn. A successful login result stores the user id, token and login flag in preferences.
 * Network errors, connectivity changes and package replacement start a reconnect thread when the
 * network is up. Logout clears notifications and stops the service's executor, init or settings
 * actions rebuild reminders, and exit clears notifications. The service's userID is shared state:
 * login sets it, and the later actions read it.
 */
package com.elmelia.tm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.elmelia.tm.utils.NetworkUtils;

final class CommonServiceReceiver extends BroadcastReceiver {

    final TMCommonService service;

    CommonServiceReceiver(TMCommonService tMCommonService) {
        this.service = tMCommonService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A null action makes the first equals call throw, which the outer catch absorbs, so
            // such a broadcast does nothing.
            String action = intent.getAction();
            // 监听登录结果action
            if (action.equals("com.elmelia.tm.login.result")) {
                // A missing extra yields 0, so only an explicit 1 counts as a successful login.
                int result_code = intent.getIntExtra("result_code", 0);
                String newToken = intent.getStringExtra("token");
                if (result_code == 1) {
                    // Set before persisting because the logout, exit and init branches read this
                    // field later.
                    service.userID = intent.getLongExtra("data", 0);
                    // 登录成功 保存用户与token
                    SharedPreferences shareData = service.getApplication().getSharedPreferences(
                            "share_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareData.edit();
                    editor.putLong("user_id", service.userID);

                    Log.e(getClass().getName(), "后台TCp登录保存stoken");
                    editor.putString("token", newToken);
                    editor.putBoolean("isLogin", true);
                    // commit writes synchronously, so the values are stored before onReceive
                    // returns.
                    editor.commit();
                }
            }

            // 监听网络错误数据包 重连

            if (action.equals("com.elmelia.tm.net.error")) {

                if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                    // Reconnection runs on a new thread because onReceive runs on the main thread
                    // by default.
                    new Thread(new NetErrorReconnectTask(this)).start();
                }
            }

            // 监听网络变化、数据包更新 重新登录

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    || action.equals("android.intent.action.MY_PACKAGE_REPLACED")) {
                // 网络变更，重连
                if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                    new Thread(new NetChangeReconnectTask(this)).start();
                }
            }

            // 监听注销用户 释放任务
            if (action.equals("com.elmelia.tm.logout")) {
                // 清除当前通知
                service.clearOldWarnNotifi(service.userID);
                // After shutdownNow the executor rejects new tasks.
                service.workExecutor.shutdownNow();
            }

            // 要求重新初始化提醒
            if (action.equals("com.elmelia.tm.init.task")
                    || action.equals("com.hmp.setting.update")) {
                service.initWarn(service.getApplication(), service.userID, true);
            }

            // 退出程序 清除提醒
            if (action.equals("com.elmelia.tm.exitapp")) {
                // 清除当前通知
                service.clearOldWarnNotifi(service.userID);
            }

        } catch (Exception e) {
            // Errors are only printed, so one failing branch skips the later checks for this
            // broadcast.
            e.printStackTrace();
        }
    }
}
