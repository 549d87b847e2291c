/*
 * Stores the repeat type chosen in the repeat dialog on the add-event activity and shows the
 * dialog's display name on the repeat button.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.view.dialog.RepeatDialog;

final class AddEventRepeatListener implements RepeatDialog.OnEnterRepeatListener {
	final AddEventAcivity addEventActivity;
	
	AddEventRepeatListener(AddEventAcivity addEventActivity) {
		this.addEventActivity = addEventActivity;
	}

	@Override
	public void doEnter(byte type, String name) {
		addEventActivity.mRepeatType = type;
		addEventActivity.mRepeatButton.getWorkView().setText(name);
	}
}
