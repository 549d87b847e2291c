/*
 * Opens FriendDetailActivity for the tapped contact and expects a result under request code 10001.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.view.sortlistview.SortModel;

final class UserContactItemClickListener implements AdapterView.OnItemClickListener {
	UserContactItemClickListener(UserContactActivity userContactActivity) {
		this.userContactActivity = userContactActivity;
	}
	final UserContactActivity userContactActivity;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Any open pop-up view is hidden before the screen is left.
			userContactActivity.hidePopView();
			Intent intent = new Intent(userContactActivity, FriendDetailActivity.class);
			SortModel entity = (SortModel) userContactActivity.mAdapter.getItem(position);
			Friend item = null;
			// Rows are SortModel objects, so the matching Friend is found by comparing user ids.
			// If none matches, the friend extra is null.
			for (Friend f : userContactActivity.friends) {
				if (f.getUserID() == entity.getId()) {
					item = f;
					break;
				}
			}
			intent.putExtra("friend", item);
			userContactActivity.startActivityForResult(intent, 10001);	
	}
}
