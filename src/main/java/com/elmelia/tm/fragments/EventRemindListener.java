/*
 * Applies a reminder choice from the dialog to the event being edited. It stores the byte alarm
 * point, shows its text on the remind button and submits the event.
 */
package com.elmelia.tm.fragments;

import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.view.dialog.RemindTimeDialog;

final class EventRemindListener implements RemindTimeDialog.OnEnterListener {
    final EventInfoFragment fragment;

    EventRemindListener(EventInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doEnter(byte arg1) {
        // The steps run in order; an exception stops the remaining ones and is only printed.
        try {
            fragment.taskDBEntity.setAlarmPoint(arg1);
            fragment.mRemindButton.getWorkView().setText(
                    TaskTextHelper.getReminderText(arg1, fragment.mParentActivity));
            fragment.submitData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
