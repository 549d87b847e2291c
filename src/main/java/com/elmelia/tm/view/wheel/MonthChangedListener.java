/*
 * Keeps the day wheel consistent with a newly chosen month. The 1-based month number is looked up
 * as a string in the long and short month lists; a month in neither list is treated as February
 * and checked against the selected year's leap status. The day wheel gets a new 31, 30, 29 or 28
 * day adapter, and the selection moves to the first item when dayNum no longer fits, before the
 * date text is refreshed.
 */
package com.elmelia.tm.view.wheel;

import java.util.List;

final class MonthChangedListener implements OnWheelChangedListener {

	private final List longMonths;
	private final List shortMonths;
	final WheelMain main;

	MonthChangedListener(WheelMain main, List longMonths,
			List shortMonths) {
		this.main = main;
		this.longMonths = longMonths;
		this.shortMonths = shortMonths;
	}

	public final void onChanged(WheelView wheel, int oldValue,
			int newValue) {
		// The wheel index is 0-based while the lists hold month numbers as strings, so index 1
		// becomes "2".
		int i = newValue + 1;
		if (this.longMonths.contains(String.valueOf(i))) {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (this.shortMonths.contains(String.valueOf(i))) {
			this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			if (this.main.dayNum == 31) {
				this.main.wv_day.setCurrentItem(0);
			}
		} else {
			// Gregorian leap test on the year wheel's value: 2024 and 2000 get 29 days, 1900 and
			// 2023 get 28.
			if ((this.main.wv_year.getCurrentItem() + WheelMain.START_YEAR)
					% 4 == 0
					&& (this.main.wv_year.getCurrentItem() + WheelMain.START_YEAR)
							% 100 != 0
					|| (this.main.wv_year.getCurrentItem() + WheelMain.START_YEAR)
							% 400 == 0) {
				this.main.wv_day
						.setAdapter(new NumericWheelAdapter(1, 29));
				if (this.main.dayNum > 29) {
					this.main.wv_day.setCurrentItem(0);
				}
			} else {
				this.main.wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				if (this.main.dayNum > 28) {
					this.main.wv_day.setCurrentItem(0);
				}
			}
		}
		this.main.updateDateTv();
	}
}
