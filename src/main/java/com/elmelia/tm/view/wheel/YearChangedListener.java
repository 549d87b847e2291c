package com.elmelia.tm.view.wheel;

import java.util.List;

/**
 * Re-sizes the day wheel when the year changes, since February's length depends on it.
 */
final class YearChangedListener implements OnWheelChangedListener {

	private final List longMonths;
	private final List shortMonths;
	final WheelMain main;

	YearChangedListener(WheelMain paramWheelMain, List paramList1,
			List paramList2) {
		this.main = paramWheelMain;
		this.longMonths = paramList1;
		this.shortMonths = paramList2;
	}

	public final void onChanged(WheelView paramWheelView, int paramInt1,
			int paramInt2) {
		// Leap rule: 2024 and 2000 give 29 days, 1900 and 2023 give 28; other months ignore the
		// year.
		int i = WheelMain.START_YEAR + paramInt2;
		if (this.longMonths
				.contains(String.valueOf(1 + this.main.wv_month
						.getCurrentItem()))) {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 31));

		} else if (this.shortMonths.contains(String
				.valueOf(1 + this.main.wv_month.getCurrentItem()))) {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 30));

		} else if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 29));
		} else {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		this.main.updateDateTv();
	}
}
