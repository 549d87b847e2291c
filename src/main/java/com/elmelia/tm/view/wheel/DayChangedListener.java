/*
 * Stores the new day as 1-based in dayNum (item index 0 gives day 1), then refreshes the date
 * text.
 */
package com.elmelia.tm.view.wheel;

final class DayChangedListener implements OnWheelChangedListener {
	DayChangedListener(WheelMain main) {
		this.main = main;
	}

	final WheelMain main;
	public final void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		this.main.dayNum = (1 + newValue);
		this.main.updateDateTv();
	}
}
