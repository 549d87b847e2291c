/*
 * Toggles a contact row's selection when the row is tapped and reports it to the adapter's
 * listener.
 */
package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.elmelia.tm.view.sortlistview.SortModel;

final class ContactCheckClickListener implements View.OnClickListener {
	
	final ContactListAdapter adapter;
	private final CheckBox checkBox;
	private final SortModel model;

	ContactCheckClickListener(ContactListAdapter adapter, CheckBox checkBox, SortModel model) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			boolean checked = checkBox.isChecked();
			// State follows the new check: a box that was checked becomes unchecked with state 0,
			// otherwise it becomes checked with state 1, matching how ContactListAdapter reads
			// state 1 as checked.
			model.setState(checked ? 0 : 1);
			checkBox.setChecked(!checked);
		    adapter.listener.onItemClick(model, checkBox);
		}
	}
	
}
