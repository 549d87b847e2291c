/*
 * Screen for creating or editing a schedule event. initViews registers a result receiver, reads
 * the launch intent and fills the form either with defaults for a new event or from a stored task
 * and its actors. The picker screen and the dialogs hand their choices back through separate
 * listener objects built with this activity, which gives them access to the package-private fields
 * and to setStartTime/setEndTime. submintData validates the form and encodes an add or an update
 * packet depending on the operation type. It then shows a progress dialog and sends the bytes over
 * TCP; the outcome arrives as a broadcast that AddEventResultReceiver handles until onDestroy
 * unregisters it.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.R;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet.schedule.EventPacket;
import com.elmelia.tm.tcp.packet.schedule.SchedulePacket;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.CcListUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.CalendarDialog;
import com.elmelia.tm.view.dialog.RemindTimeDialog;
import com.elmelia.tm.view.dialog.RepeatDialog;
import com.elmelia.tm.view.dialog.TMProgressDialog;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddEventAcivity extends TMActivity {
	private EditText mEventTitleView;//事件标题
	private EditText mEventContentView;//事件内容

	/** 开始时间 */
	TaskpPropertyButton mStartButton;
	/** 结束时间 */
	TaskpPropertyButton mEndButton;
	/** 完成时间 */
	private TaskpPropertyButton mFinishButton;

	/**提醒按钮 */
	TaskpPropertyButton mRemindButton;

	/**抄送人按钮 */
	private TaskpPropertyButton mActorButton;

	/** 所属日历按钮 */
	TaskpPropertyButton mCalendarButton;

	/**重复 */
	TaskpPropertyButton mRepeatButton;
	CheckBox mAllDayBox;

	private long mEventID;//事件id
	/**
	 * Read from the "opertype" extra and defaults to 0; only the value 2 makes submintData build
	 * an update packet, and every other value builds an add packet.
	 */
	private int mOperType;

	/**
	 * Copy-recipient selection: seeded from the stored actors when editing, replaced in full by
	 * the picker result, and refused by submintData when it holds more than 20 entries.
	 */
	private ArrayList<GroupMember> mCCList = new ArrayList<GroupMember>();
	/**
	 * Passed to the picker as its fixed selection; getTaskActor clears it before each add, so it
	 * ends up with at most one member.
	 */
	private ArrayList<GroupMember> mCreatorList = new ArrayList<GroupMember>();

	/**
	 * Stays null for a new event; when editing it holds the stored actors, which getUpdateData
	 * passes to CcListUtils.splitMemberLists alongside mCCList.
	 */
	private List<TaskActor> actorList;//参与人列表
	/**
	 * Used as the reminder value for a new event and overwritten from the matching actor when
	 * editing; both packet builders send it through setPriority.
	 */
	byte mWarnPoint = 2;
	/**
	 * For a new event it comes from the login user's default calendar, and when editing from the
	 * matching actor; its calendar ID becomes the owner ID of an add packet or the linked ID of an
	 * update packet.
	 */
	TaskCalendar mCalendar;//日历
	boolean isOther = false;
	/**
	 * Read from the intent only when isOther is true; otherwise it stays 0.
	 */
	long ownerID = 0;
	Date mStartTime;
	Date mEndTime;
	/**
	 * setStartTime rebuilds the repeat label only for the values 3, 4 and 5.
	 */
	byte mRepeatType = 1;//重复类型

	TaskDBEntity taskEntity;
	private TextView mTitleTxt;
	private String event_content;	 //外部传入的事件内容
	/**
	 * A new dialog is created on each submit, and onDestroy closes the most recent one.
	 */
	TMProgressDialog progressDialog = null;	 //进度对话框变量
	private boolean isSingleChoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);

		// initViews registers the broadcast receiver, so onDestroy must unregister it.
		initViews();
		application.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the catch also stops a failing dialog close from skipping super.onDestroy.
		try {
			unregisterReceiver(receiver);
			if (progressDialog != null) {
				progressDialog.closeDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void initViews() {

		// Registering before the layout is inflated means add results, update data, update results
		// and network errors are delivered for as long as the screen lives.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.event.add.result");
		filter.addAction("com.elmelia.tm.event.update.data");
		filter.addAction("com.elmelia.tm.event.update.result");
		filter.addAction("com.elmelia.tm.net.error");
		registerReceiver(receiver, filter);

		setContentView(R.layout.activity_add_event);

		Intent intent = getIntent();
		if (intent != null) {
			taskEntity = (TaskDBEntity) intent.getSerializableExtra("task");
			mOperType = intent.getIntExtra("opertype", 0);
			event_content = intent.getStringExtra("event_content");
		}

		mTitleTxt = (TextView) findViewById(R.id.txt_title);
		mTitleTxt.setText(getResources().getString(R.string.add_event));

		mAllDayBox = (CheckBox) findViewById(R.id.ckb_allday_event);
		mAllDayBox.setOnCheckedChangeListener(onAlldayCheckLisener);

		mStartButton = (TaskpPropertyButton) findViewById(R.id.btn_starttime);//开始时间
		mEndButton = (TaskpPropertyButton) findViewById(R.id.btn_endtime);//结束时间
		mFinishButton = (TaskpPropertyButton) findViewById(R.id.btn_finishtime);//完成时间
		mRemindButton = (TaskpPropertyButton) findViewById(R.id.btn_remind);//提醒
		mActorButton = (TaskpPropertyButton) findViewById(R.id.btn_actor);//处理人
		mCalendarButton = (TaskpPropertyButton) findViewById(R.id.btn_calendar);//日历
		mRepeatButton = (TaskpPropertyButton) findViewById(R.id.btn_repeat);//重复
		mEventContentView = (EditText) findViewById(R.id.edt_note);
		mEventTitleView = (EditText) findViewById(R.id.edt_event_title);
		// Prefill splits the passed text to fit the submit limits of 50 title and 200 note
		// characters. For example, 120 characters give a title of the first 50 and the full 120 as
		// content. 250 characters give the first 50 as title and the first 200 as content. Up to
		// 50 characters fill only the title.
		if (event_content != null && !"".equals(event_content)) {//当传入参数时 ，给事件内容赋初始值
			int length = event_content.length();
			if (length <= 50) {
				mEventTitleView.setText(event_content);
			} else if (length > 50
					&& length < 200) {
				mEventTitleView.setText(event_content.substring(0, 50));
				mEventContentView.setText(event_content);
			} else if (length >= 200) {
				mEventTitleView.setText(event_content.substring(0, 50));
				mEventContentView.setText(event_content.substring(0, 200));
			}
		}

		// The initial start is the date the application has selected when
		// AppConfig.useSelectedDate is set, and the current time otherwise.
		if (AppConfig.useSelectedDate) {
			mStartTime = application.selectedDate;
		} else {
			mStartTime = new Date(System.currentTimeMillis());
		}

		// 30 * 60 * 1000 = 1,800,000 ms, so the default end is 30 minutes after the start.
		mEndTime = new Date(mStartTime.getTime() + 30 * 60 * 1000);

		// The checkbox here still has its layout state; checked shows dates only, unchecked shows
		// dates with minutes.
		if (mAllDayBox.isChecked()) {
			mStartButton.getWorkView().setText(DateUtils.formatDate(mStartTime));
			mEndButton.getWorkView().setText(DateUtils.formatDate(mEndTime));
		} else {
			mStartButton.getWorkView().setText(DateUtils.formatDateMinute(mStartTime));
			mEndButton.getWorkView().setText(DateUtils.formatDateMinute(mEndTime));
		}

		// Only a new event gets the default repeat text here; intData sets it from the stored
		// start time when editing.
		if (taskEntity == null) {
			mRepeatButton.getWorkView().setText(TaskTextHelper.getRepeatText(mRepeatType, new Date(System.currentTimeMillis()), getApplication()));
		}

		// If the intent were null, getBooleanExtra would throw and the catch would leave isOther
		// false and the calendar button enabled.
		try {
			isOther = intent.getBooleanExtra("isother", false);
			if (isOther) {
				ownerID = intent.getLongExtra("ownerID", 0);
			}
			mCalendarButton.setEnabled(!isOther);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A passed task entity switches the screen into edit mode; otherwise the reminder text and
		// default calendar are set up for a new event.
		if (taskEntity != null) {
			intData();
		} else {
			mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint, getApplication()));
			try {
				UserDao userDao = new UserDao(this, userId);
				LoginUserDBEntity userInfo = userDao.getLoginUser(userId);
				if (userInfo != null) {
					mCalendar = userInfo.getDefaultCalendar();
					// With no default on the user record, the stored calendar for this user with
					// IsDefault greater than 0 is used; otherwise the stored row is looked up
					// again by its server ID.
					if (null == mCalendar) {
						mCalendar = dbUtils.findFirst(Selector.from(TaskCalendar.class).where("USER_ID", "=", userId).and("IsDefault", ">", 0));
					} else {
						mCalendar = dbUtils.findFirst(Selector.from(TaskCalendar.class).where("SERVERID", "=", mCalendar.getCalendarID()));
					}

					mCalendarButton.getWorkView().setText(mCalendar.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getTaskActor must run first, because it sets mWarnPoint and mCalendar from the actor list
	 * that the rest of this method displays.
	 */
	private void intData() {
		getTaskActor();
		// The reminder text is replaced only for a positive value, so 0 keeps whatever the layout
		// shows.
		if (mWarnPoint > 0) {
			Log.i("提醒时间点", "" + mWarnPoint);
			mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint, getApplication()));
		}

		mStartTime = taskEntity.getStartTime();
		mEndTime = taskEntity.getEndTime();
		mRepeatType = (byte) taskEntity.getRepeatType();
		mTitleTxt.setText(R.string.update_event);
		mEventTitleView.setText(taskEntity.getTitle());
		// setChecked fires onAlldayCheckLisener when the state changes, and the start and end
		// texts below are then formatted to match the new state.
		mAllDayBox.setChecked(taskEntity.isAllDay());
		String startTime = "";
		String endTime = "";
		if (mAllDayBox.isChecked()) {
			startTime = DateUtils.formatDate(taskEntity.getStartTime());
			endTime = DateUtils.formatDate(taskEntity.getEndTime());
		} else {
			startTime = DateUtils.formatDateMinute(taskEntity.getStartTime());
			endTime = DateUtils.formatDateMinute(taskEntity.getEndTime());
		}
		mStartButton.getWorkView().setText(startTime);
		mEndButton.getWorkView().setText(endTime);
		// The calendar shown is the one returned by CalendarDbUtils.withDisplayName, whose
		// tempCalendarName is the button text.
		mCalendar = CalendarDbUtils.withDisplayName(mCalendar, userId);
		// initViews has already called setEnabled(!isOther) on the calendar button before this
		// runs.
		if (isOther) {
			if (mCalendar != null) {
				mCalendarButton.getWorkView().setText(mCalendar.tempCalendarName);
				TaskTextHelper.enableButton(mCalendarButton);
			}
		} else if (mCalendar != null) {
			mCalendarButton.getWorkView().setText(mCalendar.tempCalendarName);
		}
		mEventContentView.setText(taskEntity.getContent());


		//取抄送人
		if (actorList != null) {
			String actorName = TaskTextHelper.getActorNames(actorList, userId);
			mActorButton.getWorkView().setText(actorName);
			mActorButton.setVisibility(View.VISIBLE);
		} else {
			mActorButton.setVisibility(View.GONE);
		}


		mRepeatButton.getWorkView().setText(TaskTextHelper.getRepeatText(mRepeatType, taskEntity.getStartTime(), getApplication()));
	}

	/**
	 * Loads the task's actors and copies each one into mCCList as a new GroupMember that holds
	 * only the user. The reminder and calendar are taken from a type 1 or 4 actor for another
	 * user's event, or from the actor whose user ID matches the logged-in user; the last match
	 * wins. A type 1 or 4 actor also becomes the only entry of mCreatorList. Example: actors A
	 * (type 1) and B (type 2) give mCCList [A, B] and mCreatorList [A].
	 */
	private void getTaskActor() {
		TaskDBHandler db = new TaskDBHandler(getApplication(), userId);
		actorList = db.getActors(taskEntity.getTaskID());
		if (null != actorList) {
			for (TaskActor actor : actorList) {

				if (isOther) {
					if (actor.getType() == 1 || actor.getType() == 4) {
						mWarnPoint = actor.getWarnPoint();
						mCalendar = actor.getCalendar();
					}
				} else {
					if (actor.getUser().getUserID() == userId) {
						mWarnPoint = actor.getWarnPoint();
						mCalendar = actor.getCalendar();
					}
				}

					GroupMember member = new GroupMember();
					member.setUser(actor.getUser());
					if (actor.getType() != 1 && actor.getType() != 4) {//其他类型的参与人加入抄送列表
						mCCList.add(member);
					} else {//为创建人 时
						mCreatorList.clear();//清空固定选项的联系人列表
						mCreatorList.add(member);//但 要更新 mCreatorList 选项
						mCCList.add(member);//选择列表中也 有 这个固定的 联系人
					}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10003 is the request code used when the picker is started in onClick. The picker's list
		// replaces mCCList in full, and the button text updates only when that list is non-null.
		if (requestCode == 10003 && resultCode == Activity.RESULT_OK && data != null) {
			mCCList = (ArrayList<GroupMember>) data.getSerializableExtra("member_list");
			if (mCCList != null) {
				mActorButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(mCCList, userId));
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener onAlldayCheckLisener = new AddEventAllDayListener(this);

	public void onClick(View arg0) {
		// Both editors give up the keyboard before any dialog or picker opens.
		KeyboardUtils.hideKeyboard(getApplication(), mEventTitleView);
		KeyboardUtils.hideKeyboard(getApplication(), mEventContentView);

		switch (arg0.getId()) {
		// The picker gets the current selection and the fixed creator entry, with multiple choice
		// enabled.
		case R.id.btn_actor://抄送人
			Intent intent = new Intent(AddEventAcivity.this, ContactToSelectActivity.class);
			intent.putExtra("title", getResources().getString(R.string.add_actors));
			isSingleChoice = false;
			intent.putExtra("is_single_choice", isSingleChoice);
			intent.putExtra("selected_list", mCCList);
			intent.putExtra("fixed_select_list", mCreatorList);
			startActivityForResult(intent, 10003);
			break;
		// An all-day event opens a year-month-day selector, otherwise year-month-day-hour-minute,
		// preset to the current start when there is one. The start and end selectors share the
		// same listener instance.
		case R.id.btn_starttime://开始时间
			TimeSelectorDialog timeSelectorDialog = null;
			String title = getResources().getString(R.string.start_time);
			if (mAllDayBox.isChecked()) {
				if (mStartTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD, mStartTime);
				} else {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD);
				}
			} else {
				if (mStartTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM, mStartTime);
				} else {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM);
				}
			}

			timeSelectorDialog.setOnItemClickListener(onItemClickListener);
			timeSelectorDialog.showDialog(arg0);
			break;
		// The end selector is preset to the current end; without one it is built from the start
		// time with an extra argument of 30, and without either it is built with no preset.
		case R.id.btn_endtime://结束时间
			timeSelectorDialog = null;
			title = getResources().getString(R.string.end_time);
			timeSelectorDialog = null;
			if (mAllDayBox.isChecked()) {
				if (mEndTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD, mEndTime);
				} else if (mStartTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD, mStartTime, 30);
				} else {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD);
				}
			} else {
				if (mEndTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM, mEndTime);
				} else if (mStartTime != null) {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM, mStartTime, 30);
				} else {
					timeSelectorDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM);
				}
			}

			timeSelectorDialog.setOnItemClickListener(onItemClickListener);
			timeSelectorDialog.showDialog(arg0);
			break;
		case R.id.btn_remind://提醒
			RemindTimeDialog remindDialog = new RemindTimeDialog(this,mWarnPoint);
			remindDialog.setOnEnterListener(onEnterListener);
			remindDialog.show();
			break;
		case R.id.btn_repeat://重复
			RepeatDialog repeatDialog = new RepeatDialog(this, mRepeatType, mStartTime);
			repeatDialog.setOnEnterRepeatListener(onEnterRepeatListener);
			repeatDialog.show();
			break;
		// The last CalendarDialog argument is 0 when editing a stored task and 1 for a new event.
		case R.id.btn_calendar://日历
			CalendarDialog calendarDialog = null;
			if (taskEntity != null) {
				calendarDialog = new CalendarDialog(this, mCalendar, userId, 0);
				calendarDialog.setOnSelectedFinishListener(onSelectedFinishListener);
				calendarDialog.show();
			} else {
				calendarDialog = new CalendarDialog(this, mCalendar, userId, 1);
				calendarDialog.setOnSelectedFinishListener(onSelectedFinishListener);
				calendarDialog.show();
			}
			break;
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.btn_submit://提交
			submintData();
			break;
		default:
			break;
		}
	}

	final void changeTime(Date startTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startTime);
		if (mAllDayBox.isChecked()) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			startTime = calendar.getTime();
		}
	}

	final void changeTime2(Date endTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endTime);
		if (mAllDayBox.isChecked()) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 30);
			calendar.set(Calendar.SECOND, 0);
			endTime = calendar.getTime();
		}
	}

	/**
	 * Stores the start and derives the end from it. A start at 23:30 or later gets an end of 23:59
	 * on the same day, so 23:45 ends at 23:59. Any earlier start ends 30 minutes later, so 14:10
	 * ends at 14:40. Both button texts are then redrawn in the format the all-day box calls for.
	 */
	final void setStartTime(Date startTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startTime);
		mStartTime = startTime;
		if (calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar.get(Calendar.MINUTE) >= 30) {
			calendar.set(Calendar.MINUTE, 59);
			mEndTime = calendar.getTime();
		} else {
			mEndTime = new Date(startTime.getTime() + 30 * 60 * 1000);
		}
		String startTimeStr = "";
		String endTimeStr = "";
		if (mAllDayBox.isChecked()) {
			startTimeStr = DateUtils.formatDate(mStartTime);
			endTimeStr = DateUtils.formatDate(mEndTime);
			mStartButton.getWorkView().setText(startTimeStr);
			mEndButton.getWorkView().setText(endTimeStr);
		} else {
			startTimeStr = DateUtils.formatDateMinute(mStartTime);
			endTimeStr = DateUtils.formatDateMinute(mEndTime);
			mStartButton.getWorkView().setText(startTimeStr);
			mEndButton.getWorkView().setText(endTimeStr);
		}
		// Only repeat types 3, 4 and 5 get a new label, because for every other type the text
		// stays empty and the button keeps its current text.
		if (mRepeatType > 0) {
			String text = "";
			if (mRepeatType == 3) {
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so info - 1 indexes the week_day array
				// from 0 to 6.
				int info = calendar.get(Calendar.DAY_OF_WEEK);
				Log.i("Week", "Info:" + info);
				text = "每周(" + getResources().getStringArray(R.array.week_day)[info - 1] + ")";
			} else if (mRepeatType == 4) {
				text = "每月(" + calendar.get(Calendar.DAY_OF_MONTH) + "日)";

			} else if (mRepeatType == 5) {
				// Calendar.MONTH is zero-based, so a value of 2 with day 5 produces 3月5日.
				text = "每年(" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日)";
			}

			if (text != null && text.length() > 0) {
				mRepeatButton.getWorkView().setText(text);
			}
		}
	}

	/**
	 * Only stores the end; this method leaves the end button text unchanged.
	 */
	final void setEndTime(Date endTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endTime);
		mEndTime = endTime;
	}

	/**
	 * These listeners are created while the activity is being constructed, before onCreate, and
	 * each holds a reference to this activity.
	 */
	private TimeSelectorDialog.OnItemClickListener onItemClickListener = new AddEventTimeSelectListener(this);

	private RemindTimeDialog.OnEnterListener onEnterListener = new RemindTimeEnterListener(this);

	private RepeatDialog.OnEnterRepeatListener onEnterRepeatListener = new AddEventRepeatListener(this);

	private CalendarDialog.OnSelectedFinishListener onSelectedFinishListener = new AddEventCalendarSelectListener(this);

	/**
	 * Checks run in order and stop at the first failure with a toast. The title must be 1 to 50
	 * characters after trimming, the note at most 200, both times set, and the copy list at most
	 * 20. An update or add packet is then encoded and the progress dialog shown before the send.
	 */
	private void submintData() {

		String title = mEventTitleView.getText().toString().trim();
		if (title.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.task_title_less_error);
			return;
		}
		if (title.length() > 50) {
			ToastUtils.showToast(getApplication(), R.string.task_title_more_error);
			return;
		}
		String note = mEventContentView.getText().toString().trim();
		if (note.length() > 200) {
			ToastUtils.showToast(getApplication(), R.string.task_note_more_error);
			return;
		}
		if (mStartTime == null) {
			ToastUtils.showToast(getApplication(), R.string.start_time_null);
			return;
		}
		if (mEndTime == null) {
			ToastUtils.showToast(getApplication(), R.string.end_time_null);
			return;
		}
		if (mStartTime != null && mEndTime != null) {
			// A start later than the end is rejected only when DateUtils.isValidRange, called with
			// the end first, the start second and the all-day flag, also returns true.
			if (mStartTime.getTime() > mEndTime.getTime() && DateUtils.isValidRange(mEndTime, mStartTime, mAllDayBox.isChecked())) {
				ToastUtils.showToast(getApplication(), R.string.endtime_later_starttime);
				return;
			}
		} else if (mStartTime != null && mStartTime == null) {
			ToastUtils.showToast(getApplication(), R.string.time_need_start_end);
			return;
		} else if (mStartTime == null && mEndTime != null) {
			ToastUtils.showToast(getApplication(), R.string.time_need_start_end);
			return;
		}

		if (mCCList.size() > 20) {
			ToastUtils.showToast(getApplication(), R.string.over_cc_num);
			return;
		}

		byte[] sendByte = null;
		// When encoding yields null, nothing is sent, but the progress dialog below is still shown
		// with setTimer(30).
		if (mOperType == 2) {
			sendByte = getUpdateData(title, note);
		} else {
			sendByte = getAddData(title, note);
		}
		progressDialog = new TMProgressDialog(AddEventAcivity.this);
		progressDialog.setTimer(30);
		progressDialog.showDialog("", "正在提交数据......");
		try {
			if (sendByte != null) {
				TcpSender.sendPacket(application, sendByte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a SchedulePacket for a new event. Members with a user ID above 0 go into the ID list;
	 * any other member becomes a tag of card name and note joined by "|", so a card name X with
	 * note Y gives "X|Y". An encoding failure in a list setter is printed and the packet is still
	 * encoded without that list.
	 */
	private byte[] getAddData(String title, String note) {
		byte[] sendByte;
		SchedulePacket schedulePkg = new SchedulePacket();
		if (mCCList != null) {
			ArrayList<Long> idList = new ArrayList<Long>();
			ArrayList<String> tagList = new ArrayList<String>();
			for (GroupMember member : mCCList) {
				if (member.getUser() != null && member.getUser().getUserID() > 0) {
					idList.add(member.getUser().getUserID());
				} else {
					String tag = member.getCardName() + "|" +member.getNote();
					tagList.add(tag);
				}
			}
			try {
				schedulePkg.setIdList(idList);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				schedulePkg.setTagList(tagList);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (mCalendar != null) {
			schedulePkg.setOwnerId(mCalendar.getCalendarID());
		}
		schedulePkg.setStartDate(mStartTime);
		schedulePkg.setEndDate(mEndTime);
		schedulePkg.setPriority(mWarnPoint);
		schedulePkg.setRepeatType(mRepeatType);

		try {
			schedulePkg.setTitle(note);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			schedulePkg.setNote(title);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Category 1 marks an all-day event and 0 a timed one.
		if (mAllDayBox.isChecked()) {
			schedulePkg.setCategory((byte) 1);
		} else {
			schedulePkg.setCategory((byte) 0);
		}

		sendByte = schedulePkg.encodeTask();
		return sendByte;
	}

	/**
	 * Builds an EventPacket keyed by the stored task ID, so it needs a non-null taskEntity.
	 * CcListUtils.splitMemberLists fills the ID, tag and member lists from mCCList and the stored
	 * actors. Any exception is printed and makes this method return null, in which case
	 * submintData sends nothing.
	 */
	private byte[] getUpdateData(String title, String note) {
		byte[] sendByte = null;
		try {
			EventPacket eventPkg = new EventPacket();
			eventPkg.setOwnerId(taskEntity.getTaskID());
			eventPkg.setStartDate(mStartTime);
			eventPkg.setEndDate(mEndTime);
			eventPkg.setTitle(note);
			eventPkg.setNote(title);
			eventPkg.setAllDay(mAllDayBox.isChecked());
			eventPkg.setRepeatType(mRepeatType);
			eventPkg.setPriority(mWarnPoint);
			if (mCalendar != null) {
				eventPkg.setLinkedId(mCalendar.getCalendarID());
			}
			if (mCCList != null) {
				ArrayList<Long> idList = new ArrayList<Long>();
				ArrayList<String> tagList = new ArrayList<String>();
				ArrayList<Long> memberList = new ArrayList<Long>();
				CcListUtils.splitMemberLists(mCCList, actorList, idList, tagList, memberList);
				eventPkg.setIdList(idList);
				eventPkg.setTagList(tagList);
				eventPkg.setMemberList(memberList);
			}
			sendByte = eventPkg.encodeEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendByte;
	}

	/**
	 * 接收发送事件数据成功、更新数据成功、网络错误 的返回结果 广播 接收者
	 */
	private BroadcastReceiver receiver = new AddEventResultReceiver(AddEventAcivity.this);
}
