/*
 * Handles the reply to a user info update. result_code 1 refreshes the avatar; any other value,
 * including a missing extra read as 0, shows a failure toast. The action is not checked, so every
 * broadcast this receiver gets is handled this way.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elmelia.tm.R;

final class UserInfoResultReceiver extends BroadcastReceiver {
	UserInfoResultReceiver(UserInfoActivity userInfoActivity) {
		this.userInfoActivity = userInfoActivity;
	}
	final UserInfoActivity userInfoActivity;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			short resultCode = intent.getShortExtra("result_code",(short)0);
			Log.i("===UserInfoActivity===","onReceive" + "resultCode=" + resultCode);
			if (resultCode == 1) {
				userInfoActivity.setUserAvatar();
				
			} else {
				Toast.makeText(userInfoActivity,R.string.modify_userinfo_fail, Toast.LENGTH_LONG).show();
			}
		}

	}
}
