/*
 * Ends a footprint upload started by FootprintLocationListener and reaches the location client
 * through the listener's FriendHttp. Only a successful reply is logged and stops that client; a
 * failed one does nothing, so the client keeps running.
 */
package com.elmelia.tm.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elmelia.tm.utils.AppLog;

final class FootprintCallback implements HttpCallback {
    final FootprintLocationListener footprintListener;

    FootprintCallback(FootprintLocationListener footprintListener) {
        this.footprintListener = footprintListener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        AppLog.debug("FriendHttp==>setFootprint", info.result);
        // 定位上传成功后就关闭定位客户端
        footprintListener.friendHttp.locationClient.stop();
    }

}
