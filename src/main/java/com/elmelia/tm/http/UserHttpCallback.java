/*
 * Reports the outcome of a user settings request to a Handler and can also broadcast a settings
 * update. A failed request, an empty reply or an unsuccessful status each send what 1000; the
 * unsuccessful status also puts the reply's total in obj. A successful status sends 1200 for
 * requestType 0 or 272 for requestType 1. It then sends the com.hmp.setting.update broadcast when
 * notifySettingUpdate is set.
 */
package com.elmelia.tm.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class UserHttpCallback extends RequestCallBack<String> {
	final UserHttp userHttp;
	private final int requestType;
	private final Handler handler;
	private final boolean notifySettingUpdate;
	
    UserHttpCallback(UserHttp userHttp, Handler handler, int requestType, boolean notifySettingUpdate) {
        this.userHttp = userHttp;
        this.handler = handler;
        this.requestType = requestType;
        this.notifySettingUpdate = notifySettingUpdate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("info", "onStart:" + getRequestUrl());
    }

    @Override
        public void onFailure(HttpException error, String msg) {
		Log.i("info", "HttpFailuer:"+msg);	
		handler.sendEmptyMessage(1000);
    }

    @Override
        public void onSuccess(ResponseInfo<String> response) {
		Log.i("info", "Http:"+(String)response.result);    	
		Message msg = handler.obtainMessage();
		if(response==null||TextUtils.isEmpty(response.result)){
			handler.sendEmptyMessage(1000);
			return;
		}
		ListResponse<String> res = JsonUtils.parseStatusResult(response.result);
		if (res.isSuccess()) {
			// 0: settings were read, 1: settings were written
			if (requestType==0) {
				handler.sendEmptyMessage(1200);
			}else if(requestType==1){
				handler.sendEmptyMessage(272);
			}
			
			// The broadcast follows a successful status for any requestType, including a type
			// other than 0 or 1 that sends no message.
			if(notifySettingUpdate){
				Intent intent = new Intent();
            		intent.setAction("com.hmp.setting.update");
				userHttp.context.sendBroadcast(intent);
			}
		} else {
			msg.what = 1000;
			msg.obj = res.getTotal();
			handler.sendMessage(msg);
		}
    }
}
