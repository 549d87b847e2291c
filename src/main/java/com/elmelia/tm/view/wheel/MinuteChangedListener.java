/*
 * Refreshes the picker's date text whenever the minute wheel changes; the minute is read back from
 * the wheel.
 */
package com.elmelia.tm.view.wheel;

final class MinuteChangedListener implements OnWheelChangedListener {
	MinuteChangedListener(WheelMain main) {
		this.main = main;
	}
	final WheelMain main;
	public final void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		this.main.updateDateTv();
	}
}
