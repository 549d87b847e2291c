/*
 * Refreshes the picker's date text whenever the hour wheel changes; the hour itself is read back
 * from the wheel.
 */
package com.elmelia.tm.view.wheel;

final class HourChangedListener implements OnWheelChangedListener {
	HourChangedListener(WheelMain main) {
		this.main = main;
	}
	final WheelMain main;

	public final void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		this.main.updateDateTv();
	}
}
