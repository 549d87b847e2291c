/*
 * Positive button of a confirmation dialog on the task info screen. It sets result -1 (RESULT_OK),
 * switches back to the task-info tab if another tab is selected, hides the soft keyboard and
 * dismisses the dialog.
 */
package com.elmelia.tm.activities;

import android.content.DialogInterface;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.KeyboardUtils;

final class TaskInfoBackConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        taskInfoActivity.setResult(-1);
        if(taskInfoActivity.mTaskInfoTabGroup.getCheckedRadioButtonId() != R.id.rbtn_taskinfo)
            taskInfoActivity.mTaskInfoTabGroup.check(R.id.rbtn_taskinfo);
        // Any exception from hiding the keyboard is printed, so the dialog is still dismissed.
        try {
			KeyboardUtils.hideSoftInput(taskInfoActivity.application, taskInfoActivity.getCurrentFocus());
		} catch (Exception e) {
			e.printStackTrace();
		}
        dialog.dismiss();
    }

    TaskInfoBackConfirmListener(TaskInfoAcivity activity)
    {
        taskInfoActivity = activity;
    }

    final TaskInfoAcivity taskInfoActivity;
}
