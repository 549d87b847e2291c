/*
 * Draws a filled, anti-aliased circle in one colour, which ManagerCalendarAdapter uses as the
 * colour dot behind a calendar row's colour view.
 */
package com.elmelia.tm.adapters;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class CircleDrawable extends Drawable {

	private final int color;

	private final float radius;

	final ManagerCalendarAdapter owner;

	CircleDrawable(ManagerCalendarAdapter owner, int color, float radius) {
		this.owner = owner;
		this.color = color;
		this.radius = radius;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(this.color);
		// The oval's bounds run from 0 to radius on both axes, so radius is the full width: a
		// value of 12 px gives a circle 12 px across in the top-left corner.
		canvas.drawOval(new RectF(0, 0, this.radius, this.radius), paint);
	}
}
