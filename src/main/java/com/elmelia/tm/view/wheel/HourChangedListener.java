package com.elmelia.tm.view.wheel;

final class HourChangedListener implements OnWheelChangedListener {
	HourChangedListener(WheelMain paramWheelMain) {
		this.main = paramWheelMain;
	}
	final WheelMain main;

	public final void onChanged(WheelView paramWheelView, int paramInt1,
			int paramInt2) {
		// Only refreshes the text; the hour is read back from the wheel there.
		this.main.updateDateTv();
	}
}
