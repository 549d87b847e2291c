/*
 * When the reply fragment reports that its replies have been read, resets the reply tab's label to
 * the plain reply string.
 */
package com.elmelia.tm.activities;

import com.elmelia.tm.R;
import com.elmelia.tm.fragments.ReplyFragment;

final class TaskInfoReplyReadListener
    implements ReplyFragment.OnReadListener
{

    public final void doRead()
    {
        taskInfoActivity.mReplyRbtn.setText(taskInfoActivity.getResources().getString(R.string.reply));
    }

    TaskInfoReplyReadListener(TaskInfoAcivity activity)
    {
        taskInfoActivity = activity;
    }

    final TaskInfoAcivity taskInfoActivity;
}
