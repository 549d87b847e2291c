/*
 * Receives location fixes for the new-friend screen, and only a fix whose getLocType is 161 is
 * used. Its coordinates are stored on the activity, a nearby-user search runs for the current
 * page, and the activity's dialog is dismissed. Location updates stop only once both coordinates
 * are non-zero, so a 0.0 reading keeps the client running.
 */
package com.elmelia.tm.activities;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elmelia.tm.http.FriendHttp;

final class NewFriendLocationListener implements BDLocationListener {
	final NewFriendActivity activity;

	NewFriendLocationListener(NewFriendActivity newFriendActivity) {
		activity = newFriendActivity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && location.getLocType() == 161) {
			activity.latitude = location.getLatitude();
			activity.longitude = location.getLongitude();
			FriendHttp mFriendHttp = new FriendHttp(activity.mContext);
			mFriendHttp.searchNearbyUsers(activity.latitude, activity.longitude, activity.page);
			activity.dialog.dismiss();
			if (activity.latitude != 0.0 && activity.longitude != 0.0) {
				activity.mLocationClient.stop();
			}
		}
	}
}
