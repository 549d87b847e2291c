/*
 * Dialog button handler that dismisses the dialog and then finishes the task info activity,
 * whichever button was pressed.
 */
package com.elmelia.tm.activities;

import android.content.DialogInterface;

final class TaskInfoFinishDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        taskInfoActivity.finish();
    }

    TaskInfoFinishDialogListener(TaskInfoAcivity activity)
    {
        taskInfoActivity = activity;
    }

    final TaskInfoAcivity taskInfoActivity;
}
