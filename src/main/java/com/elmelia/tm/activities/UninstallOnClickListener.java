/*
 * Dialog button handler for the login screen that starts the system uninstall flow, using
 * ACTION_DELETE with a package URI for "com.hampoo.tm". The button index is not checked, so any
 * button wired to this handler starts the flow.
 */
package com.elmelia.tm.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 卸载应用
 */
final class UninstallOnClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	UninstallOnClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri uri = Uri.fromParts("package", "com.hampoo.tm", null);
		intent.setData(uri);
		activity.startActivity(intent);
	}
}
