/*
 * Checks whether a package holds a permission. When it does not, this shows a title-less dialog
 * with the given reminder text, and its button dismisses the dialog and finishes the activity.
 * Returns true only when the permission is granted; otherwise false comes back at once, while the
 * dialog is still open.
 */
package com.elmelia.tm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.TextView;

import com.elmelia.tm.R;

/**
 * 提示获取权限的dialog
 */
public final class PermissionDialog {

	/**
	 * 描述：判断程序所需权限
	 * @return
	 */
	public static boolean requirePermission(
		Activity resources, String permission, String functionType, String remind) {
		PackageManager pm = resources.getPackageManager();
		boolean permission_flag = false;
		// functionType is passed as checkPermission's package-name argument, so the check is for
		// that package, not necessarily this app.
		int isHasCameraPermi = pm.checkPermission(permission,
				functionType);
		if (isHasCameraPermi == PackageManager.PERMISSION_GRANTED) {
			permission_flag = true;
		} else {
			final Dialog dialog = new Dialog(resources,
					R.style.dialog_displayqr);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_no_permission);
			TextView ok = (TextView) dialog
					.findViewById(R.id.bt_dialog_nocamera);
			((TextView) dialog.findViewById(R.id.tv_dialog_no_permission_remind))
					.setText(remind);
			// The button dismisses the dialog and also finishes the calling activity.
			ok.setOnClickListener(new DismissClickListener(dialog, resources));
			dialog.show();
			permission_flag = false;
		}
		return permission_flag;
	}
}
