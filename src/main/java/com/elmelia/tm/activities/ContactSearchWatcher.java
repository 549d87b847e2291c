/*
 * Reruns the local contact search on each text change and refreshes whichever list adapter the
 * contact screen has.
 */
package com.elmelia.tm.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索
 */
final class ContactSearchWatcher implements TextWatcher{
	final ContactActivity activity ;
	ContactSearchWatcher(ContactActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The query comes from activity.mobiles, not from the typed text s; a null or empty value
		// becomes an empty string so that trim and the search always get a non-null value.
		if (activity.mobiles == null || activity.mobiles.isEmpty())
			activity.mobiles = "";
		else
			activity.mobiles = activity.mobiles.trim();

		activity.getLocalContact(activity.mobiles.trim());
		// mAdapter takes priority, and mMbAdapter is refreshed only when mAdapter is null.
		if (activity.mAdapter != null)
			activity.mAdapter.notifyDataSetChanged();
		else
			activity.mMbAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@Override
	public final void afterTextChanged(Editable s) {

	}
}
