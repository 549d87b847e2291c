package com.elmelia.tm.adapters;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.activities.FriendDetailActivity;
import com.elmelia.tm.activities.UserInfoActivity;
import com.elmelia.tm.db.entity.Reply;

/**
 * Opens the profile of a right-side voice reply's author: the user's own info screen, or the
 * friend detail screen with the author as the "friend" extra.
 */
final class RightAudioHeadClickListener implements View.OnClickListener {

	private final Reply reply;
	final ReplyAdapter adapter;

	RightAudioHeadClickListener(ReplyAdapter adapter, Reply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (reply.getUser().getUserID() == adapter.userId) {
			intent.setClass(adapter.context, UserInfoActivity.class);
		} else {
			intent.putExtra("friend", reply.getUser());
			intent.setClass(adapter.context, FriendDetailActivity.class);
		}
		adapter.context.startActivity(intent);
	}
}
