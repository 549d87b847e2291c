package com.elmelia.tm.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页适配器：固定的几页视图（前一页、当前页、后一页）.
 */
public class CalendarViewPagerAdapter<V extends View> extends PagerAdapter {

	/**
	 * The array is fixed, so the page count never changes.
	 */
	private final V[] views;

	public CalendarViewPagerAdapter(V[] views) {
		this.views = views;
	}

	public V[] getViews() {
		return views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's view is its own key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position];
		// 页面视图会在新的适配器中复用，先从原来的父容器中移除
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the array and is added again later.
		container.removeView((View) object);
	}
}
