/*
 * Opens GroupInfoActivity for the tapped group, passing the Group under the "group" extra.
 */
package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.db.entity.Group;

final class SearchGroupItemClickListener implements
		AdapterView.OnItemClickListener {
	final SearchGroupActivity activity;

	SearchGroupItemClickListener(
			SearchGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Ignores taps when the list is empty or the position lies past its last index, for
		// example position 3 when there are 3 groups.
		if ((this.activity.groups.size() <= 0)
				|| (position > this.activity.groups.size() - 1)) {
			return;
		}
		Group group = this.activity.groups.get(position);
		Intent intent = new Intent(this.activity, GroupInfoActivity.class);
		intent.putExtra("group", group);
		this.activity.startActivity(intent);
	}
}
