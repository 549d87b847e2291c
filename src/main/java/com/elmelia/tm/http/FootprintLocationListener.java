/*
 * Receives location fixes and uploads each qualifying one as a GET footprint request through the
 * owning FriendHttp. The request carries a FootprintCallback that stops the location client once
 * the upload succeeds. Only non-null fixes whose location type is 161 are uploaded; all others are
 * ignored.
 */
package com.elmelia.tm.http;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.utils.AppLog;

final class FootprintLocationListener implements BDLocationListener {
    final FriendHttp friendHttp;

    FootprintLocationListener(FriendHttp friendHttp) {
        this.friendHttp = friendHttp;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null && bdLocation.getLocType() == 161) {
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            // 进行网络请求上传地理位置
            String url = "/api/SetFootprint?stoken=" + friendHttp.getToken() + "&id=" + friendHttp.userId + "&lat=" + latitude + "&lng="
                    + longitude;
            // The logged form leaves out the token that the request URL carries.
            AppLog.debug("/api/SetFootprint?id=" + friendHttp.userId + "&lat=" + latitude + "&lng=" + longitude);
            friendHttp.request(url, HttpRequest.HttpMethod.GET, new FootprintCallback(this));
        }
    }

}
