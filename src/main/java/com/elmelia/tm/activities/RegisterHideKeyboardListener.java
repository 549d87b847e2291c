/*
 * Hides the soft keyboard for whichever view was clicked, using the application context.
 */
package com.elmelia.tm.activities;

import android.view.View;

import com.elmelia.tm.utils.KeyboardUtils;

final class RegisterHideKeyboardListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterHideKeyboardListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view) {
        KeyboardUtils.hideKeyboard(
                this.activity.getApplication(), view);
    }
}
