/*
 * Forwards each tab change of the task info radio group to selectFragment, passing the id of the
 * newly checked button.
 */
package com.elmelia.tm.activities;

import android.widget.RadioGroup;

final class TaskInfoTabCheckListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        taskInfoActivity.selectFragment(checkedId);
    }

    TaskInfoTabCheckListener(TaskInfoAcivity activity)
    {
        taskInfoActivity = activity;
    }

    final TaskInfoAcivity taskInfoActivity;
}
