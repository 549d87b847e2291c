package com.elmelia.tm.view.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the fling and the settling of a wheel: each message moves the wheel by the scroller's
 * latest step and queues the next one until the scroller is done.
 */
final class WheelScrollHandler extends Handler {
	final WheelView wheel;

	WheelScrollHandler(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public final void handleMessage(Message msg) {
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		int delta = wheel.lastScrollY - currY;
		wheel.lastScrollY = currY;
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		if (!wheel.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == WheelView.MESSAGE_SCROLL) {
			wheel.justify();
		} else {
			wheel.finishScrolling();
		}
	}
}
