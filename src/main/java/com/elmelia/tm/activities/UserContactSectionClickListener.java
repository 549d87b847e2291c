/*
 * Jumps the contact list to the section named by the first character of a given TextView when
 * clicked.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.TextView;

final class UserContactSectionClickListener implements
		android.view.View.OnClickListener {
	private final TextView sectionView;
	final UserContactActivity userContactActivity;

	UserContactSectionClickListener(UserContactActivity userContactActivity,
			TextView sectionView) {
		this.userContactActivity = userContactActivity;
		this.sectionView = sectionView;
	}

	public void onClick(View view) {
		String section = sectionView.getText().toString();
		// Only the first character is looked up: a label A goes to the first row of section A. The
		// label must not be empty.
		int position = userContactActivity.mAdapter.getPositionForSection(section.charAt(0));

		// -1 means no row belongs to that section, and the list stays where it is.
		if (position != -1 && userContactActivity.contactListView != null) {
			userContactActivity.contactListView.setSelection(position);
		}
	}
}
