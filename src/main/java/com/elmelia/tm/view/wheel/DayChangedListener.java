package com.elmelia.tm.view.wheel;

final class DayChangedListener implements OnWheelChangedListener {
	DayChangedListener(WheelMain paramWheelMain) {
		this.main = paramWheelMain;
	}

	final WheelMain main;
	public final void onChanged(WheelView paramWheelView, int paramInt1,
			int paramInt2) {
		// Stored one-based so MonthChangedListener can compare it with month lengths.
		this.main.dayNum = (1 + paramInt2);
		this.main.updateDateTv();
	}
}
