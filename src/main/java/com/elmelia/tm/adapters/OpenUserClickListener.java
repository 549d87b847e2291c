/*
 * Opens the profile screen for a reply's author: the user's own info screen when the author's id
 * equals the adapter's userId, otherwise the friend detail screen with the author passed under the
 * "friend" extra.
 */
package com.elmelia.tm.adapters;

import android.content.Intent;
import android.view.View;

import com.elmelia.tm.activities.FriendDetailActivity;
import com.elmelia.tm.activities.UserInfoActivity;
import com.elmelia.tm.db.entity.Reply;

final class OpenUserClickListener implements View.OnClickListener {
	
	final ReplyAdapter owner;
	private final Reply reply;

	OpenUserClickListener(ReplyAdapter owner, Reply reply) {
		this.owner = owner;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if (reply.getUser().getUserID()==owner.userId) {
			intent.setClass(owner.context, UserInfoActivity.class);
		} else {
			intent.putExtra("friend", reply.getUser());
			intent.setClass(owner.context, FriendDetailActivity.class);
		}
		
		owner.context.startActivity(intent);
	}
	
}
