/*
 * Shows a month/week calendar and a schedule list for one day, for either the signed-in user or
 * the owner of a shared calendar picked from a popup. Calendar callbacks change the shared
 * `currentDate`. Calls to `refreshPoint` and `getTaskInDb` then query the local database through
 * `dbUtils` for the month's marked days and that day's events, and post the results to `handler`
 * as messages. `clickUserID` and `currentDate` are read by every query, so they must be set before
 * any refresh runs. `updateReceiver` is registered from view creation until `onDestroy`, while
 * `receiver` is registered only between `onResume` and `onPause`.
 */
package com.elmelia.tm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.activities.TaskInfoAcivity;
import com.elmelia.tm.adapters.CatgGridViewAdapter;
import com.elmelia.tm.adapters.ScheduleEventAdapter;
import com.elmelia.tm.db.entity.CalendarDate;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.SchduleEvent;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.DateUtils2;
import com.elmelia.tm.utils.EventFilter;
import com.elmelia.tm.utils.EventQueryBuilder;
import com.elmelia.tm.view.CalendarView;
import com.elmelia.tm.view.dialog.TMProgressDialog;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The three implemented interfaces supply the entry points: `headClick` from the shared-user grid,
 * `onClickItem` from the event list, and the date and month callbacks from `CalendarView`.
 */
