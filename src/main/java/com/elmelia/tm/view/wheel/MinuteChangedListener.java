package com.elmelia.tm.view.wheel;

final class MinuteChangedListener implements OnWheelChangedListener {
	MinuteChangedListener(WheelMain paramWheelMain) {
		this.main = paramWheelMain;
	}
	final WheelMain main;
	public final void onChanged(WheelView paramWheelView, int paramInt1,
			int paramInt2) {
		// Same as for hours: the minute is read from the wheel on refresh.
		this.main.updateDateTv();
	}
}
