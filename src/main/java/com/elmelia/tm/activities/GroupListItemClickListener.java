package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 打开所点群组的资料页
 */
final class GroupListItemClickListener implements AdapterView.OnItemClickListener {
	final GroupListActivity activity;

	GroupListItemClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside groups are ignored, so a click that no longer matches a loaded group
		// opens nothing.
		if (position < 0 || position >= activity.groups.size()) {
			return;
		}
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		// The Group travels whole as an extra, so it must stay serializable.
		intent.putExtra("group", activity.groups.get(position));
		activity.startActivity(intent);
	}
}