public class ScheduleFragment extends TMFragment implements CatgGridViewAdapter.HeadClickListener,
		ScheduleEventAdapter.OnItemClickListener, CalendarView.ICalendarV {
	private static final String TAG = "ScheduleFragment";
	/**
	 * 时间
	 */
	private CalendarDate currentDate;
	@ViewInject(R.id.rl_calendar_title_all)
	RelativeLayout calendarRelativeLayout;
	/**
	 * 头部按钮
	 */
	@ViewInject(R.id.tv_calendar_title_today)
	TextView titleTodayTextView;
	@ViewInject(R.id.tv_calendar_title_month)
	TextView titleMonthTextView;
	@ViewInject(R.id.tv_calendar_title_year)
	TextView titleYearTextView;
	@ViewInject(R.id.imgv_calendar_title_setting)
	ImageView titleSettingImageView;
	@ViewInject(R.id.imgv_calendar_title_add)
	ImageView titleCatgImageView;
	@ViewInject(R.id.tv_calendar_title_catg)
	TextView titleCatgTextView;
	@ViewInject(R.id.ll_title_month_year)
	LinearLayout dateLayout;
	@ViewInject(R.id.ll_title_add)
	LinearLayout titleAddLayout;
	@ViewInject(R.id.tv_calendar_week_zero)
	TextView textViewZero;
	@ViewInject(R.id.tv_calendar_week_one)
	TextView textViewOne;
	@ViewInject(R.id.tv_calendar_week_two)
	TextView textViewTwo;
	@ViewInject(R.id.tv_calendar_week_three)
	TextView textViewThree;
	@ViewInject(R.id.tv_calendar_week_four)
	TextView textViewFour;
	@ViewInject(R.id.tv_calendar_week_five)
	TextView textViewFive;
	@ViewInject(R.id.tv_calendar_week_six)
	TextView textViewSix;

	/**
	 * 日程列表
	 */
	ListView listView;
	List<SchduleEvent> eventList;
	ScheduleEventAdapter eventAdapter;
	/**
	 * 共享人列表
	 */
	private CatgGridViewAdapter catgAdapter;
	private List<Friend> friendList;
	/**
	 * 管理的共享日历列表
	 */
	private List<ManagerCalendarEntity> managerList;

	/**
	 * ID of the user whose calendar is shown; `initData` sets it to `userId` and `headClick`
	 * replaces it, and every query passes it as the account to load.
	 */
	long clickUserID;

	CalendarView calendarView;
	
	/**
	 * When true, `headClick` closes the user popup as soon as an entry is chosen.
	 */
	boolean isDissmiss = false;

	TMProgressDialog progressDialog;

	private PopupWindow window;

	View rootView;

	FragmentActivity mContext;

	private ViewPager monthViewPager;
	private ViewPager weekViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		// The inflated view must be injected before `initView` runs, because `initCalendarHead`
		// writes into the injected weekday text views.
		rootView = inflater.inflate(R.layout.activity_calendar, group, false);
		ViewUtils.inject(this, rootView);
		mContext = getActivity();
		initView(rootView);
		initData();
		// This receiver stays registered until `onDestroy`, so it keeps receiving updates while
		// the fragment is paused.
		registerUpdateBr();
		return rootView;
	}

	private void registerUpdateBr() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.update.calendar");
		mContext.registerReceiver(updateReceiver, filter);
	}

	final class WindowAlphaResetListener implements
			PopupWindow.OnDismissListener {
		@Override
		public final void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}

	// 公共接口
	@Override
	public void changedDate(CalendarDate cDate) {
		// The date is posted to `handler` first so the message is queued even when the checks
		// below find nothing changed.
		Message message = handler.obtainMessage();
		message.what = 1024;
		message.obj = cDate;
		handler.sendMessage(message);
		// Comparison is made against the previous `currentDate`, so the month's marked days are
		// reloaded only when the selection crosses into another month.
		if (!DateUtils2.isSameMonth(cDate, currentDate)) {
			List<CalendarDate> monthDates = getPointDate(clickUserID,
					cDate.toString());
			calendarView.setRefreshDateList(monthDates);
		}
		// The day list reloads only when the day really changed; selecting the same day again
		// skips both the query and the update of the shared selected date.
		if (currentDate != null && !DateUtils2.isSameDay(cDate, currentDate)) {
			currentDate = cDate;
			getTaskInDb(clickUserID, currentDate);
			changeSelDate();
		}
	}

	@Override
	public void pageChangedDate(CalendarDate cDate) {
		// A page change with no date falls back to today. Unlike `changedDate`, it always reloads
		// the marks and the list.
		if(cDate==null)
			cDate=DateUtils2.getToday();
		Message message = handler.obtainMessage();
		message.what = 1024;
		message.obj = cDate;
		handler.sendMessage(message);
		currentDate = cDate;
		changeSelDate();
		refreshPoint();
	}

	private void changeSelDate() {
		Date reltime = new Date(System.currentTimeMillis());
		// Setting the day to 1 before the year and month stops overflow. For example, if today is
		// the 31st and the target month has 30 days, `setMonth` would otherwise roll into the
		// following month; the real day is applied last. The year is offset by 1900 and the month
		// is zero-based for `Date`, so `currentDate.month` is taken as 1-based.
		reltime.setDate(1);
		reltime.setYear(currentDate.year - 1900);
		reltime.setMonth(currentDate.month - 1);
		reltime.setDate(currentDate.day);
		application.selectedDate = reltime;
	}

	@Override
	public void changedMonth(int year, int month) {
		// Only non-negative years and positive months update the title; any other pair leaves the
		// previous title text in place.
		if (year >= 0 && month > 0) {
			titleMonthTextView.setText("" + month + "月");
			titleYearTextView.setText("" + year + "年");
		}
	}

	// 初始界面
	final void initView(View rootView) {
		calendarView = (CalendarView) rootView.findViewById(R.id.myScrollView);
		calendarView.setCalendarV(this);
		// The week start comes from the calendar view and is handed back to it, so the grid and
		// the weekday header use the same value.
		weekStartStyle = calendarView.getWeekStartStyle(mContext);
		calendarView.setWeekStartStyle(weekStartStyle);
		initCalendarHead(weekStartStyle);
		weekViewPager = (ViewPager) rootView.findViewById(R.id.vp_week_calendar);
		LinearLayout mLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_month_layout);
		listView = (ListView) mLayout.findViewById(R.id.calendarList);
		listView.setOnScrollListener(new ScheduleScrollListener(this));
		monthViewPager=(ViewPager) mLayout.findViewById(R.id.vp_month_calendar);
		weekViewPager=(ViewPager)rootView.findViewById(R.id.vp_week_calendar);
	}
	
	/**
	 * Default used until `initView` replaces it with the calendar's value.
	 */
	private int weekStartStyle=7;
	private void initCalendarHead(int weekStyle){
		String[] weeks=DateUtils2.WEEK_NAMES_MONDAY_FIRST;
		TextView[] textviews=new TextView[]{textViewZero,textViewOne,textViewTwo,textViewThree,textViewFour,textViewFive,textViewSix};
		// Only style 1 gives Monday-first labels; any other value, including the default 7, gives
		// Sunday-first labels. The loop writes one label per text view, so the name arrays must
		// hold at most seven entries.
		if(weekStyle==1){
			weeks=DateUtils2.WEEK_NAMES_MONDAY_FIRST;
		}else{
			weeks=DateUtils2.WEEK_NAMES_SUNDAY_FIRST;
		}
		for(int i=0;i<weeks.length;i++){
			textviews[i].setText(weeks[i]);
		}
	}
	private void registerBroadCast() {
		// Registration is paired with the unregister call in `onPause`; both run on every
		// resume/pause cycle.
		if (receiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.elmelia.tm.sync.calendar.event.info.single");
			intentFilter
					.addAction("com.elmelia.tm.sync.calendar.event.info.all");
			intentFilter
					.addAction("com.elmelia.tm.sync.calendar.info");
			intentFilter.addAction("com.elmelia.tm.init.task");
			mContext.registerReceiver(receiver, intentFilter);
		}
	}

	// 初始化数据
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	private void initListView(long acountID, CalendarDate cdate) {
		getTaskInDb(acountID, cdate);
	}

	final void initData() {
		clickUserID = userId;
		currentDate = DateUtils2.getToday();
	}

	@OnClick(R.id.tv_calendar_title_month)
	public void onSelectNewDate(View view) {
		// Builds the dialog's start value from `currentDate` with the same day-1-first order used
		// in `changeSelDate`, for the same overflow reason.
		Date reltime = new Date(System.currentTimeMillis());
		reltime.setDate(1);
		reltime.setYear(currentDate.year - 1900);
		reltime.setMonth(currentDate.month - 1);
		reltime.setDate(currentDate.day);
		TimeSelectorDialog dialogSelePeople = new TimeSelectorDialog(
				getActivity(), "选择日期", TimeSelectorDialog.TimeType.YMD, reltime);
		dialogSelePeople
				.setOnItemClickListener(new ScheduleDateListener(this));
		dialogSelePeople.showDialog(view);
	}

	@OnClick(R.id.tv_calendar_title_today)
	public void onTodayClick(View view) {
		// Taps are ignored while the "today" label is hidden.
		if (view.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "click today");
			calendarView.initToday();
		}
	}

	@OnClick(R.id.imgv_calendar_title_setting)
	public void onSettingClick(View view) {
		if (mContext != null) {
			View popupView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_window_calendar, null);
			// The popup height is a fixed 40dp, converted to pixels for the current screen
			// density; the width wraps its content.
			int pixel = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 40, getActivity()
							.getResources().getDisplayMetrics());
			// A local popup, separate from the `window` field, so `headClick` never dismisses this
			// settings popup.
			PopupWindow window = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, pixel, true);
			window.setTouchable(true);
			// A background drawable is set so that the focusable popup can be dismissed by
			// touching outside it.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.showAsDropDown(view);
			LinearLayout addLine = (LinearLayout) popupView
					.findViewById(R.id.ll_calendar_pop_item);
			addLine.setOnClickListener(new AddEventClickListener(this, view,
					window));
		}
	}

	@OnClick(R.id.imgv_calendar_title_add)
	public void onAddClick(View view) {
		showPopupWindow(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(updateReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Returning with a view and a date rebuilds the calendar on the kept date and reloads the
		// marks and the list; without them, only the state is reset to the signed-in user and
		// today.
		if (calendarView != null && currentDate != null) {
			calendarView.initCalendarView(currentDate);
			refreshPoint();
		} else {
			initData();
		}
		registerBroadCast();
		// Page tracking for the analytics library is started here and ended in `onPause`.
		MobclickAgent.onPageStart("MainActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
		MobclickAgent.onPageEnd("MainActivity");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void showPopupWindow(View view) {
		// 创建一个PopuWidow对象
		Context appContext = getActivity().getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View popupView = inflater
				.inflate(R.layout.popwindow_calendar, null);
		GridView gvpopwnItem = (GridView) popupView
				.findViewById(R.id.gv_popwn_item);
		// 从数据库中获取
		friendList = getShareUserListInDb();
		catgAdapter = new CatgGridViewAdapter(appContext, friendList);
		catgAdapter.setHeadClickListener(this);
		gvpopwnItem.setAdapter(catgAdapter);
		// A width of -1 equals `ViewGroup.LayoutParams.MATCH_PARENT`.
		window = new PopupWindow(popupView, -1, // 第一个参数设置的popup宽度
				ViewGroup.LayoutParams.WRAP_CONTENT, // 第二个参数设置的popup高度
				true);
		window.setTouchable(true);
		window.setTouchInterceptor(new PopupTouchListener(this));
		// 设置背景阴影
		backgroundAlpha(0.6f);
		window.setBackgroundDrawable(new BitmapDrawable());
		// 显示popup
		window.showAsDropDown(calendarRelativeLayout);
		// 设置取消popup时背景阴影消失
		window.setOnDismissListener(new WindowAlphaResetListener());
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// `alpha` ranges from 0 (invisible) to 1 (opaque) and applies to the entire activity
		// window, not only the fragment.
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	final void refreshPoint() {
		// The month's marked days are loaded from the date string of `currentDate`, and then the
		// list for that day is reloaded, so both always reflect `clickUserID`.
		List<CalendarDate> monthDates = getPointDate(clickUserID,
				currentDate.toString());
		if (monthDates != null && calendarView != null)
			calendarView.refreshPoint(monthDates);
		getTaskInDb(clickUserID, currentDate);
	}

	/** 从数据库获取日程列表 */
	private void getTaskInDb(long acountID, CalendarDate cdate) {
		Cursor cursor = null;
		try {
			// A fresh list is created before querying, so a failed query still ends with an empty
			// or partial list that is filtered and posted below.
			eventList = new ArrayList<SchduleEvent>();
			// Derived table `t` holds one row with the requested day as an SQLite datetime. Event
			// start and end are stored in milliseconds, so they are divided by 1000 and read as
			// Unix epoch in local time. Both `calendarReadType` and `calendarAuth` select
			// `ca.STATE`, so they always carry the same value.
			String sql = "SELECT DISTINCT * FROM (SELECT datetime('" + cdate.toString()
					+ "') AS time) AS t INNER JOIN (SELECT datetime(ei.STARTDATETIME / 1000,'unixepoch','localtime') AS startTime,datetime(ei.ENDDATETIME / 1000,'unixepoch','localtime') AS endTime,ei.REPEATTYPE AS taskRepeatType, ea.USER_ID AS userID,ei.SERVERID AS taskID,ei.STATE AS taskState,ea.CALENDAR_ID AS taskCalendarID, ei.CONTENT AS taskTitle,ei.EVENTTYPE AS taskType,ca.STATE AS calendarReadType,ca.SHOWCOLOR AS calendarColor,ea.EVENTACTORTYPE AS taskRole,ca.STATE AS calendarAuth,ei.ISALLDAY as myAllDay,ei.* FROM EVENTACTOR AS ea INNER JOIN EVENTINFO AS ei ON ei.SERVERID = ea.EVENTINFO_ID LEFT JOIN TASKCALENDAR AS ca ON ca.SERVERID = ea.CALENDAR_ID WHERE ea.USER_ID =";
			// Both branches require `EVENTTYPE` 2, or `EVENTTYPE` 1 with actor type 2 or 4, plus a
			// positive start and non-zero event and actor states. Own events also accept rows with
			// calendar 0, whose left join finds no calendar. Shared events must belong to a
			// positive calendar whose state is non-zero.
			if (userId == acountID) {
				// 自己的日程
				sql += acountID
						+ " AND ((ei.EVENTTYPE = 1  AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4)) OR (ei.EVENTTYPE = 2)) AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0  AND (ca.ISSHOW <> 0 OR ea.CALENDAR_ID =0))";
			} else {
				// 共享日历中的日程
				sql += acountID
						+ " AND ((ei.EVENTTYPE = 1 AND (ea.EVENTACTORTYPE =2 or ea.EVENTACTORTYPE=4)) OR (ei.EVENTTYPE = 2)) AND ei.STARTDATETIME > 0 AND ea.STATE <> 0 AND ei.STATE <> 0 AND ca.STATE<> 0 AND (ea.CALENDAR_ID >0))";
			}
			// 按重复类型筛选当天的日程
			sql += " AS e where(date(e.startTime) <= date(t.time) AND date(e.endTime) >= date(t.time)) OR ((e.taskRepeatType = 2 OR (e.taskRepeatType = 3\tAND (strftime('%Y', e.startTime) < strftime('%Y', t.time) OR (strftime('%Y', e.startTime) = strftime('%Y', t.time) AND strftime('%m', e.startTime) <= strftime('%m', t.time))) AND (strftime('%w', e.startTime) = strftime('%w', t.time) OR strftime('%w', e.endTime)=strftime('%w', t.time) OR(date(e.startTime, '+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')<= t.time AND date(e.endTime,'+'||CAST(CAST(CAST(julianday(t.time) - julianday(date(e.startTime)) AS int)/7 AS int)*7 AS varchar(50))||' day')>=t.time))) OR (e.taskRepeatType = 4 AND (t.time >= (CASE WHEN strftime('%d', t.time) >= strftime ('%d', e.startTime) THEN\tstrftime('%Y-%m-', t.time) || strftime('%d %H:%M:%S',e.startTime ) ELSE strftime('%Y-%m',\tdatetime(t.time, '-1 month')) || strftime('-%d %H:%M:%S', e.startTime)\tEND\t) AND t.time < (CASE WHEN strftime('%d', t.time) >= strftime('%d', e.startTime) THEN strftime('%Y-%m',datetime(\tt.time,'+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month')) || strftime('-%d %H:%M:%S',e.endTime) ELSE\tstrftime('%Y-%m',datetime(t.time,'-1 month','+' || ((strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) * 12 + strftime('%m', e.endTime) - strftime('%m', e.startTime)) || ' month')) || strftime('-%d %H:%M:%S',\te.endTime) END)OR strftime('%d', e.startTime) = strftime('%d', t.time)))OR (e.taskRepeatType = 5 AND (t.time >= (CASE WHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) THEN strftime('%Y', t.time) || strftime('-%m-%d %H:%M:%S', e.startTime)\tELSE strftime('%Y',datetime(t.time, '-1 year')) || strftime('-%m-%d %H:%M:%S', e.startTime)\tEND) AND t.time < (CASE\tWHEN strftime('%m-%d', t.time) >= strftime('%m-%d', e.startTime) THEN\tstrftime('%Y',datetime(t.time,'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime) ) || ' year')) || strftime('-%m-%d %H:%M:%S',e.endTime) ELSE strftime('%Y',datetime(datetime(t.time, '-1 year'),'+' || (strftime('%Y', e.endTime) - strftime('%Y', e.startTime)) || ' year' )) || strftime('-%m-%d %H:%M:%S',e.endTime) END)\tOR strftime('%m', e.startTime) = strftime('%m', t.time) AND strftime('%d', e.startTime) = strftime('%d', t.time)))) AND date(t.time)>=date(e.startTime) AND date(e.startTime) <= date(e.endTime)) ORDER BY  e.startTime ASC,e.endTime ASC";
			cursor = dbUtils.execQuery(sql);
			// With no rows, the list stays empty but the filter and the handler message below
			// still run.
			if (cursor != null && cursor.getCount() > 0) {
				int columnindex = 0;
				cursor.moveToFirst();// 指向第一条数据
				while (!cursor.isAfterLast()) {
					SchduleEvent schduleEvent = new SchduleEvent();
					String startTime = cursor.getString(cursor
							.getColumnIndex("startTime"));
					Date startDate = null;
					if (startTime != null && startTime.length() > 0) {
						// Parsed local start and end strings are kept only as a fallback; positive
						// raw millisecond columns read later replace them on the event.
						startDate = DateUtils.parseIsoMinute(startTime);
					}
					schduleEvent.setStartTime(startDate);
					String endTime = cursor.getString(cursor
							.getColumnIndex("endTime"));
					Date endDate = null;
					if (endTime != null && endTime.length() > 0) {
						endDate = DateUtils.parseIsoMinute(endTime);
					}
					schduleEvent.setEndTime(endDate);
					columnindex = cursor.getColumnIndex("taskRepeatType");
					int taskRepeateType = cursor.getInt(columnindex);
					schduleEvent.setTaskRepeateType(taskRepeateType);

					columnindex = cursor.getColumnIndex("userID");
					int userID_Task = cursor.getInt(columnindex);
					schduleEvent.setUserID(userID_Task);

					columnindex = cursor.getColumnIndex("taskID");
					int taskID = cursor.getInt(columnindex);
					schduleEvent.setTaskID(taskID);

					columnindex = cursor.getColumnIndex("taskState");
					int taskState = cursor.getInt(columnindex);
					schduleEvent.setTaskState(taskState);

					columnindex = cursor.getColumnIndex("taskCalendarID");
					int taskCalendarID = cursor.getInt(columnindex);
					schduleEvent.setCalendarID(taskCalendarID);

					columnindex = cursor.getColumnIndex("taskTitle");
					String taskTitle = cursor.getString(columnindex);
					schduleEvent.setTaskTitle(taskTitle);

					columnindex = cursor.getColumnIndex("taskType");
					int taskType = cursor.getInt(columnindex);
					schduleEvent.setTaskType(taskType);

					columnindex = cursor.getColumnIndex("calendarReadType");
					int calendarState = cursor.getInt(columnindex);
					schduleEvent.setCalendarReadType(calendarState);

					columnindex = cursor.getColumnIndex("calendarColor");
					String calendarColor = cursor.getString(columnindex);
					schduleEvent.setCalendarColor(calendarColor);

					columnindex = cursor.getColumnIndex("taskRole");
					int taskRole = cursor.getInt(columnindex);
					schduleEvent.setTaskRole(taskRole);

					columnindex = cursor.getColumnIndex("calendarAuth");
					int calendarAuth = cursor.getInt(columnindex);
					schduleEvent.setCalendarRole(calendarAuth);

					columnindex = cursor.getColumnIndex("myAllDay");
					int newAllDay = cursor.getInt(columnindex);
					if (newAllDay > 0) {
						schduleEvent.setAllDay(true);
					} else {
						schduleEvent.setAllDay(false);
					}
					TaskDBEntity dbEntity = new TaskDBEntity();

					columnindex = cursor.getColumnIndex("SERVERID");// SERVERID
					long taskId = cursor.getLong(columnindex);
					dbEntity.setTaskID(taskId);

					columnindex = cursor.getColumnIndex("ALARMTIME");
					try {
						// A missing column gives index -1 and makes the read throw; the exception
						// is caught so that only the alarm stays unset for that row. The cast
						// keeps only the low 8 bits, so values above 127 wrap to negatives.
						int tmp = cursor.getInt(columnindex);
						dbEntity.setAlarmPoint((byte) tmp);
					} catch (Exception e) {
						Log.e(TAG, "getInDB:" + e.getMessage());
					}

					columnindex = cursor.getColumnIndex("STATE");
					dbEntity.setState(cursor.getInt(columnindex));

					columnindex = cursor.getColumnIndex("REVCOMPLETEDDATETIME");
					long utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date revFinishTime = new Date(utcTime);
						dbEntity.setRevFinishTime(revFinishTime);
					}

					columnindex = cursor.getColumnIndex("REMARK");// REMARK
					dbEntity.setContent(cursor.getString(columnindex));

					columnindex = cursor.getColumnIndex("EVENTTYPE");
					dbEntity.setType(cursor.getInt(columnindex));

					columnindex = cursor.getColumnIndex("HEADICON");// HEADICON
					dbEntity.setmHeadIcon(cursor.getString(columnindex));

					columnindex = cursor.getColumnIndex("EVENTLEVELTYPE");// EVENTLEVELTYPE
					int inde = cursor.getInt(columnindex);
					dbEntity.setLevel(inde);

					columnindex = cursor.getColumnIndex("ISENABLE");//ISENABLE
					inde = cursor.getInt(columnindex);
					if (inde>0) {
						dbEntity.setEnable(true);
					}else{
						dbEntity.setEnable(false);
					}
					
					// The owner is attached only for positive IDs; otherwise the entity's user is
					// left unset.
					columnindex = cursor.getColumnIndex("USERI_ID");// USERID
					long userID = cursor.getLong(columnindex);
					if (userID > 0) {
						Friend friend = new Friend();
						friend.setUserID(userID);
						dbEntity.setUser(friend);
					}

					columnindex = cursor.getColumnIndex("CONTENT");// CONTENT
					dbEntity.setTitle(cursor.getString(columnindex));

					columnindex = cursor.getColumnIndex("STARTDATETIME");// STARTDATETIME
					long sTime = cursor.getLong(columnindex);
					if (sTime > 0) {
						Date startTime2 = new Date(sTime);
						dbEntity.setStartTime(startTime2);
						schduleEvent.setStartTime(startTime2);
					}

					columnindex = cursor.getColumnIndex("COMPLETEDDATETIME");// COMPLETEDDATETIME
					utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date finishTime = new Date(utcTime);
						dbEntity.setFinishTime(finishTime);
					}

					columnindex = cursor.getColumnIndex("REPEATTYPE");// REPEATTYPE
					int repeatType = cursor.getInt(columnindex);
					dbEntity.setRepeatType(repeatType);

					columnindex = cursor.getColumnIndex("ACTORTYPE");
					dbEntity.setActorType(cursor.getInt(columnindex));

					columnindex = cursor.getColumnIndex("UNREADCOUNT");// UNREADCOUNT
					dbEntity.setUnreadCount(cursor.getInt(columnindex));

					// The same flag goes to both objects: raw on the event and as a boolean on the
					// entity.
					columnindex = cursor.getColumnIndex("ISMYSELF");// ISMYSELF
					int isMySelf = cursor.getInt(columnindex);
					schduleEvent.setIsMySelf(isMySelf);
					if (isMySelf > 0) {
						dbEntity.setMyself(true);
					} else {
						dbEntity.setMyself(false);
					}
					columnindex = cursor.getColumnIndex("DEADTIME");// DEADTIME
					utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date overduetime = new Date(utcTime);
						dbEntity.setOverdueTime(overduetime);
					}
					// Both `DEADTIME` and `EDT` write the overdue time; when both are positive,
					// `EDT` wins because it is applied last.
					columnindex = cursor.getColumnIndex("EDT");// EDT
					utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date overduetime = new Date(utcTime);
						dbEntity.setOverdueTime(overduetime);
					}
					// `userID` is reused here for the receiver's ID, which, with `USER_NAME`,
					// builds the `revUser` entry even when the ID is zero.
					columnindex = cursor.getColumnIndex("REVUSERI_ID");// REVUSERI_ID
					userID = cursor.getLong(columnindex);

					columnindex = cursor.getColumnIndex("CREATEDATETIME");// CREATEDATETIME
					utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date createTime = new Date(utcTime);
						dbEntity.setCreatTime(createTime);
					}

					columnindex = cursor.getColumnIndex("CALENDARID");
					cursor.getLong(columnindex);

					columnindex = cursor.getColumnIndex("USER_NAME");
					String revUserName = cursor.getString(columnindex);

					Friend revUser = new Friend();
					revUser.setUserID(userID);
					revUser.setName(revUserName);

					dbEntity.setRevuser(revUser);
					columnindex = cursor.getColumnIndex("ISALLDAY");// ISALLDAY
					int isAllDay = cursor.getInt(columnindex);
					if (isAllDay > 0) {
						dbEntity.setAllDay(true);
					} else {
						dbEntity.setAllDay(false);
					}

					columnindex = cursor.getColumnIndex("UPDATEDETAILTIME");// UPDATEDETAILTIME
					long updateDetailTime = cursor.getLong(columnindex);
					if (updateDetailTime > 0) {
						Date updateTime = new Date(updateDetailTime);
						dbEntity.setUpdateTime(updateTime);
					}

					columnindex = cursor.getColumnIndex("ENDDATETIME");// ENDDATETIME
					utcTime = cursor.getLong(columnindex);
					if (utcTime > 0) {
						Date endTime2 = new Date(utcTime);
						dbEntity.setEndTime(endTime2);
						schduleEvent.setEndTime(endTime2);
					}

					// Runs one extra database lookup per row. When no local calendar exists, a
					// positive ID gets a placeholder holding only that ID, while ID 0 leaves the
					// calendar null.
					TaskCalendar tCalendar = dbUtils.findFirst(Selector
							.from(TaskCalendar.class).where("SERVERID", "=",
									Integer.valueOf(taskCalendarID)));
					if (tCalendar == null && taskCalendarID > 0) {
						tCalendar = new TaskCalendar();
						tCalendar.setCalendarID(taskCalendarID);
					}
					dbEntity.setCalendar(tCalendar);

					schduleEvent.setEventInfo(dbEntity);

					eventList.add(schduleEvent);
					cursor.moveToNext();
				}
				Log.i("EventSize", "QueryDate:" + cdate.toString()
						+ "===EventSize:" + eventList.size());
			}
		} catch (Exception e) {
			Log.e(TAG, "Erro:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The filter gets a final pass over the rows for the requested day. The handler message
		// carries the same date, so a receiver can match it against the current selection.
		eventList = EventFilter.filterEvents(eventList, cdate);
		Log.i(TAG, "eventListSize:" + eventList.size());
		Message message = handler.obtainMessage();
		message.what = UPDATE_EVENT_ADPTER;
		message.obj = cdate;
		handler.sendMessage(message);
	}

	// 获取用户分组列表，包括自己
	private List<Friend> getShareUserListInDb() {

		List<TaskCalendar> calendarList = null;
		List<Friend> friendlist = new ArrayList<Friend>();
		List<Friend> reFrienlist = new ArrayList<Friend>();
		List<Friend> resultList = reFrienlist;
		Friend myFriend = null;
		try {
			// The tables are created if missing, so a new install can query them without failing.
			dbUtils.createTableIfNotExist(TaskCalendar.class);
			dbUtils.createTableIfNotExist(Friend.class);
			dbUtils.createTableIfNotExist(CalendarShare.class);
			calendarList = CalendarDbUtils.getActiveCalendars(mContext,userId);
			// Each active calendar contributes its owner, using the local friend row with that
			// server ID when one exists and the calendar's own user object otherwise; several
			// calendars of one owner give duplicate entries.
			for (TaskCalendar taskCalendar : calendarList) {
				Friend friend = dbUtils.findFirst(Selector.from(Friend.class)
						.where("SERVERID", "=", taskCalendar.getUser().getUserID()));
				if(friend==null){
					friend=taskCalendar.getUser();
				}
				friendlist.add(friend);
			}
			myFriend = new Friend();
			if (friendlist.size() > 0) {
				Friend curFriend = new Friend();
				for (int i = 0; i < friendlist.size(); i++) {
					curFriend = friendlist.get(i);
					// Duplicates by user ID are skipped, and entries without a name are dropped.
					// The signed-in user's entry is renamed "我" and kept as `myFriend`.
					if (!isReady(curFriend, reFrienlist)) {
						if (curFriend.getName() != null) {
							if (curFriend.getUserID() == userId) {
								curFriend.setName("我");
								curFriend.setNoteName("我");
								myFriend = curFriend;
							}
							reFrienlist.add(curFriend);
						}
					}
				}
			}


			// If the self entry has no positive ID, it is rebuilt from `userId`, so the result
			// always starts with the signed-in user. Example: owners 5, 5 and 9, with 9 signed in,
			// give the result [9 as "我", 5].
			if (myFriend == null || myFriend.getUserID() <= 0) {

				myFriend = new Friend();

				myFriend.setUserID(userId);
				myFriend.setNoteName("我");
				myFriend.setName("我");
			}
			resultList = new ArrayList<Friend>();
			resultList.add(myFriend);
			if (reFrienlist.size() > 0) {
				for (Friend cFriend : reFrienlist) {
					if (!isReady(cFriend, resultList)) {
						resultList.add(cFriend);
					}
				}
			}



		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getFriendList Erro:" + e.getMessage());
		}
		return resultList;
	}

	private boolean isReady(Friend friend, List<Friend> list) {
		// Null entries and non-positive IDs never count as present, so callers add them every
		// time.
		if (friend != null && friend.getUserID() > 0) {
			for (Friend f : list) {
				if (f.getUserID() == friend.getUserID()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void headClick(int position) {
		if(isDissmiss&&window!=null){
			window.dismiss();
		}
		Friend newFriend = new Friend();
		if (friendList != null && friendList.size() > 0
				&& friendList.size() >= position) {
			newFriend = friendList.get(position);
			clickUserID = newFriend.getUserID();
			// The title prefers the note name and falls back to the account name, followed by
			// "的日历".
			if (newFriend.getNoteName() != null
					&& newFriend.getNoteName().length() > 0) {
				titleCatgTextView.setText(newFriend.getNoteName() + "的日历");
			} else {
				titleCatgTextView.setText(newFriend.getName() + "的日历");
			}
			// Marks and list are reloaded for the newly chosen user right away, from the local
			// database.
			refreshPoint();
			// For another user's calendar, a background thread runs `SyncEventRunnable`; for the
			// signed-in user, no sync starts.
			if (clickUserID != userId) {
				Thread thread = new Thread(new SyncEventRunnable(this));
				thread.start();
			}
		}
	}

	/**
	 * Message code that `getTaskInDb` posts after each load.
	 */
	private final int UPDATE_EVENT_ADPTER = 0x8c;

	/**
	 * Receives the date messages from the calendar callbacks and the list-update message from
	 * `getTaskInDb`.
	 */
	private Handler handler = new ScheduleHandler(this);

	boolean isRefreshEvent = false;

	private List<CalendarDate> getPointDate(long acountID, String date) {
		List<CalendarDate> monthDate = new ArrayList<CalendarDate>();
		Cursor cursor = null;
		try {
			// 对须要打点的数据进行筛选，返回数据
			String sqlMonth = EventQueryBuilder.buildMonthDatesSql(userId, date, acountID);
			cursor = dbUtils.execQuery(sqlMonth);
			String dateInfo = "";
			Date compareDate = null;
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (; !cursor.isAfterLast(); cursor.moveToNext()) {
						dateInfo = cursor.getString(cursor
								.getColumnIndex("dateInfo"));
						compareDate = null;
						if (dateInfo != null && dateInfo.length() > 0) {
							compareDate = DateUtils.parseIsoMinute(dateInfo);
						}
						// Each row becomes a marked date; an empty or null `dateInfo` passes null
						// to the constructor. The method returns an empty list, never null, when
						// there are no rows or the query fails.
						CalendarDate ca = new CalendarDate(compareDate);
						ca.isEvent = true;
						monthDate.add(ca);
					}
					
				}
					
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return monthDate;
	}

	@Override
	public void onClickItem(int position) {
		try {
			// `position` indexes the filtered `eventList`; an out-of-range position throws and is
			// swallowed by the catch below.
			SchduleEvent schduleEvent = eventList.get(position);
			if (clickUserID > 0) {
				TaskDBEntity dbEntity = schduleEvent.getEventInfo();
				// The occurrence times shown in the list are copied onto the entity only when both
				// are present, so repeated events open with the clicked day's times.
				if (!(schduleEvent.getStartTime() == null || schduleEvent
						.getEndTime() == null)) {
					dbEntity.setNewStartTime(schduleEvent.getStartTime());
					dbEntity.setNewEndTime(schduleEvent.getEndTime());
				}

				// A read type of 2 blocks opening events from another user's calendar and shows a
				// toast instead; the two comparisons together mean `clickUserID` differs from
				// `userId`.
				if (schduleEvent.getCalendarReadType() == 2
						&& (clickUserID > userId || clickUserID < userId
								)) {// 判断是否有权读取
					Toast.makeText(mContext, R.string.auth_erro,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent mIntent = new Intent(mContext, TaskInfoAcivity.class);
					mIntent.putExtra("task", dbEntity);
					mIntent.putExtra("date", currentDate);
					// Both branches pass the same `right` value; only the `isother` flag differs
					// between own and shared calendars.
					if (clickUserID == userId) {
						mIntent.putExtra("right",
								schduleEvent.getCalendarRole());
						mIntent.putExtra("isother", false);
					} else {
						mIntent.putExtra("right",
								schduleEvent.getCalendarRole());
						mIntent.putExtra("isother", true);
					}
					mIntent.putExtra("selectinfo", true);
					mIntent.putExtra("shareorID", clickUserID);
					mContext.startActivity(mIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created at construction with a reference to this fragment; its registration lasts from
	 * `onCreateView` until `onDestroy`.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	/**
	 * Re-registered on every resume and unregistered on every pause, so sync broadcasts are
	 * handled only while the fragment is in the foreground.
	 */
	private BroadcastReceiver receiver = new ScheduleRefreshReceiver(this);
}
