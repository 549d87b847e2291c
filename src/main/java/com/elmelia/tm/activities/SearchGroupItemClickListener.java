package com.elmelia.tm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.tm.db.entity.Group;

/**
 * Opens the group details page for the tapped search result.
 */
final class SearchGroupItemClickListener implements
		AdapterView.OnItemClickListener {
	final SearchGroupActivity activity;

	SearchGroupItemClickListener(
			SearchGroupActivity paramSearchGroupActivity) {
		this.activity = paramSearchGroupActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// Ignores taps whose position falls outside the current list, for example while results
		// are cleared and reloaded.
		if ((this.activity.groups.size() <= 0)
				|| (paramInt > this.activity.groups.size() - 1)) {
			return;
		}
		Group localGroup = (Group) this.activity.groups.get(paramInt);
		Intent localIntent = new Intent(this.activity, GroupInfoActivity.class);
		localIntent.putExtra("group", localGroup);
		this.activity.startActivity(localIntent);
	}
}
