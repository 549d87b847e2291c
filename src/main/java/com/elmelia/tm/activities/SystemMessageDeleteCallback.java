/*
 * HTTP callback for deleting one system message. It shows the progress dialog on start and hides
 * it on both outcomes. A parsed response with a nonzero code removes the message from the
 * activity's list, refreshes the adapter and deletes the matching SYSTEMMSG row.
 */
package com.elmelia.tm.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.model.ListResponse;
import com.elmelia.tm.utils.JsonUtils;

final class SystemMessageDeleteCallback extends RequestCallBack<String> {
	final SystemMessageActivity activity;
	private final SysMessage message;

	SystemMessageDeleteCallback(SystemMessageActivity aActivity,
			SysMessage aMessage) {
		this.activity = aActivity;
		this.message = aMessage;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.showProgressDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		// 删除失败，给出提示。
		Toast.makeText(activity,
				R.string.delete_fail, Toast.LENGTH_SHORT)
				.show();
		activity.hidePrgressDialog("");
	}

	@Override
	public void onSuccess(ResponseInfo<String> rspInfo) {
		activity.hidePrgressDialog("");
		if (rspInfo != null && !TextUtils.isEmpty(rspInfo.result)) {

			ListResponse<String> listResponse = JsonUtils
					.parseEdtResult(rspInfo.result);
			// A null parse result or code 0 leaves the list, views and database unchanged.
			if (listResponse != null && listResponse.getCode() != 0) {
				activity.systemMessage.remove(message);
				// Example: removing the only message leaves size 0, which shows the empty
				// placeholder and hides the list view.
				if (activity.systemMessage.size() <= 0) {
					activity.mNoData.setVisibility(View.VISIBLE);
					activity.messageListView.setVisibility(View.GONE);

				} else {
					activity.mNoData.setVisibility(View.GONE);
					activity.messageListView.setVisibility(View.VISIBLE);
				}

				activity.mAdapter.setMessages(activity.systemMessage);
				try {
					// The id is concatenated into the SQL. A DbException is only printed, and the
					// list entry is not put back.
					String sql = "delete from SYSTEMMSG where ID="
							+ message.getId();
					activity.dbUtils.execNonQuery(sql);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
