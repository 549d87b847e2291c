/*
 * Turns version-check and download results posted for the user info fragment into UI actions.
 * Message 1 carries a server VersionEntity and opens the update dialog, and 3 stores a download id
 * on the application. Messages 2, 4 and 5 only show toasts.
 */
package com.elmelia.tm.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elmelia.tm.db.entity.VersionEntity;
import com.elmelia.tm.utils.AppUpdater;

final class VersionCheckHandler extends Handler {
    final UserInfoFragment fragment;

    VersionCheckHandler(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    fragment.serverEntity = (VersionEntity) msg.obj;
                    String file = fragment.serverEntity.getDownLoadUrl();
                    // For a non-empty URL, fileEx is the text after the last dot and the download
                    // name is the text after the last '='. For example, a URL ending in
                    // ?name=app.apk gives apk and app.apk. With no '=', the whole URL is used as
                    // the name.
                    if (null != file && file.length() > 0) {

                        fragment.fileEx = file.substring(file.lastIndexOf(".") + 1,
                                file.length());
                        fragment.application.mDownLoadName = file.substring(file.lastIndexOf("=") + 1,
                                file.length());
                    }

                    // The update dialog opens even when the URL is empty, with fileEx and the
                    // download name left as they were.
                    AppUpdater.showUpdateDialog(fragment.getActivity(), fragment.serverEntity, false, fragment.handler, fragment.downLoadManager);
                }
                break;
            case 2:
                Toast.makeText(fragment.mContext, "获取最新版本失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                fragment.application.mDownLoadID = (Long) msg.obj;
                break;
            case 4:
                Toast.makeText(fragment.getActivity(), "已经是最新版本，无需更新",
                        Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(fragment.mContext, "下载路径错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
