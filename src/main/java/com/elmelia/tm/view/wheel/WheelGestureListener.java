/*
 * Turns touch gestures into WheelView scrolling. A press during scrolling stops the scroller and
 * clears queued messages. A drag starts scrolling and moves by the negated vertical distance. A
 * fling hands the velocity to the scroller, starting from the wheel's current absolute position.
 */
package com.elmelia.tm.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView m_wheel;
	WheelGestureListener(WheelView wheel) {
		this.m_wheel = wheel;

	}

	public final boolean onDown(MotionEvent e) {
		if (this.m_wheel.isScrollingPerformed) {
			this.m_wheel.scroller.forceFinished(true);
			this.m_wheel.clearMessages();
			return true;
		}
		return false;
	}

	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		this.m_wheel.startScrolling();
		this.m_wheel.doScroll((int) (-distanceY));
		return true;
	}

	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		// Absolute position in pixels: item 3 with height 40 and offset 5 gives 125.
		this.m_wheel.lastScrollY = (this.m_wheel.currentItem
				* this.m_wheel.getItemHeight() + this.m_wheel.scrollingOffset);

		int j;
		// Cyclic wheels fling with bounds of plus and minus Integer.MAX_VALUE; other wheels stay
		// between 0 and the item count times the item height.
		if (this.m_wheel.isCyclic) {
			j = Integer.MAX_VALUE;
		} else {
			j = this.m_wheel.adapter.getItemsCount()
					* this.m_wheel.getItemHeight();

		}
		int k;
		int i;
		if (this.m_wheel.isCyclic) {
			i = -j;
		} else {
			i = 0;
		}
		// Velocity is negated to match the scroll direction and halved before the fling.
		k = (int) -velocityY;
		this.m_wheel.scroller.fling(0, this.m_wheel.lastScrollY, 0, k / 2, 0, 0,
				i, j);
		this.m_wheel.setNextMessage(0);
		return true;
	}
}
