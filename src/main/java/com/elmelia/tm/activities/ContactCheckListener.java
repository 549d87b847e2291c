/*
 * Keeps the contact screen's selectedList in step with its checkboxes and, in single-choice mode,
 * leaves the screen as soon as one contact is selected.
 */
package com.elmelia.tm.activities;

import android.view.View;
import android.widget.CheckBox;

import com.elmelia.tm.adapters.ContactListAdapter;
import com.elmelia.tm.view.sortlistview.SortModel;

final class ContactCheckListener implements ContactListAdapter.OnContactClickListener {
	final ContactActivity activity ;
	
	ContactCheckListener(ContactActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(SortModel model, View view) {
		// The clicked view must be the CheckBox itself, and its current checked state decides
		// whether the model is added or removed.
		CheckBox cb = (CheckBox) view;
		boolean isCheck = cb.isChecked();
		if (isCheck) {
			// 选择
			activity.selectedList.add(model);
		} else {
			// 取消
			activity.selectedList.remove(activity.indexOf(model, activity.selectedList));
		}
		
		// With single choice, the first selection returns at once through goBack, so the list
		// never holds more than one entry in that mode.
		if (activity.isSingleChoice && activity.selectedList.size() > 0) {
			// 单选情况下只有选中后就返回
			activity.goBack();
		}
	}
}
