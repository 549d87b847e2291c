/*
 * HTTP callback for submitting feedback. It shows a progress bar when the request starts and hides
 * it on every success or failure. Only a non-empty body that parses to a successful ListResponse
 * shows a toast and closes the screen. Every other outcome just hides the bar and leaves the user
 * on the form.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class FeedbackCallBack extends RequestCallBack<String> {
    FeedbackCallBack(FeedbackActivity feedbackActivity) {
        super();
        this.activity = feedbackActivity;
    }

    @Override
    public final void onFailure(HttpException e, String msg) {
        activity.hideProgressbar();
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        // Loading progress is passed to the base callback unchanged.
        super.onLoading(total, current, isUploading);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.activity.showProgressbar();
    }

    @Override
    public final void onSuccess(ResponseInfo<String> message) {
        activity.hideProgressbar();
        if (message != null) {
            String code = message.result;
            boolean empty = TextUtils.isEmpty(code);
            if (!empty) {
                ListResponse<String> response = JsonUtils.parseEdtResult(message.result);
                // A null from parseEdtResult is handled like an unsuccessful response: nothing is
                // shown.
                if (response != null) {
                    boolean success = response.isSuccess();
                    if (success) {
                        Toast.makeText(activity, "\u53cd\u9988\u6210\u529f", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
            }
        }
    }

    private final FeedbackActivity activity;
}
