/*
 * Turns the chosen repeat radio button into a code for the RepeatDialog's mRepeat field: 1 for
 * once, 2 daily, 3 weekly, 4 monthly and 5 yearly.
 */
package com.elmelia.tm.view.dialog;

import android.widget.RadioGroup;

import com.elmelia.tm.R;

final class RepeatCheckListener implements RadioGroup.OnCheckedChangeListener {
	final RepeatDialog dialog;

	RepeatCheckListener(RepeatDialog repeatDialog) {
		dialog = repeatDialog;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Ids not listed leave mRepeat unchanged. The codes are 1-based so RepeatDialog can find
		// the matching radio child at index mRepeat minus 1.
		switch (checkedId) {
			case R.id.rbt_once:
				dialog.mRepeat = 1;
				break;
			case R.id.rbt_everyday:
				dialog.mRepeat = 2;
				break;
			case R.id.rbt_everyweek:
				dialog.mRepeat = 3;
				break;
			case R.id.rbt_everymonth:
				dialog.mRepeat = 4;
				break;
			case R.id.rbt_everyyear:
				dialog.mRepeat = 5;
				break;
		}
	}
}
