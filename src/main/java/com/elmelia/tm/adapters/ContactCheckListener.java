/*
 * Row click handler for the contact selection list: with a listener set on the owning adapter, it
 * flips the checkbox, reports the click, then saves the new state in the model.
 */
package com.elmelia.tm.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.elmelia.tm.view.sortlistview.SortModel;

final class ContactCheckListener implements View.OnClickListener {

	private final CheckBox checkBox;
	private final int position;
	private final SortModel model;
	final ContactSelectAdapter owner;

	ContactCheckListener(ContactSelectAdapter owner, CheckBox checkBox, int position, SortModel model) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.position = position;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			checkBox.setChecked(!checkBox.isChecked());
			owner.listener.onItemChecked(position, checkBox, model);
			// This runs after the callback, so the listener sees the toggled checkbox but still
			// the model's previous state.
			model.setState(!checkBox.isChecked() ? 0 : 1);//1已选中
		}
	}
}
