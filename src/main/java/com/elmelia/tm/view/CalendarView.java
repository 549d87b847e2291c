/*
 * A FrameLayout calendar that collapses a month pager into a week pager as the user drags
 * vertically. Child 0 holds the month ViewPager and a ListView, and child 1 is the week ViewPager.
 * Drags move child 0's top margin, and on release it snaps fully open or fully collapsed. Each
 * pager shows three CalendarCardView pages (previous, current, next) centred at index 1;
 * page-listener callbacks shift that window, and date selections in one pager rebuild the other
 * and notify ICalendarV. onLayout must run first, because it looks up the pagers that every
 * builder method uses.
 */
package com.elmelia.tm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.CalendarViewPagerAdapter;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.listener.CalendarViewPagerListener;
import com.elmelia.tm.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义日历控件, 绑定ListView, 根据ListView的滑动状态处理事件. <br>
 */
public class CalendarView extends FrameLayout implements
		CalendarViewPagerListener.RefreshListener,
		CalendarCardView.OnCellClickListener {

	public static final String TAG = "CalendarView";
	// 滑动速度
	public static final int SNAP_VELOCITY = 200;

	/** 上下文 */
	private Context mContext;
	/** 日历表高度 */
	private int calendarHeight;
	/** 月日历高度 */
	private int monthViewPagerHeight;
	/** 周日历高度 */
	private int weekViewPagerHeight;
	/** 日历与列表的视图 */
	private View topView;
	/** 月日历视图 */
	private ViewPager monthViewPager;
	/** 日历视图布局属性 */
	private FrameLayout.LayoutParams monthViewParams;
	/** 日历视图适配器 */
	private CalendarViewPagerAdapter<CalendarCardView> monthPagerAdapter;
	/** 日历日期页面改变事件监听-监听器 */
	private CalendarViewPagerListener monthViewPagerListener;
	/** 日历页面不同月份视图 */
	private CalendarCardView[] monthView;
	/** 周视图布局属性 */
	private FrameLayout.LayoutParams weekViewParams;
	/** 周日历视图适配器 */
	private CalendarViewPagerAdapter<CalendarCardView> weekPagerAdapter;
	/** 周日历日期页面改变事件监听-监听器 */
	private CalendarViewPagerListener weekViewPagerListener;
	/** 周视图 */
	private ViewPager weekViewPager;
	/** 周日历页面不同周视图 */
	private CalendarCardView[] weekView;
	/** 日期改变回调 */
	private ICalendarV calendarV;
	/** 总共行数 */
	private int rowNum = 1;
	/** 初始化 */
	private boolean isInit = true;
	/** 阻尼度 */
	private int rate = 10;
	/** 当前展示的视图,0->月 1->周 */
	private int style = 0;

	/** 周开始 */
	private int weekStartStyle;
	/** 日期改变后显示日期 */
	private CalendarDate showDate = DateUtils2.getToday();
	/** 返回时间值 */
	private CalendarDate backDate;
	/** 用于列表会数所需要显示的点 */
	private List<CalendarDate> refreshDateList = new ArrayList<>();
	/** 自动滚动方式， 松开还是收起，打开 */
	private boolean isAuto = false;
	/** 周视图可见*/
	private boolean isWeekCalendarShow = false;
	/** 月视图可见 */
	private boolean isMonthCalendarShow = true;

	// 滑动参数
	private int slideState = SLIDE_TO_HIDE;
	/**
	 * Slide states also serve as the view-type codes: 0 marks month cards and pagers, and 1 marks
	 * week cards, matching the type argument in the refresh callbacks.
	 */
	private static final int SLIDE_TO_SHOW = 0;
	private static final int SLIDE_TO_HIDE = 1;
	/**
	 * Set from outside through setListViewState; shouldIntercept reads it to let a downward drag
	 * collapse back only when the list is at TOP.
	 */
	private SlideState listViewState = SlideState.TOP;
	/**
	 * Raw screen coordinates from the last DOWN, MOVE and UP events; distances are always
	 * down-point minus current point, so positive means the finger moved up.
	 */
	private float xMove, xDown, xUp;
	private float yMove, yDown, yUp;
	/**
	 * Created lazily on each touch event and recycled on ACTION_UP, so it only holds the movements
	 * of the current gesture.
	 */
	private VelocityTracker mVelocityTracker;
	private int touchSlop;
	/**
	 * Height of one week row, calendarHeight divided by the week count; shouldAutoScroll compares
	 * drag distance against it.
	 */
	private int cellHeight;
	private ListView calendarList;

	// 刷新方向
	enum RefreshDirection {
		/**
		 * Which end of the three-card window refreshViews replaces: UP prepends a new previous
		 * card, Down appends a new next card.
		 */
		UP, Down, NO_SILDE
	}

	/**
	 * Host callbacks: clickDate invokes changedDate and pageSelectedChange invokes
	 * pageChangedDate, both without a null check, so setCalendarV must be called before the user
	 * can tap or page.
	 */
	public interface ICalendarV {
		void changedMonth(int year, int month);

		void changedDate(CalendarDate date);

		void pageChangedDate(CalendarDate backDate);
	}

	/**
	 * Every constructor reads the scaled touch slop and calls init, which records the context and
	 * today's date.
	 */
	public CalendarView(Context context) {
		super(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		today = DateUtils2.getToday();
	}

	/**
	 * 获取用户设置的一周起始方式, 返回1或7
	 *
	 * @param context
	 * @return
	 */
	public int getWeekStartStyle(Context context) {
		// Reads the stored user id (default 0) and loads that user's record; a stored week start
		// of 1 returns 1, any other value returns 7, and no preferences or no user leaves the
		// default 1.
		SharedPreferences share_data = context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE);
		int weekStart = 1;
		if (share_data != null) {
			long user_id = share_data.getLong("user_id", 0);
			UserDao dao = new UserDao(mContext, user_id);
			LoginUserDBEntity loginUser = dao.getLoginUser(user_id);
			if (loginUser != null) {
				weekStart = loginUser.getWeekStart();
				if (weekStart == 1) {
					weekStart = 1;
				} else {
					weekStart = 7;
				}
			}
		}
		return weekStart;
	}

	/**
	 * 构建月视图
	 *
	 * @param startDate
	 * @param weekStartStyle
	 */
	private void createMonthCalendar(CalendarDate startDate, int weekStartStyle) {
		// Pagers are only known after onLayout; before that, the call does nothing.
		if (monthViewPager == null)
			return;
		// Rebuilds only on the first build or when the start date differs from showDate;
		// createNewCalendar forces isInit to true so a rebuild for the same day still happens.
		if (isInit
				|| DateUtils2.isSameDay(startDate, this.showDate) == false) {
			// 同一个月
			if (monthView != null
					&& DateUtils2.isSameMonth(this.showDate, startDate)) {
				// Same month as the shown date: only the centre card is replaced with one for the
				// new day, and the neighbouring month cards are kept.
				CalendarCardView calendarCardView = new CalendarCardView(
						mContext, SLIDE_TO_SHOW, startDate, this.weekStartStyle);
				calendarCardView.setmCellClickListener(this);
				if (monthView == null || monthView.length <= 0)
					return;
				monthView[1] = calendarCardView;
				this.showDate = startDate;
			} else {
				monthView = initCalendView(SLIDE_TO_SHOW, startDate,
						weekStartStyle);
			}
			// A fresh adapter and listener are always installed so the listener's stored date and
			// cards match the new array; page 1 is the centre card.
			monthPagerAdapter = new CalendarViewPagerAdapter<CalendarCardView>(
					monthView);
			monthViewPagerListener = new CalendarViewPagerListener(
					monthPagerAdapter, SLIDE_TO_SHOW, startDate,
					monthViewPager, weekStartStyle);
			monthViewPagerListener.setRefreshListener(this);
			monthViewPager.setOnPageChangeListener(monthViewPagerListener);
			monthViewPager.setAdapter(monthPagerAdapter);
			// 设置初始页面
			monthViewPager.setCurrentItem(1, false);
			monthView[1].setClickDate(startDate);
			isInit = false;
		}

	}

	private void createWeekCalendar(CalendarDate date, int weekStartStyle) {
		if (weekViewPager == null) {
			Log.i(TAG, "createWeekCalendar failure");
		} else {
			weekView = initCalendView(SLIDE_TO_HIDE, date, weekStartStyle);
			weekPagerAdapter = new CalendarViewPagerAdapter<CalendarCardView>(
					weekView);
			weekViewPagerListener = new CalendarViewPagerListener(
					weekPagerAdapter, SLIDE_TO_HIDE, date, weekViewPager,
					weekStartStyle);
			weekViewPagerListener.setRefreshListener(this);
			weekViewPager.setOnPageChangeListener(weekViewPagerListener);
			weekViewPager.setAdapter(weekPagerAdapter);
			weekViewPager.setCurrentItem(1, false);
		}
	}

	/**
	 * 根据当前日期获得上月信息
	 *
	 * @param calDate
	 * @return
	 */
	public static CalendarDate getLastMonthInfo(CalendarDate calDate) {
		// Returns day 1 of the previous month, wrapping the year: month 1 of year Y gives month 12
		// of Y-1, and month 5 gives month 4.
		int year = calDate.getYear();
		int month = calDate.getMonth();
		if (month == 1) {
			year -= 1;
			month = 12;
		} else {
			month -= 1;
		}
		CalendarDate cdl = new CalendarDate();
		cdl.setYear(year);
		cdl.setMonth(month);
		cdl.setDay(1);
		return cdl;
	}

	/**
	 * 根据当前日期获得下月信息
	 *
	 * @param calDate
	 * @return
	 */
	public static CalendarDate getNextMonthInfo(CalendarDate calDate) {
		// Returns day 1 of the following month, wrapping the year: month 12 of year Y gives month
		// 1 of Y+1.
		int year = calDate.getYear();
		int month = calDate.getMonth();
		if (month == 12) {
			year += 1;
			month = 1;
		} else {
			month += 1;
		}
		CalendarDate cdl = new CalendarDate();
		cdl.setYear(year);
		cdl.setMonth(month);
		cdl.setDay(1);
		return cdl;
	}

	/**
	 * 初始化日历数据视图
	 *
	 * @param direction
	 *            0:月视图，1:周视图
	 * @param date
	 *            滑动后currentDate
	 * @return
	 */
	private CalendarCardView[] initCalendView(int direction, CalendarDate date,
			int weekStartStyle) {
		// Builds the three-card window [previous, given, next]: month steps for type 0, week
		// starts from DateUtils2 for type 1; any other type returns an empty array.
		CalendarCardView[] views = new CalendarCardView[0];
		if (direction == SLIDE_TO_SHOW) {
			CalendarDate view1 = getLastMonthInfo(date);
			CalendarDate view2 = date;
			CalendarDate view3 = getNextMonthInfo(date);
			views = new CalendarCardView[] {
					new CalendarCardView(mContext, SLIDE_TO_SHOW, view1,
							weekStartStyle),
					new CalendarCardView(mContext, SLIDE_TO_SHOW, view2,
							weekStartStyle),
					new CalendarCardView(mContext, SLIDE_TO_SHOW, view3,
							weekStartStyle) };
			for (int i = 0; i < views.length; i++) {
				views[i].setmCellClickListener(this);
			}
		} else if (direction == SLIDE_TO_HIDE) {
			// Week neighbours depend on weekStartStyle, so the window must be rebuilt if the week
			// start changes.
			CalendarDate view1 = DateUtils2.getPreviousWeekStart(date,
					weekStartStyle);
			CalendarDate view2 = date;
			CalendarDate view3 = DateUtils2.getNextWeekStart(date,
					weekStartStyle);
			views = new CalendarCardView[] {
					new CalendarCardView(mContext, SLIDE_TO_HIDE, view1,
							weekStartStyle),
					new CalendarCardView(mContext, SLIDE_TO_HIDE, view2,
							weekStartStyle),
					new CalendarCardView(mContext, SLIDE_TO_HIDE, view3,
							weekStartStyle) };
			for (int i = 0; i < views.length; i++) {
				views[i].setmCellClickListener(this);
			}
		}
		return views;
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only on a size or position change are the children looked up and heights cached;
		// createMonthCalendar then builds the month pager from showDate.
		if (changed) {
			// 第一个子View为月日历与列表, 第二个子View为周日历
			topView = getChildAt(0);
			monthViewPager = (ViewPager) topView
					.findViewById(R.id.vp_month_calendar);
			calendarList = (ListView) topView.findViewById(R.id.calendarList);
			monthViewParams = (FrameLayout.LayoutParams) topView
					.getLayoutParams();
			monthViewPagerHeight = monthViewPager.getHeight();
			weekViewPager = (ViewPager) getChildAt(1);
			weekViewParams = (FrameLayout.LayoutParams) weekViewPager
					.getLayoutParams();
			// The explicit layout height wins; a non-positive value such as MATCH_PARENT falls
			// back to measured height, and each of the two heights backs up the other.
			calendarHeight = monthViewParams.height;
			if (calendarHeight <= 0)
				calendarHeight = monthViewPagerHeight;
			if (monthViewPagerHeight <= 0)
				monthViewPagerHeight = calendarHeight;
			weekViewPagerHeight = weekViewParams.height;
			if (weekViewPagerHeight <= 0)
				weekViewPagerHeight = weekViewPager.getHeight();
			// 初次进入，显示当前月和周
			if (showDate == null)
				showDate = DateUtils2.getToday();
			rowNum = DateUtils2.getWeekCount(showDate, weekStartStyle);
			// Example: calendarHeight 600 with a 6-week month gives cellHeight 100; a 5-week month
			// would give 120.
			cellHeight = calendarHeight / rowNum;
			createMonthCalendar(showDate, weekStartStyle);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 竖直滑动时拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Steals the gesture only for a mostly vertical move: more than touchSlop vertically and
		// under 24 px horizontally; shouldIntercept can still veto based on direction and which
		// view is shown.
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = ev.getRawX();
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = ev.getRawX();
			yMove = ev.getRawY();
			float diffX = Math.abs(xMove - xDown);
			float diffY = Math.abs(yMove - yDown);
			if (diffY > touchSlop && diffX < 24) {
				intercept = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			xUp = ev.getRawX();
			yUp = ev.getRawY();
			// On release, declines the event when shouldIntercept rejects the whole gesture
			// distance, leaving it to the children.
			if (!shouldIntercept(yDown - yUp, "onTouch")) {
				return false;
			}
			break;
		}
		// Uses the last MOVE position, so a downward drag while the week view shows is passed to
		// the ListView unless the list is at its top.
		if (!shouldIntercept(yDown - yMove,
				"onInterceptTouchEvent")) {
			intercept = false;
		}
		return intercept;
	}

	/**
	 * 处理日历的上下滑动 <br>
	 * @param event
	 * @return
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// Every event feeds the velocity tracker so getScrollVelocity covers the full gesture
		// until ACTION_UP recycles it.
		createVelocityTracker(event);
		int disX, disY, offset;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			yDown = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			yMove = event.getRawY();
			disX = (int) (xDown - xMove);
			disY = (int) (yDown - yMove);
			// Direction is fixed once per move past the slop; the damped margin change below is
			// applied on every later MOVE event.
			checkSlideState(disX, disY);
			if (Math.abs(disY) > touchSlop) {
				switch (slideState) {
				// The margin moves by one tenth (rate) of the distance from the down point on each
				// event; a 200 px upward drag lowers topMargin by 20 per MOVE.
				case SLIDE_TO_SHOW:
					monthViewParams.topMargin = monthViewParams.topMargin
							- (disY) / rate;
					// When opening, offset measures how far the collapsed content has been pulled
					// back down; when hiding, it is the amount already pushed up.
					offset = calendarHeight - cellHeight
							+ monthViewParams.topMargin;
					isAuto = showCalendar(slideState, offset);
					checkTopBorder();
					topView.setLayoutParams(monthViewParams);
					break;
				case SLIDE_TO_HIDE:
					monthViewParams.topMargin = monthViewParams.topMargin
							- (disY) / rate;
					offset = -monthViewParams.topMargin;
					isAuto = showCalendar(slideState, offset);
					checkTopBorder();
					topView.setLayoutParams(monthViewParams);
					break;
				}
				// Stops handling once direction and state say the drag belongs to the list.
				if (!shouldIntercept(disY, "onTouch")) {
					return false;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getRawX();
			yUp = event.getRawY();
			disX = (int) (xDown - xUp);
			disY = (int) (yDown - yUp);
			// 根据所得结果判断是收起还是展开，结束动画
			shouldAutoScroll(disX, disY);
			// mode becomes 1 only when an automatic snap happened, which triggers a redraw of
			// event dots on the newly shown view.
			int mode = 0;
			// Upward release: a fast or long drag collapses to the week row. Example: month 600
			// and week 100 give topMargin -500. Otherwise the month view is restored to margin 0.
			if (disY > 0) {
				// 自动滑动,
				if (isAuto) {
					monthViewParams.topMargin = -monthViewPagerHeight
							+ weekViewPagerHeight;
					topView.setLayoutParams(monthViewParams);
					isMonthCalendarShow = false;
					isWeekCalendarShow = true;
					style = 1;
					mode = 1;
					weekViewPager.setVisibility(VISIBLE);
				} else {
					monthViewParams.topMargin = 0;
					topView.setLayoutParams(monthViewParams);
					isWeekCalendarShow = false;
					isMonthCalendarShow = true;
					mode = 0;
					weekViewPager.setVisibility(GONE);
				}

			} else if (disY < 0) {
				// Downward release mirrors the upward case: an automatic snap opens the month
				// view, otherwise the view stays collapsed at the week row.
				if (isAuto) {
					monthViewParams.topMargin = 0;
					topView.setLayoutParams(monthViewParams);
					isMonthCalendarShow = true;
					isWeekCalendarShow = false;
					style = 0;
					mode = 1;
					weekViewPager.setVisibility(GONE);
				} else {
					monthViewParams.topMargin = -monthViewPagerHeight
							+ weekViewPagerHeight;
					topView.setLayoutParams(monthViewParams);
					isMonthCalendarShow = false;
					isWeekCalendarShow = true;
					mode = 0;
					weekViewPager.setVisibility(VISIBLE);

				}
			}
			if (mode != 0) {
				// 变化时，刷新
				refreshPoint(refreshDateList);
			}
			// The tracker is released here, so getScrollVelocity returns 0 until the next gesture
			// creates a new one.
			recycleVelocityTracker();
			flag = shouldIntercept(disY, "onTouch");
			if (!flag) {
				return flag;
			}
			break;
		}
		// Consumes the event when the last down-to-up movement was vertical beyond the slop, or
		// fast and vertical; otherwise FrameLayout handles it.
		if (Math.abs(yUp - yDown) > touchSlop && Math.abs(xUp - xDown) <= 24) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag
				|| (getScrollVelocity() > SNAP_VELOCITY && Math.abs(yUp
						- yDown) > touchSlop)) {
			Log.i("Scroll", "OnTouch return:true");
			flag = true;
		} else {
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	/**
	 * 是否拦截 <br>
	 * 向上滑动时，周视图未显示则拦截 <br>
	 * 向下滑动时，周视图未显示或ListView处于顶部则拦截
	 * @param offsetY 滑动距离
	 * @param eventStr
	 * @return true，拦截事件，反之传递给ListView
	 */
	private boolean shouldIntercept(float offsetY, String eventStr) {
		boolean flag;
		// Positive offsetY is an upward move: claimed while the week view is hidden. A downward or
		// zero move is also claimed when the list reports TOP.
		if (offsetY > 0) {
			flag = !isWeekCalendarShow;
		} else {
			flag = !isWeekCalendarShow || listViewState == SlideState.TOP;
		}
		return flag;
	}

	/**
	 * 滑动距离达到显示高度时切换周视图的可见性 <br>
	 * 返回是否开始自动收起或展开 */
	private boolean showCalendar(int slideState, int disY) {
		// The threshold depends on where the selected week sits in the month, so the week pager
		// appears once the drag has uncovered the rows above or below it.
		int showHeight = getShowHeight(slideState);
		boolean isShow = false;
		// 如果disY不小于showHeight
		if (Math.abs(disY) >= showHeight) {
			isShow = true;
			if (slideState == SLIDE_TO_HIDE) {
				weekViewPager.setVisibility(VISIBLE);
			} else {
				weekViewPager.setVisibility(GONE);
			}
		}
		return isShow;
	}

	/**
	 * 限制上拉高度 *
	 */
	private void checkTopBorder() {
		// Clamps topMargin to the range from -monthViewPagerHeight to 0 and, at either end, sets
		// the visibility flags and the week pager to match.
		if (monthViewParams.topMargin >= 0) {
			monthViewParams.topMargin = 0;
			isMonthCalendarShow = true;
			isWeekCalendarShow = false;
			weekViewPager.setVisibility(View.GONE);
		} else if (monthViewParams.topMargin <= -monthViewPagerHeight) {
			monthViewParams.topMargin = -monthViewPagerHeight;
			isMonthCalendarShow = false;
			isWeekCalendarShow = true;
			weekViewPager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 滑动状态 <br>
	 * 上滑或者下滑
	 * @param disX
	 * @param disY
	 */
	private void checkSlideState(int disX, int disY) {
		// While the month shows, only an upward move switches to hiding; while it is hidden, only
		// a downward move switches to showing; otherwise the previous state is kept.
		if (isMonthCalendarShow) {
			if (Math.abs(disY) >= touchSlop) {
				if (disY > 0) {
					slideState = SLIDE_TO_HIDE;
				}
			}
		} else {
			if (Math.abs(disY) >= touchSlop) {
				if (disY < 0) {
					slideState = SLIDE_TO_SHOW;
				}
			}
		}
	}

	/**
	 * 判断是否自动收起 <br>
	 * 快速滑动 或者 移动距离大于当前格子高度
	 */
	public void shouldAutoScroll(int disX, int disY) {
		// Sets isAuto when the tracked speed exceeds SNAP_VELOCITY in pixels per second or the
		// drag is longer than one row; otherwise isAuto keeps its value from showCalendar.
		if (getScrollVelocity() > SNAP_VELOCITY || Math.abs(disY) > cellHeight) {
			isAuto = true;
			return;
		}
	}

	/**
	 * 根据当前日期动态获得收起的高度<br>
	 * 隐藏和显示当前周日历的高度不一样
	 *
	 * @param slideState ：当前滑动状态
	 * @return
	 */
	private int getShowHeight(int slideState) {
		// Example: calendarHeight 500, 5 weeks and weekOfMonth 2 give rows of 100, so hiding needs
		// 200 and showing needs (5-2-1)*100 = 200.
		int weekOfMonth = DateUtils2.getWeekOfMonth(showDate, weekStartStyle);
		int weekCount = DateUtils2.getWeekCount(showDate, weekStartStyle);
		int showHeight = calendarHeight / weekCount;
		if (slideState == SLIDE_TO_HIDE) {
			return weekOfMonth * showHeight;
		} else {
			return (weekCount - weekOfMonth - 1) * showHeight;
		}
	}

	private void createVelocityTracker(MotionEvent event) {
		// Reuses the tracker within a gesture; recycleVelocityTracker clears it at the end.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private int getScrollVelocity() {
		if (mVelocityTracker == null)
			return 0;
		// computeCurrentVelocity(1000) expresses the velocity in pixels per second, and the
		// absolute X component is returned.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	

	public void setShowDate(CalendarDate date) {
		this.showDate = date;

	}

	/**
	 * 根据类型重新创建月视图或周视图
	 *
	 * @param date
	 *            点击当前的日期
	 * @param type 0:月视图，1:周视图
	 */
	private void createNewCalendar(CalendarDate date, int type) {
		// Type 0 forces a full month rebuild by setting isInit; type 1 always rebuilds the week
		// window; any other type does nothing.
		if (type == SLIDE_TO_SHOW) {
			isInit = true;
			createMonthCalendar(date, weekStartStyle);
		} else if (type == SLIDE_TO_HIDE) {
			createWeekCalendar(date, weekStartStyle);
		}
	}

	public ICalendarV getCalendarV() {
		return calendarV;
	}

	public void setCalendarV(ICalendarV calendarV) {
		this.calendarV = calendarV;
	}

	public ListView getCalendarList() {
		return calendarList;
	}

	public void setCalendarList(ListView calendarList) {
		this.calendarList = calendarList;
	}

	/**
	 * Today's date, set in init and refreshed in creatNewViewAdapter, used to preselect today when
	 * paging lands on its month or week.
	 */
	private CalendarDate today;

	// 向后翻页时刷新视图
	@Override
	public void bottomRefreshDate(int type, CalendarDate currentDate) {
		// 月刷新
		if (type == 0) {
			// Forward paging slides the window so the old next card becomes the centre and a new
			// following card is appended.
			monthView = refreshViews(currentDate, RefreshDirection.Down, type);

			// 同一天时选中今天
			if (DateUtils2.isSameDay(currentDate, today)) {
				creatNewViewAdapter(monthView, type, today);
			} else {
				creatNewViewAdapter(monthView, type, currentDate);
			}

		} else if (type == 1) {
			// 周视图刷新
			weekView = refreshViews(currentDate, RefreshDirection.Down, type);
			creatNewViewAdapter(weekView, type, currentDate);
		}
	}

	@Override
	public void topRefreshDate(int type, CalendarDate currentDate) {
		// Backward paging is symmetric: a new preceding card is prepended, and the old previous
		// card becomes the centre.
		if (type == 0) {
			monthView = refreshViews(currentDate, RefreshDirection.UP, type);
			creatNewViewAdapter(monthView, type, currentDate);
		} else if (type == 1) {// 周视图刷新适配器
			weekView = refreshViews(currentDate, RefreshDirection.UP, type);
			creatNewViewAdapter(weekView, type, currentDate);
		}
	}

	// 创建新的列表刷新适配器
	private void creatNewViewAdapter(CalendarCardView[] views, int type,
			CalendarDate currentDate) {
		// Installs the shifted cards in a new adapter, keeps the listener's cards and date in
		// step, and recentres on page 1; a null or empty array from refreshViews leaves everything
		// unchanged.
		today = DateUtils2.getToday();
		if (views == null || views.length <= 0)
			return;
		if (type == 0) {
			monthView = views;
			monthPagerAdapter = new CalendarViewPagerAdapter<CalendarCardView>(
					monthView);
			monthViewPager.setAdapter(monthPagerAdapter);
			monthPagerAdapter.notifyDataSetChanged();
			monthViewPagerListener.setCardViews(monthView);
			// 同一个月时选中今天
			if (DateUtils2.isSameMonth(currentDate, today)) {
				currentDate = today;
			}
			monthViewPagerListener.setDate(currentDate);
			monthViewPagerListener.setRefreshListener(this);
			monthViewPager.setOnPageChangeListener(monthViewPagerListener);
			monthViewPager.setCurrentItem(1, false);
			monthView[1].setClickDate(currentDate);
		} else if (type == 1) {// 周视图刷新适配器
			weekView = views;
			weekPagerAdapter = new CalendarViewPagerAdapter<CalendarCardView>(
					weekView);
			weekViewPager.setAdapter(weekPagerAdapter);
			weekPagerAdapter.notifyDataSetChanged();
			// When today falls in the displayed week, today becomes the selection instead of the
			// paged-to date.
			if (DateUtils2.containsDate(currentDate, today, weekStartStyle)) {
				currentDate = today;
			}
			weekViewPagerListener.setDate(currentDate);
			weekViewPagerListener.setCardViews(weekView);
			weekViewPagerListener.setRefreshListener(this);
			weekViewPager.setOnPageChangeListener(weekViewPagerListener);
			weekViewPager.setCurrentItem(1, false);
			weekView[1].setClickDate(currentDate);
		}

	}

	public SlideState getListViewState() {
		return listViewState;
	}

	public void setListViewState(SlideState listViewState) {
		this.listViewState = listViewState;
	}

	/**
	 * 刷新新的视图 <br>
	 * 在三个视图基础上刷新一个新的
	 * @param currentDate 日期
	 * @param direction 刷新方向
	 * @param type 月0，周1
	 */

	private CalendarCardView[] refreshViews(CalendarDate currentDate,
			RefreshDirection direction, int type) {
		// With cards [A, B, C], UP returns [new card before currentDate, A, B] and Down returns
		// [B, C, new card after currentDate]; each card gets this view as its click listener
		// again.
		CalendarCardView[] createViews = null;
		if (type == 0) {
			if (monthView == null || monthView.length <= 0)
				return createViews;
			createViews = new CalendarCardView[monthView.length];
			CalendarCardView refreshView = null;
			if (direction == RefreshDirection.UP) {
				// 往上滑动，改变前一个View
				CalendarDate lastMonthInfo = getLastMonthInfo(currentDate);
				refreshView = new CalendarCardView(mContext, SLIDE_TO_SHOW,
						lastMonthInfo, weekStartStyle);
				refreshView.setmCellClickListener(this);
				createViews[0] = refreshView;
				for (int i = 0; i < monthView.length - 1; i++) {
					createViews[i + 1] = monthView[i];
					createViews[i + 1].setmCellClickListener(this);
				}
			} else if (direction == RefreshDirection.Down) {
				CalendarDate nextMonthInfo = getNextMonthInfo(currentDate);
				refreshView = new CalendarCardView(mContext, SLIDE_TO_SHOW,
						nextMonthInfo, weekStartStyle);
				refreshView.setmCellClickListener(this);
				createViews[monthView.length - 1] = refreshView;
				for (int i = 0; i < monthView.length - 1; i++) {
					createViews[i] = monthView[i + 1];
					createViews[i].setmCellClickListener(this);
				}
			}
		} else {// 周视图
			if (weekView == null || weekView.length <= 0)
				return createViews;
			createViews = new CalendarCardView[weekView.length];
			// Week neighbours come from DateUtils2 with the current weekStartStyle, while month
			// neighbours come from getLastMonthInfo and getNextMonthInfo.
			if (RefreshDirection.UP == direction) {
				// 往上滑动，依次靠前一个item
				CalendarDate previousWeekStart = DateUtils2.getPreviousWeekStart(currentDate, weekStartStyle);
				CalendarCardView calendarCardView = new CalendarCardView(mContext,SLIDE_TO_HIDE,
						previousWeekStart, weekStartStyle);
				calendarCardView.setmCellClickListener(this);
				createViews[0] = calendarCardView;
				for (int i = 0; i < weekView.length - 1; i++) {
					createViews[i + 1] = weekView[i];
					createViews[i + 1].setmCellClickListener(this);
				}
			} else if (direction == RefreshDirection.Down) {
				// 周视图往下滑动
				CalendarDate nextWeekStart = DateUtils2.getNextWeekStart(currentDate, weekStartStyle);
				CalendarCardView calendarCardView = new CalendarCardView(mContext,SLIDE_TO_HIDE,
						nextWeekStart, weekStartStyle);
				calendarCardView.setmCellClickListener(this);
				createViews[weekView.length - 1] = calendarCardView;
				for (int i = 0; i < weekView.length - 1; i++) {
					createViews[i] = weekView[i + 1];
					createViews[i].setmCellClickListener(this);
				}
			}
		}
		return createViews;
	}

	// 页面滑动改变日期后回调
	@Override
	public void pageSelectedChange(CalendarDate cd, int viewStyle) {
		// The first page change only records the date, notifies the host and builds the week
		// pager; later changes sync the other pager only if they come from the visible one.
		if (backDate == null) {
			backDate = cd;
			calendarV.pageChangedDate(backDate);
			createWeekCalendar(cd, weekStartStyle);
		} else {
			boolean isChanged = false;
			// 当前视图切换，
			if (viewStyle == SLIDE_TO_SHOW && isMonthCalendarShow) {
				backDate = cd;
				createWeekCalendar(backDate, weekStartStyle);
				isChanged = true;
			} else if (viewStyle == SLIDE_TO_HIDE && isWeekCalendarShow) {
				backDate = cd;
				createNewCalendar(backDate, SLIDE_TO_SHOW);
				isChanged = true;
			}
			// 月份或者周视图改变
			if (isChanged) {
				backDate = cd;
				calendarV.pageChangedDate(backDate);
			}
			// showDate follows every page change, even when nothing was rebuilt, so later clicks
			// and height calculations use the latest date.
			this.showDate = cd;
		}
	}

	// 直接点击日期的改变位置
	@Override
	public void clickDate(CalendarDate cd, int x, int y, int mode) {
		// A tap on the already-shown day is ignored; otherwise the host is told and the hidden
		// pager is rebuilt around the tapped day.
		if (!DateUtils2.isSameDay(cd, showDate)) {
			calendarV.changedDate(cd);
			// 改变当前周视图
			if (mode == SLIDE_TO_SHOW && isMonthCalendarShow) {
				createWeekCalendar(cd, weekStartStyle);
			} else if (mode == SLIDE_TO_HIDE && isWeekCalendarShow) {
				createNewCalendar(cd, SLIDE_TO_SHOW);
			}
			this.showDate = cd;
		}
	}

	/**
	 * 返回今天 *
	 */
	public void initToday() {
		// Whichever pager is visible, both pagers are rebuilt at today, month first; if neither is
		// visible nothing happens.
		if (monthViewPager.getVisibility() == View.VISIBLE) {
			createNewCalendar(DateUtils2.getToday(), SLIDE_TO_SHOW);
			createNewCalendar(DateUtils2.getToday(), SLIDE_TO_HIDE);
		} else if (weekViewPager.getVisibility() == View.VISIBLE) {
			createNewCalendar(DateUtils2.getToday(), SLIDE_TO_SHOW);
			createNewCalendar(DateUtils2.getToday(), SLIDE_TO_HIDE);
		}
	}

	// 刷新需要加点的日期，使用更新列表时
	public void refreshPoint(List<CalendarDate> dateList) {
		// Stores the list and loads dots only into the currently displayed card of the pager
		// chosen by style; cards are built from showDate if none exist yet.
		refreshDateList = dateList;
		if (style == 0) {
			if (monthView == null) {
				monthView = initCalendView(SLIDE_TO_SHOW, showDate,
						weekStartStyle);
			}
			if (monthViewPager != null) {
				monthView[monthViewPager.getCurrentItem()].loadEventData(
						refreshDateList, showDate);
			}
		} else {
			if (weekView == null) {
				weekView = initCalendView(SLIDE_TO_HIDE, showDate,
						weekStartStyle);
			}
			if (weekViewPager != null) {
				weekView[weekViewPager.getCurrentItem()].loadEventData(
						refreshDateList, showDate);
			}
		}

	}

	/**
	 * Builds only the pager that is currently shown, chosen by isMonthCalendarShow.
	 */
	public void initCalendarView(CalendarDate date) {
		if (isMonthCalendarShow) {
			createMonthCalendar(date, weekStartStyle);
		} else {
			createWeekCalendar(date, weekStartStyle);
		}
	}

	public void setRefreshDateList(List<CalendarDate> refreshDateList) {
		this.refreshDateList = refreshDateList;
	}

	/**
	 * 设置周起始日
	 * @param weekStartStyle the weekStartStyle to set
	 */
	public void setWeekStartStyle(int weekStartStyle) {
		this.weekStartStyle = weekStartStyle;
	}



	/**
	 * Scroll position reported for the attached ListView; only TOP changes how a downward drag is
	 * handled.
	 */
	public enum SlideState {
		TOP, BOTTOM, CENTER
	}

}
