/*
 * Scrolls the contact list back to its first entry on a click by selecting position 0.
 */
package com.elmelia.tm.activities;

import android.view.View;

final class ContactScrollTopListener implements View.OnClickListener {
	final ContactActivity activity ;
	ContactScrollTopListener(ContactActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.contactListView.setSelection(0);
	}
}
