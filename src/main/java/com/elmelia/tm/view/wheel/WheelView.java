package com.elmelia.tm.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的一列数值，中间一行为当前值，右侧显示单位
 */
public class WheelView extends View {

	static final int MESSAGE_SCROLL = 0;
	static final int MESSAGE_JUSTIFY = 1;
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	/** 文字大小（像素），为 0 时用默认大小 */
	public int TEXT_SIZE = 0;

	WheelAdapter adapter;
	int currentItem = 0;
	/** 内容相对当前行的偏移（像素），向下为正 */
	int scrollingOffset = 0;
	boolean isCyclic = false;
	boolean isScrollingPerformed;
	int lastScrollY;
	Scroller scroller;

	private String label;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector gestureDetector;
	private WheelScrollHandler animationHandler;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		animationHandler = new WheelScrollHandler(this);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	/**
	 * 换数据时当前项保持不变，超出新数据范围时取最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中一项；循环滚轮的序号按项数取模，非循环时超出范围的序号忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 每行高度 */
	int getItemHeight() {
		return textSize() * 2;
	}

	private int textSize() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
	}

	void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	/**
	 * 按手势或动画移动 delta 像素；越过半行就换到相邻项
	 */
	void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		while (scrollingOffset > itemHeight / 2) {
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
				break;
			}
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == adapter.getItemsCount() - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
				break;
			}
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}

	/** 滚动结束后把当前项对齐到中间 */
	void justify() {
		lastScrollY = 0;
		if (scrollingOffset != 0) {
			scroller.startScroll(0, 0, 0, scrollingOffset, JUSTIFY_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	void finishScrolling() {
		isScrollingPerformed = false;
		scrollingOffset = 0;
		invalidate();
	}

	void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int length = adapter != null ? Math.max(adapter.getMaximumLength(), 2) : 4;
			width = textSize() * (length + 2);
		}
		int height = getItemHeight() * VISIBLE_ITEMS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		itemPaint.setTextSize(textSize());
		float textOffset = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + textOffset, itemPaint);
		}
		if (label != null) {
			String current = adapter.getItem(currentItem);
			float x = centerX + (current == null ? 0 : itemPaint.measureText(current) / 2) + itemPaint.measureText(label) / 2 + 4;
			itemPaint.setColor(Color.BLACK);
			canvas.drawText(label, x, centerY + textOffset, itemPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
	}
}
