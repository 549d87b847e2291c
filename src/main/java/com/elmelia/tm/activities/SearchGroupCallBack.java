/*
 * Drives a group search request for SearchGroupActivity. A progress indicator is shown at start
 * and hidden on both failure and success, and a successful reply is parsed into the activity's
 * groups list before the adapter is refreshed.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.utils.JsonUtils;

import java.util.List;

final class SearchGroupCallBack extends RequestCallBack<String> {
    final SearchGroupActivity activity;

    SearchGroupCallBack(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.activity.showProgress();
    }

    @Override
    public final void onFailure(HttpException e,
            String msg) {
        this.activity.hideProgress();
    }

    @Override
	public final void onSuccess(ResponseInfo<String> responseInfo) {
        this.activity.hideProgress();
        // The list is cleared before parsing, so a null or empty reply, or one that parses to
        // null, leaves the list empty.
        this.activity.groups.clear();
        if ((responseInfo != null) && (!TextUtils.isEmpty(responseInfo.result))) {
            List<Group> groups = JsonUtils.parseGroupList(responseInfo.result);
            if (groups != null)
                this.activity.groups.addAll(groups);
        }
        this.activity.mAdapter.notifyDataSetChanged();
    }
}
