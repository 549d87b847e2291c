/*
 * On a finger-down (action 0, ACTION_DOWN) on the view with id register_ll, hides the keyboard
 * attached to the password field.
 */
package com.elmelia.tm.activities;

import android.view.MotionEvent;
import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.KeyboardUtils;

final class RegisterTouchListener implements View.OnTouchListener {
	final RegisterActivity activity;

	RegisterTouchListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if ((view.getId() == R.id.register_ll)
				&& (event.getAction() == 0)) {
			KeyboardUtils.hideKeyboard(
					this.activity.getApplication(), this.activity.mPwdEdt);
		}
		// Returning true consumes every touch event this listener receives, not only the ones that
		// hide the keyboard.
		return true;
	}
}
