package com.elmelia.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.DateUtils;

import java.util.Date;

/**
 * 可下拉刷新的列表：在顶部下拉超过头部高度后松手即刷新（加载更早的数据），刷新完成后收起头部.
 * 点击列表空白处、开始滑动时分别通知监听器.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnMyScroll {
		void onChange();
	}

	public interface OnListViewClickListener {
		void onClick(View v);
	}

	/** 头部状态 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private OnMyScroll myScroll;
	private OnListViewClickListener onListViewClickListener;

	private final View header;
	private final TextView tip;
	private final TextView lastUpdate;
	private final ImageView arrow;
	private final ProgressBar refreshing;
	private int headerHeight;
	private int state = NONE;
	private int firstVisibleItem;
	private float startY;
	private boolean isRecord;
	private float downX, downY;
	private final int touchSlop;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		// The header is measured unconstrained before layout, so headerHeight is known in time to
		// hide it.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to its height hides the header above the list.
		setHeaderPadding(-headerHeight);
		// The header is not selectable, so taps on it are not item clicks.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setMyScroll(OnMyScroll myScroll) {
		this.myScroll = myScroll;
	}

	public void setOnListViewClickListener(OnListViewClickListener listener) {
		this.onListViewClickListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		lastUpdate.setText("最近更新：" + DateUtils.formatDateMinute(new Date()));
		refreshHeader(NONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && myScroll != null) {
			myScroll.onChange();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// A pull can only start when the first item is visible.
			if (firstVisibleItem == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Recording also starts if the list reaches the top in mid-drag, and the distance is
			// measured from that point.
			if (!isRecord && firstVisibleItem == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// The header moves by half the finger distance: a 200px drag moves it 100px. Past
				// headerHeight the state becomes RELEASE.
				int space = (int) ((ev.getY() - startY) / 2);
				if (space > 0) {
					setHeaderPadding(space - headerHeight);
					refreshHeader(space > headerHeight ? RELEASE : PULL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// It counts as a click only for ACTION_UP within touchSlop of the down point, so a
			// drag is never a click.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& onListViewClickListener != null) {
				onListViewClickListener.onClick(this);
			}
			isRecord = false;
			// While REFRESHING, the header stays open until onRefreshComplete.
			if (state == RELEASE) {
				refreshHeader(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				refreshHeader(NONE);
			}
			break;
		}
		// The event is always passed on, so normal list scrolling still works.
		return super.onTouchEvent(ev);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	/**
	 * PULL and RELEASE leave the padding as the drag set it. Only NONE and REFRESHING reposition
	 * the header.
	 */
	private void refreshHeader(int newState) {
		state = newState;
		switch (state) {
		case NONE:
			setHeaderPadding(-headerHeight);
			break;
		case PULL:
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(state == PULL ? "下拉刷新" : "松开刷新");
			break;
		case REFRESHING:
			setHeaderPadding(0);
			arrow.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			break;
		}
	}
}
