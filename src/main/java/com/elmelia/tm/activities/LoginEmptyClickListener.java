/*
 * Login-screen click listener with an empty onClick, so clicks on its views do nothing.
 */
package com.elmelia.tm.activities;

import android.view.View;

final class LoginEmptyClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginEmptyClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
	}
}
