/*
 * Receives the result broadcast for a user info change and always hides the progress dialog first,
 * then either saves the change to the local database or shows the error that matches the returned
 * code.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.tm.utils.ErrorCodeUtil;

final class ChangeUserInfoReceiver extends BroadcastReceiver {
	final ChangeUserInfoActivity activity;
	
	ChangeUserInfoReceiver(ChangeUserInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent!=null){
			activity.hideProgressDialog("");
			// A missing result_code extra reads as 0, so it takes the error path; only 1 counts as
			// success.
			short resultCode = intent.getShortExtra("result_code",(short)0);
			if(resultCode==1){//成功
				activity.updateToDb();
			}else{
				ErrorCodeUtil util = new ErrorCodeUtil(context);
				util.showError(resultCode);
			}
		}
	}
}
