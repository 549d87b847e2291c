package com.elmelia.tm.view.swipe_listview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 列表的一行：内容占满行宽，菜单项排在内容右边；向左滑动时整行左移露出菜单.
 */
final class SwipeMenuLayout extends ViewGroup {

	View contentView;
	final SwipeMenu menu;
	final SwipeMenuListView listView;
	int position;
	private int menuWidth;

	SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
		super(listView.getContext());
		this.listView = listView;
		this.menu = menu;
		setContentView(contentView);
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView itemView = new TextView(getContext());
			itemView.setGravity(Gravity.CENTER);
			itemView.setText(item.title);
			itemView.setTextColor(item.titleColor);
			if (item.titleSize > 0) {
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			}
			itemView.setBackgroundDrawable(item.background);
			itemView.setOnClickListener(new SwipeMenuItemClickListener(this, i));
			addView(itemView, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			menuWidth += item.width;
		}
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}

	final void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	final boolean isOpen() {
		return getScrollX() > 0;
	}

	/** 按手指移动的距离左移，限制在0到菜单宽度之间 */
	final void swipe(int distance) {
		scrollTo(Math.max(0, Math.min(menuWidth, distance)), 0);
	}

	final void open() {
		scrollTo(menuWidth, 0);
	}

	final void close() {
		scrollTo(0, 0);
	}

	final int getMenuWidth() {
		return menuWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = contentView.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(
					child.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		int left = width;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}
}
