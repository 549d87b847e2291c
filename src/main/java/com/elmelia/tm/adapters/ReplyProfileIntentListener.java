/*
 * Opens a profile screen when tapped. If the reply's author ID equals the adapter's userId, it
 * opens UserInfoActivity; otherwise it opens FriendDetailActivity with the author passed as the
 * "friend" extra.
 */
package com.elmelia.tm.adapters;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.activities.FriendDetailActivity;
import com.elmelia.tm.activities.UserInfoActivity;
import com.elmelia.tm.db.entity.Reply;

final class ReplyProfileIntentListener implements View.OnClickListener {

	private final Reply reply;
	final ReplyAdapter adapter;
	
	ReplyProfileIntentListener(ReplyAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		if(reply.getUser().getUserID() == adapter.userId)
		{
			intent.setClass(adapter.context, UserInfoActivity.class);
		}
		else
		{
			intent.putExtra("friend", reply.getUser());
			intent.setClass(adapter.context, FriendDetailActivity.class);
		}
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when adapter.context is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
