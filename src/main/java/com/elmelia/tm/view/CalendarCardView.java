package com.elmelia.tm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.utils.DateUtils2;

import java.util.List;

/**
 * 日历卡片：按月(0)或按周(1)绘制一页日期格子，标出今天、选中日期和有日程的日期，点击日期时回调.
 */
public class CalendarCardView extends View {

	/** 日期点击回调 */
	public interface OnCellClickListener {
		void clickDate(CalendarDate date, int x, int y, int mode);
	}

	private static final int COLUMNS = 7;

	/** 0:月视图，1:周视图 */
	private final int mode;
	/** 本页的基准日期（月视图取其月份，周视图取其所在周） */
	private final CalendarDate pageDate;
	/** 本页的日期格子 */
	List<CalendarDate> cells;
	/** 选中的日期 */
	CalendarDate clickDate;
	private OnCellClickListener mCellClickListener;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downX, downY;

	public CalendarCardView(Context context, int mode, CalendarDate date,
			int weekStartStyle) {
		super(context);
		this.mode = mode;
		this.pageDate = date;
		// Mode 0 builds the month grid. Any other value builds the week row.
		if (mode == 0) {
			cells = DateUtils2.getMonthGridDates(date, weekStartStyle);
		} else {
			cells = DateUtils2.getWeekDates(date, weekStartStyle);
		}
		// Movement below this distance counts as a tap, so a swipe across the card does not select
		// a date.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				context.getResources().getDisplayMetrics()));
		circlePaint.setStyle(Paint.Style.FILL);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
	}

	public void setmCellClickListener(OnCellClickListener listener) {
		this.mCellClickListener = listener;
	}

	/** 选中某天（不在本页时不显示选中） */
	public void setClickDate(CalendarDate date) {
		this.clickDate = date;
		invalidate();
	}

	/**
	 * 标记有日程的日期
	 *
	 * @param dates
	 *            有日程的日期
	 * @param selected
	 *            当前选中的日期
	 */
	public void loadEventData(List<CalendarDate> dates, CalendarDate selected) {
		// Old marks are cleared first so dates dropped since the last load lose their dot. A null
		// list leaves no date marked.
		cells = DateUtils2.clearEvents(cells);
		if (dates != null) {
			cells = DateUtils2.markEvents(cells, dates);
		}
		// A null selected keeps the current selection.
		if (selected != null) {
			clickDate = selected;
		}
		invalidate();
	}

	private int rowCount() {
		// Rows are rounded up: 35 cells give 5 rows, 36 give 6. The minimum of 1 keeps the cell
		// height finite when cells is empty.
		return Math.max(1, (cells.size() + COLUMNS - 1) / COLUMNS);
	}

	/** 月视图中不属于本月的日期 */
	private boolean isOtherMonth(CalendarDate cd) {
		// Only the month view treats neighbouring-month days as outside the page. In the week view
		// every day is part of it.
		return mode == 0 && !DateUtils2.isSameMonth(cd, pageDate);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / (float) COLUMNS;
		float cellH = getHeight() / (float) rowCount();
		// The radius is 40% of the shorter cell side, so the circle stays inside its cell.
		float radius = Math.min(cellW, cellH) * 0.4f;
		CalendarDate today = DateUtils2.getToday();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < cells.size(); i++) {
			CalendarDate cd = cells.get(i);
			// Cells are laid out row by row, 7 per row. Index 9 is column 2, row 1.
			float cx = (i % COLUMNS) * cellW + cellW / 2;
			float cy = (i / COLUMNS) * cellH + cellH / 2;
			// A selected date is not circled where it appears as a neighbouring-month day.
			boolean selected = clickDate != null && !isOtherMonth(cd)
					&& DateUtils2.isSameDay(cd, clickDate);
			boolean isToday = DateUtils2.isSameDay(cd, today);
			if (selected) {
				// If the selected day is today, the circle takes today's text color. Otherwise it
				// takes another color, and the number turns white on it.
				circlePaint.setColor(isToday ? Color.rgb(0xF9, 0x3F, 0x25) : Color.rgb(0x2E, 0x9B, 0xE6));
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textPaint.setColor(Color.WHITE);
			} else if (isToday) {
				textPaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
			} else if (isOtherMonth(cd)) {
				textPaint.setColor(Color.LTGRAY);
			} else {
				textPaint.setColor(Color.DKGRAY);
			}
			// ascent is negative, so subtracting half of ascent plus descent centres the digits
			// vertically on cy.
			canvas.drawText(String.valueOf(cd.getDay()), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
			if (cd.isEvent) {
				// The event dot sits below the number, inside the circle's radius.
				canvas.drawCircle(cx, cy + radius * 0.75f, radius / 8, dotPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on DOWN is required to receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			// Only a near-still touch is a tap. The size check avoids dividing by zero before
			// layout.
			if (Math.abs(event.getX() - downX) < touchSlop
					&& Math.abs(event.getY() - downY) < touchSlop
					&& getWidth() > 0 && getHeight() > 0) {
				// The pixel position maps to a cell: with width 700, x 250 gives column 2.
				int x = (int) (event.getX() * COLUMNS / getWidth());
				int y = (int) (event.getY() * rowCount() / getHeight());
				int index = y * COLUMNS + x;
				// The column bound catches a touch at the right edge. The index bound catches
				// blank slots in the last row.
				if (x >= 0 && x < COLUMNS && index >= 0 && index < cells.size()) {
					CalendarDate cd = cells.get(index);
					setClickDate(cd);
					if (mCellClickListener != null) {
						mCellClickListener.clickDate(cd, x, y, mode);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
