/*
 * Reports the result of an attachment delete request to a Handler as a Message tied to the
 * attachment index. A failed request sends what -100 with the index as obj. A completed request
 * parses the reply and sends what 100. On success, arg1 is set to 1 and obj holds a text built
 * from the index; otherwise obj holds the server's message. Only a successful delete also starts
 * an event fetch through TaskHttp.
 */
package com.elmelia.tm.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class AppendDeleteCallback extends RequestCallBack<String> {
    final AppendHttp appendHttp;
    private final Handler handler;
    private final int attachmentIndex;
    AppendDeleteCallback(AppendHttp appendHttp, Handler handler, int attachmentIndex) {
       super();
        this.appendHttp = appendHttp;
        this.handler = handler;
        this.attachmentIndex = attachmentIndex;
    }

    @Override
        public void onFailure(HttpException error, String msg) {
	    Log.i("删除附件失败", msg);
		final int operateType = -100;
		// obtainMessage takes a Message from the pool with this handler as its target, so
		// sendMessage delivers it back to the same handler.
		final Message msgSuccessDelete = handler.obtainMessage();
		msgSuccessDelete.what = operateType;
		msgSuccessDelete.obj = this.attachmentIndex;
		handler.sendMessage(msgSuccessDelete);
    }

    @Override
        public void onSuccess(ResponseInfo<String> response) {
	    Log.i("删除附件成功", response.result);
	    ListResponse<String> res = JsonUtils.parseResponseMessage(response.result);
		final int operateType = 100;
		final Message msgSuccessDelete = handler.obtainMessage();
		msgSuccessDelete.what = operateType;
		if (res.isSuccess()) {
  	        	msgSuccessDelete.obj = "第" + this.attachmentIndex + "附件删除成功";
                msgSuccessDelete.arg1 = 1;
                // A new TaskHttp built from the owning AppendHttp's context fetches events with
                // the given key, and only when the server reports success.
                TaskHttp taskHttp = new TaskHttp(appendHttp.context);	
                taskHttp.fetchEvents("com.elmelia.tm.initapp.data");
            }else {
			msgSuccessDelete.obj = res.getMessage();
			msgSuccessDelete.arg2 = 0;
		}
		// This is set after the branch, so arg2 carries the attachment index for both outcomes.
		msgSuccessDelete.arg2 = this.attachmentIndex;	
		handler.sendMessage(msgSuccessDelete);
    }
}
