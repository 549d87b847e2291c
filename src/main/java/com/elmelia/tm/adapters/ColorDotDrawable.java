/*
 * Draws a filled, anti-aliased circle in the given color, diameter by diameter from the top-left
 * corner. ScheduleEventAdapter sets it as the background of an event's color tip.
 */
package com.elmelia.tm.adapters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class ColorDotDrawable extends Drawable {

	private final float diameter;
	private final String colorHex;
	final ScheduleEventAdapter adapter;
	
	ColorDotDrawable(ScheduleEventAdapter adapter, String colorHex, float diameter) {
		
		this.adapter = adapter;
		this.colorHex = colorHex;
		this.diameter = diameter;
	}

	/**
	 * The color filter and alpha are ignored, so neither changes how the dot is drawn.
	 */
	@Override
	public final void setColorFilter(ColorFilter cf) {

	}

	@Override
	public final void setAlpha(int alpha) {
		
	}

	@Override
	public final int getOpacity() {

		return 0;
	}

    @Override
    public final void draw(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// colorHex must be a form that Color.parseColor accepts, such as "#RRGGBB"; any other form
		// throws IllegalArgumentException when the dot is drawn.
		paint.setColor(Color.parseColor(colorHex));
		canvas.drawOval(new RectF(0.0F, 0.0F, diameter, diameter), paint);	
	}
}
