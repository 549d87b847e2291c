/*
 * Rebuilds the day wheel when the year changes. The current month decides between 31 and 30 days,
 * and February gets 29 or 28 by the new year's leap status. The date text is then refreshed, and
 * unlike the month listener this one never moves the selected day.
 */
package com.elmelia.tm.view.wheel;

import java.util.List;

final class YearChangedListener implements OnWheelChangedListener {

	private final List longMonths;
	private final List shortMonths;
	final WheelMain main;

	YearChangedListener(WheelMain main, List longMonths,
			List shortMonths) {
		this.main = main;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	public final void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		// Year value from the index: 124 gives 2024.
		int i = WheelMain.START_YEAR + newValue;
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
