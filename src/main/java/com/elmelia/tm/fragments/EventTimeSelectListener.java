/*
 * Applies a date picked in the time selector to the event info fragment. It chooses start or end
 * by the id of the button that opened the dialog, submits the change, then relabels that button.
 */
package com.elmelia.tm.fragments;

import android.view.View;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.Date;

final class EventTimeSelectListener implements TimeSelectorDialog.OnItemClickListener {
    final EventInfoFragment fragment;

    EventTimeSelectListener(EventInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doEnter(Date date, View v) {
        if (v != null) {
            // The view is cast before its id is checked, so only TaskpPropertyButton views may be
            // passed in.
            TaskpPropertyButton btn = (TaskpPropertyButton) v;
            switch (v.getId()) {
                case R.id.btn_starttime:
                    fragment.setStart(date);
                    fragment.submitData();
                    break;
                case R.id.btn_endtime:
                    fragment.setEndTime(date);
                    fragment.taskDBEntity.setNewEndTime(date);
                    fragment.submitData();
                    break;
            }
            // All-day events show only the date; other events use the minute-precision format.
            if (fragment.mAlldayBox.isChecked()) {
                btn.getWorkView().setText(DateUtils.formatDate(date));
            } else {
                btn.getWorkView().setText(DateUtils.formatDateMinute(date));
            }
        }
    }
}
