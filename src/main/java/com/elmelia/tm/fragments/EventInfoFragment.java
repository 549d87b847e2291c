/*
 * Shows one scheduled event loaded from the local task database and lets the user change its
 * times, reminder, calendar and participants, or cancel, leave or edit it. Setup runs initViews,
 * then initData, which reloads the entity and its actors and fills the views, then
 * checkPermission, which picks the visible buttons from the event state, the user's actor type and
 * the sharing rights. Changes go through dialogs or the contact picker and are encoded into
 * packets that TcpSender sends. Result broadcasts are registered in onResume and removed in
 * onDestroy; handleBR turns them into toasts, a finish of the host activity, or a reload.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.activities.AddEventAcivity;
import com.elmelia.tm.activities.ContactToSelectActivity;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet.schedule.EventPacket;
import com.elmelia.tm.tcp.packet.schedule.LinkPacket;
import com.elmelia.tm.tcp.packet.schedule.ValuePacket;
import com.elmelia.tm.utils.CcListUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.CalendarDialog;
import com.elmelia.tm.view.dialog.RemindTimeDialog;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventInfoFragment extends TMFragment implements
		View.OnClickListener {
	/**
	 * The event being shown. initData replaces it with the database copy when one exists, and the
	 * click, dialog and packet methods all read and change this object.
	 */
	TaskDBEntity taskDBEntity;
	private TaskpPropertyButton mStartButton,mEndButton;
	TaskpPropertyButton mRemindButton,mCalendarButton;
	private TaskpPropertyButton mActorButton;
	private TextView mEventContentView;
	private Button mCancelButton,mExitButton,mEditButton;
	private TextView mTimeView, mNameView, mEventTitleView;
	/**
	 * sharorRight holds the actor type of the participant whose user ID equals sharorID.
	 * getTaskActor sets it, and it stays 0 until then or when no participant matches.
	 */
	private int mActorType, sharorRight;
	private RelativeLayout mAlldayLayout;
	CheckBox mAlldayBox;
	private TaskInfoFragment.OnDataChangerListener onDataChangerListener;
	/**
	 * Last participant of type 1 or 4 that getTaskActor found. initData uses it for the creator
	 * name when the entity has no user; it stays null if no such participant exists.
	 */
	private TaskActor mCreatActor;
	private List<TaskActor> mActors;
	/**
	 * Holds at most one member, the creator. It is passed to the contact picker as the fixed
	 * selection.
	 */
	private ArrayList<GroupMember> mCreatorList = new ArrayList<GroupMember>();
	/**
	 * Replaced whole by the picker result in onActivityResult and rebuilt by getTaskActor.
	 * getUpdateData compares it with the stored actors.
	 */
	private ArrayList<GroupMember> listActors = new ArrayList<GroupMember>();// 需要提交服务器的
	/**
	 * isOther, right and sharorID are set only by the four-argument constructor; the one-argument
	 * constructor leaves them false, 0 and 0.
	 */
	private boolean isOther;
	private int right;
	private long sharorID;
	
	public EventInfoFragment(TaskDBEntity task){
		this.taskDBEntity=task;
	}
	
	public EventInfoFragment(TaskDBEntity task, boolean isOther, int right, long sharorID) {
		this.taskDBEntity = task;
		this.isOther = isOther;
		this.sharorID = sharorID;
		this.right = right;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// View setup reads the database and dereferences many views, so any exception is printed
		// instead of ending the activity. super runs afterwards.
		try {
			initViews(getView());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10003 is the request code the actor button uses to start the contact picker.
		if (requestCode == 10003) {// 成员变更
			if ((Activity.RESULT_OK == resultCode) && (null != data)) {
				ArrayList<GroupMember> selMembers = (ArrayList<GroupMember>) data.getSerializableExtra("member_list");
				List<String> removeMembers = (List<String>) data.getSerializableExtra("remove_member");
				// The picker's selection replaces the participant list, and the new names are
				// shown before submitData validates the times and sends the update.
				listActors = selMembers;
				mActorButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(listActors, userId));
				submitData();
				try {
					// Finds the signed-in user by the "user_id" preference and compares their
					// phone number with member notes and the removed entries. Example: the phone
					// is "T", the members' notes are "X" and "T", and the removed list is ["T"].
					// Member "X" differs from "T", the removed list contains "T", so the host
					// activity finishes because the user removed themself.
					long userID = sp.getLong("user_id", 0);
					Friend user = dbUtils.findFirst(Selector.from(Friend.class)
							.where("SERVERID", "=", userID));
					String tq = user.getTel();
					for (GroupMember member : listActors) {
						if (!tq.equals(member.getNote())) {
							for (String string : removeMembers) {
								if (tq.equals(string)) {
									getActivity().finish();
								}
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setOnDataChangerListener(
			TaskInfoFragment.OnDataChangerListener onDataChangerListener) {
		this.onDataChangerListener = onDataChangerListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_event_info, container, false);
	}
	
	@Override
	public void onDestroy() {
		try {
			// The receiver is registered only in onResume. Unregistering a receiver that was never
			// registered throws IllegalArgumentException, and the catch absorbs it.
			mParentActivity.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Order matters: the views must exist before initData writes to them, and checkPermission
	 * needs sharorRight and the refreshed entity that initData produces.
	 */
	private void initViews(View view) {
		KeyboardUtils.setupSoftInput(mParentActivity);
		mStartButton  =(TaskpPropertyButton) view.findViewById(R.id.btn_starttime);
		mStartButton.setOnClickListener(this);
		mEndButton  =(TaskpPropertyButton) view.findViewById(R.id.btn_endtime);
		mEndButton.setOnClickListener(this);
		mRemindButton  =(TaskpPropertyButton) view.findViewById(R.id.btn_remind);
		mRemindButton.setOnClickListener(this);
		mActorButton=(TaskpPropertyButton) view.findViewById(R.id.btn_actor);
		mActorButton.setOnClickListener(this);
		mActorButton.setClickable(true);
		mCalendarButton=(TaskpPropertyButton) view.findViewById(R.id.btn_calendar);
		mCalendarButton.setOnClickListener(this);
		mEventContentView=(TextView) view.findViewById(R.id.tv_note);
		// The note is for display only: it is disabled and grey so it reads as non-editable.
		mEventContentView.setEnabled(false);
		mEventContentView.setTextColor(Color.parseColor("#BBBBBB"));
		mTimeView = (TextView) view.findViewById(R.id.tv_task_time);
		mNameView = (TextView) view.findViewById(R.id.tv_task_name);
		mEventTitleView = (TextView) view.findViewById(R.id.tv_task_title);
		mAlldayBox=(CheckBox) view.findViewById(R.id.ckb_allday_event);
		mAlldayLayout=(RelativeLayout) view.findViewById(R.id.rl_allday_event);
		mCancelButton=(Button) view.findViewById(R.id.btn_cancel);//取消日程
		mCancelButton.setOnClickListener(this);
		mExitButton=(Button) view.findViewById(R.id.btn_exit);//退出日程
		mExitButton.setOnClickListener(this);
		mEditButton=(Button) view.findViewById(R.id.btn_edit);//编辑日程
		mEditButton.setOnClickListener(this);
		initData(false);
		checkPermission();
	}
	@Override
	public void onResume() {
		try {
			// The receiver is registered on every resume and removed only in onDestroy.
			rigisterBR();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			KeyboardUtils.hideSoftInput(mParentActivity, getView());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Reminder value taken from the chosen actor entry in getTaskActor. The reminder label is
	 * filled only when it is above 0, and it seeds the reminder dialog.
	 */
	private byte myWarmPoint;
	private TaskCalendar myCalendar;
	@SuppressWarnings("static-access")
	private void setUnable(){
		if(taskDBEntity.getState() <= 0){
			mStartButton.setEnabled(false);
			mEndButton.setEnabled(false);
			mCalendarButton.setEnabled(false);
			mRemindButton.setEnabled(false);
			mExitButton.setEnabled(false);
			mExitButton.setVisibility(mExitButton.GONE);
			mEditButton.setVisibility(mEditButton.GONE);
			mEditButton.setEnabled(false);
			mAlldayBox.setEnabled(false);
			mActorButton.setEnabled(false);
		}
	}
	
	/**
	 * Listens for the update, exit and cancel results, a task reload, a network error and a
	 * single-event calendar sync. handleBR matches on these same action strings.
	 */
	private void rigisterBR() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.event.update.result");
		filter.addAction("com.elmelia.tm.event.exit.result");
		filter.addAction("com.elmelia.tm.event.cancel.result");
		filter.addAction("com.elmelia.tm.init.task");
		filter.addAction("com.elmelia.tm.net.error");
		filter.addAction("com.elmelia.tm.sync.calendar.event.info.single");
		mParentActivity.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new EventResultReceiver(this);
	
	/** 根据状态和参与类型控制按钮显示<br>
	 * 
	 *  创建者：编辑、取消<br>
	 *  参与人：退出<br>
	 * */
	private void checkPermission() {
		if(taskDBEntity.getState() == 0){
			mRemindButton.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
			mAlldayLayout.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mEditButton.setVisibility(View.GONE);
			mExitButton.setVisibility(View.GONE);
			// With the rows above it hidden, the actor row gets a top margin of 1 pixel.
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) mActorButton.getLayoutParams();
			params.setMargins(0, 1, 0, 0);
		}
		else{
		// In a shared view (isOther), cancel and edit appear only when right is 3 and the sharer
		// is type 1 or 4. Example: right 3 with sharorRight 4 shows both; right 2 hides both
		// whatever the sharer's type. Otherwise type 3 gets only the exit button, types 1 and 4
		// get edit and cancel, and other types keep the layout's defaults.
		mActorType = taskDBEntity.getActorType();
		if(isOther) {
			TaskTextHelper.enableButton(mStartButton);
			TaskTextHelper.enableButton(mEndButton);
			mStartButton.setVisibility(View.VISIBLE);
			mEndButton.setVisibility(View.VISIBLE);
			mRemindButton.setVisibility(View.GONE);
			mAlldayLayout.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
			mExitButton.setVisibility(View.GONE);
			TaskTextHelper.enableButton(mActorButton);
			if (right == 3 && (sharorRight == 1 || sharorRight == 4)) {
				mCancelButton.setVisibility(View.VISIBLE);//取消
				mEditButton.setVisibility(View.VISIBLE);//编辑
			} else {
				mCancelButton.setVisibility(View.GONE);
				mEditButton.setVisibility(View.GONE);
			}
		}else {
			mAlldayLayout.setVisibility(View.GONE);
			if (taskDBEntity.getActorType() == 3) {
				TaskTextHelper.enableButton(mStartButton);
				TaskTextHelper.enableButton(mEndButton);
				mExitButton.setVisibility(View.VISIBLE);//退出
				mEditButton.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.GONE);
				// Removing the button drawable leaves the all-day checkbox without its check mark
				// for type-3 participants.
				mAlldayBox.setButtonDrawable(null);
			}
			if ((taskDBEntity.getActorType() == 4) || (taskDBEntity.getActorType() == 1)) {
				mExitButton.setVisibility(View.GONE);
				mEditButton.setVisibility(View.VISIBLE);
				mCancelButton.setVisibility(View.VISIBLE);
			}
		}
		if (taskDBEntity.getContent() != null && taskDBEntity.getContent().length() > 0) {
			mEventContentView.setText(taskDBEntity.getContent());
			} else {
			if (mEventContentView != null){
				mEventContentView.setVisibility(View.GONE);
				}
			}
		 }
		}
	/**
	 * init false (first build) keeps the start and end the passed entity carries, or its stored
	 * times if either is null. init true (broadcast reload) resets them to the times from the
	 * database. If the database has no row, the current entity is kept unchanged.
	 */
	private void initData(boolean init) {
		// Runs first so that myWarmPoint, mCreatActor and mActors are set before the views are
		// filled below.
		getTaskActor();
		TaskDBHandler db = new TaskDBHandler(mParentActivity, userId);
		TaskDBEntity taskDBEntity1 = db.getTask(taskDBEntity.getTaskID());
		// The calendar is read from the in-memory entity before it is replaced, so a calendar
		// picked in this screen survives a reload.
		myCalendar = taskDBEntity.getCalendar();
		if(myCalendar!=null && taskDBEntity1 != null)
		taskDBEntity1.setCalendar(myCalendar);
		
		if (!init && taskDBEntity1 != null) {
			if ((taskDBEntity.getNewStartTime()!=null)&&(taskDBEntity.getNewEndTime()!=null)) {
				taskDBEntity1.setNewStartTime(taskDBEntity.getNewStartTime());
				taskDBEntity1.setNewEndTime(taskDBEntity.getNewEndTime());
			}else{
				taskDBEntity1.setNewStartTime(taskDBEntity.getStartTime());
				taskDBEntity1.setNewEndTime(taskDBEntity.getEndTime());
			}
		} else if (taskDBEntity1 != null) {
			taskDBEntity1.setNewStartTime(taskDBEntity1.getStartTime());
			taskDBEntity1.setNewEndTime(taskDBEntity1.getEndTime());
		}
		if (taskDBEntity1 != null) {
			taskDBEntity = taskDBEntity1;
		}
		if(myCalendar!=null){
		mCalendarButton.getWorkView().setText(myCalendar.getName());
		}
		if (myWarmPoint > 0) {
			mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(myWarmPoint,mParentActivity));
		}
		if (taskDBEntity != null) {
			mEventTitleView.setText(taskDBEntity.getTitle());
			// Types 1 and 4 show "me". Any other type shows the owner's name in red, using the
			// note name when it is non-empty and the plain name otherwise.
			if (((taskDBEntity.getActorType() == 1)||(taskDBEntity.getActorType() == 4))) {
				mNameView.setText(getActivity().getResources().getString(R.string.me));
			} else {
				mNameView.setTextColor(0xffff0000);
				if (taskDBEntity.getUser() != null) {
					if (taskDBEntity.getUser().getNoteName()!=null&&taskDBEntity.getUser().getNoteName().length() > 0) {
						mNameView.setText(taskDBEntity.getUser().getNoteName());
					} else {
						mNameView.setText(taskDBEntity.getUser().getName());
					}
				 }
				else {
					// Falls back to the creator found in getTaskActor, so this branch needs a
					// participant of type 1 or 4 to exist.
					if (mCreatActor.getUser().getNoteName()!=null&&mCreatActor.getUser().getNoteName().length() > 0) {
						mNameView.setText(mCreatActor.getUser().getNoteName());
					} else {
						mNameView.setText(mCreatActor.getUser().getName());
					}
				}
			}
			String createTimeStr = String.format(getActivity().getResources().getString(R.string.somebody_add_task),
					DateUtils.formatDateMinute(taskDBEntity.getCreatTime()));
			mTimeView.setText(createTimeStr);
			mEventContentView.setText(taskDBEntity.getContent());
			mAlldayBox.setChecked(taskDBEntity.isAllDay());
			String startTime = "";
			String endTime = "";
			// All-day events show the date only; others show the date and minute. A null time
			// leaves an empty label.
			if (taskDBEntity.isAllDay()) {
				if (taskDBEntity.getNewStartTime() != null) {
					startTime = DateUtils.formatDate(taskDBEntity.getNewStartTime());
				}
				if (taskDBEntity.getNewEndTime() != null) {
					endTime = DateUtils.formatDate(taskDBEntity.getNewEndTime());
				}
			} else {
				if (taskDBEntity.getNewStartTime() != null) {
					startTime = DateUtils.formatDateMinute(taskDBEntity.getNewStartTime());
				}
				if (taskDBEntity.getNewEndTime() != null) {
					endTime = DateUtils.formatDateMinute(taskDBEntity.getNewEndTime());
				}
			}
			mStartButton.getWorkView().setText(startTime);
			mEndButton.getWorkView().setText(endTime);
			if (mActors != null) {
				mActorButton.getWorkView().setText(TaskTextHelper.getActorNames(mActors, userId));
			}
			if (taskDBEntity.getContent() == null || taskDBEntity.getContent().length() <= 0) {
				mEventContentView.setVisibility(View.GONE);
			}
		}
		setUnable();
	}
	
	private void getTaskActor() {
		TaskDBHandler db = new TaskDBHandler(mParentActivity, userId);
		mActors = db.getActors(taskDBEntity.getTaskID());
		listActors = new ArrayList<GroupMember>();
		// Each call rebuilds listActors from the stored actors. Only the last
		// actor of type 1 or 4 stays in mCreatorList.
		for (TaskActor actor : mActors) {
			// In a shared view an owner entry (type 1 or 4) supplies the actor type and reminder;
			// otherwise the current user's own entry does. When several entries match, the last
			// one wins.
			if (isOther && (actor.getType() == 1 || actor.getType() == 4)) {
				mActorType = actor.getType();
				myWarmPoint = actor.getWarnPoint();
			} else if (actor.getUser().getUserID() == userId) {
				mActorType = actor.getType();
				myWarmPoint = actor.getWarnPoint();
			}
			if (actor.getUser().getUserID() == sharorID) {
				sharorRight = actor.getType();
			}
			GroupMember member = new GroupMember();
			member.setUser(actor.getUser());
			if ((actor.getType() == 1) || (actor.getType() == 4)) {
				mCreatActor = actor;
				mCreatorList.clear();
				mCreatorList.add(member);
			}
			listActors.add(member);
		}
	}
	/**
	 * A result of 1 means success. Exit and cancel success finish the host activity; update only
	 * shows a toast. An init or single-sync action reloads with init true, which drops unsent time
	 * edits.
	 */
	final void handleBR(String type, int result) {
		if (type.equals("com.elmelia.tm.event.exit.result")) {
			if (result == 1) {
				ToastUtils.showToast(mParentActivity,
						R.string.exit_event_success);
				mParentActivity.finish();
			} else {
				ToastUtils.showToast(mParentActivity,
						R.string.exit_event_filure);
			}
		}
		if (type.equals("com.elmelia.tm.event.cancel.result")) {
			if (result == 1) {
				ToastUtils.showToast(mParentActivity,
						R.string.cancel_event_success);
				mParentActivity.finish();
			} else {
				ToastUtils.showToast(mParentActivity,
						R.string.cancel_event_filure);
			}
		}
		if (type.equals("com.elmelia.tm.event.update.result")) {
			 if (result == 1) {
				ToastUtils.showToast(mParentActivity,
						R.string.update_event_success);
			}else {
				ToastUtils.showToast(mParentActivity, R.string.update_task_filure);
			}
		}
		if (type.equals("com.elmelia.tm.net.error")) {
			ToastUtils.showToast(mParentActivity,R.string.net_error_unconnect);
		}
		if (type.equals("com.elmelia.tm.event.exit.data")) {
			mParentActivity.finish();
		}
		if (type.equals("com.elmelia.tm.init.task")) {
			initData(true);
		}
		if (type.equals("com.elmelia.tm.sync.calendar.event.info.single")) {
			initData(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the current participants and the fixed creator; the answer returns in
		// onActivityResult under 10003.
		case R.id.btn_actor:
			Intent i2 = new Intent(mParentActivity,ContactToSelectActivity.class);
			i2.putExtra("title",getActivity().getResources().getString(R.string.update_actors));
			i2.putExtra("selected_list", listActors);
			i2.putExtra("fixed_select_list", mCreatorList);
			 startActivityForResult(i2,10003);
			break;
		case R.id.btn_starttime:
			String startTitle = getActivity().getResources()
			.getString(R.string.start_time);
		// All-day events get a date-only picker and others get date plus hour and minute. The
		// picker starts at the current start time when there is one.
		if (mAlldayBox.isChecked()) {
			if (taskDBEntity.getNewStartTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						startTitle, TimeSelectorDialog.TimeType.YMD,
						taskDBEntity.getNewStartTime());
			} else {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						startTitle, TimeSelectorDialog.TimeType.YMD);
			}
		} else {
			if (taskDBEntity.getNewStartTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						startTitle, TimeSelectorDialog.TimeType.YMDHM,
						taskDBEntity.getNewStartTime());
			} else {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						startTitle, TimeSelectorDialog.TimeType.YMDHM);
			}
		}
		timeDialog.setOnItemClickListener(onItemClickListener);
		timeDialog.showDialog(v);
			break;
		case R.id.btn_endtime:
			String endTitle = getActivity().getResources()
			.getString(R.string.end_time);
		// The end picker starts at the current end time. If there is none, it uses the start time
		// together with 30, and if there is no start either it opens with no start value.
		if (mAlldayBox.isChecked()) {
			if (taskDBEntity.getNewEndTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMD,
						taskDBEntity.getNewEndTime());
			}
			else if (taskDBEntity.getNewStartTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMD,
						taskDBEntity.getNewStartTime(), 30);
			} else {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMD);
			}
		} else {
			if (taskDBEntity.getNewEndTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMDHM,
						taskDBEntity.getNewEndTime());
			} else if (taskDBEntity.getNewStartTime() != null) {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMDHM,
						taskDBEntity.getNewStartTime(), 30);
			} else {
				timeDialog = new TimeSelectorDialog(mParentActivity,
						endTitle, TimeSelectorDialog.TimeType.YMDHM);
			}
		}
		timeDialog.setOnItemClickListener(onItemClickListener);
		timeDialog.showDialog(v);
			break;
		case R.id.btn_remind:
			// Any earlier reminder dialog is closed first so only one is on screen.
			if (remindTimeDialog != null) {
				remindTimeDialog.dismiss();
			}
			remindTimeDialog = new RemindTimeDialog(mParentActivity, myWarmPoint);
			remindTimeDialog.setOnEnterListener(onEnterListener);
			remindTimeDialog.show();
			break;
		case R.id.btn_calendar:
			CalendarDialog calendarSelDialog;
			// The dialog gets 1 when viewing another user's schedule and 0 otherwise.
			if (isOther) {
				calendarSelDialog = new CalendarDialog(mParentActivity,
						taskDBEntity.getCalendar(), userId, 1);
				} else {
				calendarSelDialog = new CalendarDialog(mParentActivity,
						taskDBEntity.getCalendar(), userId, 0);
				}
			calendarSelDialog.setOnSelectedFinishListener(onSelectedFinishListener);
			calendarSelDialog.show();
			break;
		case R.id.btn_cancel://取消日程
			cancelEvent();
			break;
		case R.id.btn_exit://退出日程
			exitRvent();
			break;
		case R.id.btn_edit://编辑日程
			// Opens the full editor with operation type 2, passing the current entity, the shared
			// flag and the owner ID.
			Intent intent0 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("opertype", 2);
			bundle.putSerializable("task", taskDBEntity);
			bundle.putBoolean("isother", isOther);
			bundle.putLong("ownerID", sharorID);
			intent0.putExtras(bundle);
			intent0.setClass(mParentActivity, AddEventAcivity.class);
			startActivity(intent0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One field holds whichever time picker was opened last. The start and end pickers share the
	 * same listener.
	 */
	TimeSelectorDialog timeDialog;
	private TimeSelectorDialog.OnItemClickListener onItemClickListener = new EventTimeSelectListener(
			this);
	RemindTimeDialog remindTimeDialog = null;
	private RemindTimeDialog.OnEnterListener onEnterListener = new EventRemindListener(
			this);

	/**
	 * Sends the task ID as source and the calendar ID as target, if a calendar is set. A false
	 * return from sendPacket shows the network error toast; a success is reported later through
	 * the cancel result broadcast.
	 */
	private void cancelEvent() {
		LinkPacket link = new LinkPacket();
		link.setSourceId(taskDBEntity.getTaskID());
		if (taskDBEntity.getCalendar() != null) {
			link.setTargetId(taskDBEntity.getCalendar().getCalendarID());
		}
		byte[] value = link.encodePair();
		if (value != null) {
			try {
				if (!TcpSender.sendPacket(
						(TMCommonApplication) mParentActivity
								.getApplicationContext(), value)) {
					ToastUtils.showToast(mParentActivity,
							R.string.net_error_unconnect);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private CalendarDialog.OnSelectedFinishListener onSelectedFinishListener = new EventCalendarListener(this);

	/**
	 * Sets both the new and the stored start, then moves the end. A start from 23:30 to 23:59 gets
	 * an end of 23:59 on the same day, so the event does not cross midnight. Any other start gets
	 * start plus 1,800,000 ms. Example: 14:10 gives 14:40, and 23:40 gives 23:59. The labels are
	 * refreshed, but nothing is sent.
	 */
	final void setStart(Date date) {
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(date);
		taskDBEntity.setNewStartTime(date);
		taskDBEntity.setStartTime(date);
		if (startDate.get(Calendar.HOUR_OF_DAY) >= 23
				&& startDate.get(Calendar.MINUTE) >= 30) {
			startDate.set(Calendar.MINUTE, 59);
			taskDBEntity.setEndTime(startDate.getTime());
		} else {// 30分钟
			Date endDate = new Date(date.getTime() + 1000 * 60 * 30);
			taskDBEntity.setEndTime(endDate);
		}
		if (mAlldayBox.isChecked()) {
			mStartButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getStartTime()));
			mEndButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getEndTime()));
		} else {
			mStartButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getStartTime()));
			mEndButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getEndTime()));
		}
	}

	/**
	 * Changes only the stored end time; the new-end field and the end label stay as they were.
	 */
	final void setEndTime(Date endTime) {
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(endTime);
		taskDBEntity.setEndTime(endTime);
	}
	
	// 发送改变任务信息
	final void submitData() {
		if (taskDBEntity.getStartTime() != null
				&& taskDBEntity.getEndTime() == null
				|| taskDBEntity.getStartTime() == null
				&& taskDBEntity.getEndTime() != null) {
			ToastUtils.showToast(getActivity(), R.string.time_need_start_end);
		} else if (taskDBEntity.getStartTime() != null
				&& taskDBEntity.getEndTime() != null
				&& DateUtils.isValidRange(taskDBEntity.getEndTime(),
						taskDBEntity.getStartTime(), taskDBEntity.isAllDay())) {
			ToastUtils.showToast(getActivity(),
					R.string.endtime_later_starttime);
		} else {
			byte[] data = getUpdateData();
			if (data != null) {
				try {
					TcpSender
							.sendPacket(
									(TMCommonApplication) mParentActivity
											.getApplicationContext(), data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void exitRvent() {
		// The exit request carries only the task ID; the result arrives through the exit
		// broadcast.
		ValuePacket value = new ValuePacket();
		value.setValue(taskDBEntity.getTaskID());
		byte[] data = value.encodeValue();
		if (data != null) {
			try {
				TcpSender.sendPacket(
						(TMCommonApplication) mParentActivity
								.getApplicationContext(), data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Copies the entity's times, note, title, all-day flag, repeat type and alarm point into an
	 * EventPacket, with linked ID 0 when no calendar is set. Any exception is printed and null is
	 * returned, so callers skip sending.
	 */
	private byte[] getUpdateData() {
		byte[] data = null;
		try {
			EventPacket event = new EventPacket();
			event.setOwnerId(taskDBEntity.getTaskID());
			event.setStartDate(taskDBEntity.getStartTime());
			event.setEndDate(taskDBEntity.getEndTime());
			event.setNote(taskDBEntity.getContent());
			event.setTitle(taskDBEntity.getTitle());
			event.setAllDay(taskDBEntity.isAllDay());
			event.setRepeatType((byte) taskDBEntity.getRepeatType());
			event.setPriority(taskDBEntity.getAlarmPoint());
			if (taskDBEntity.getCalendar() != null) {
				event.setLinkedId(taskDBEntity.getCalendar().getCalendarID());
			} else {
				event.setLinkedId(0L);
			}
			if (listActors != null) {
				ArrayList<Long> idList = new ArrayList<Long>();
				ArrayList<String> tagList = new ArrayList<String>();
				ArrayList<Long> memberList = new ArrayList<Long>();
				// The picker selection is compared with the actors stored now, and the differences
				// are split into ID, tag and member lists.
				CcListUtils.splitActorChanges(listActors, new TaskDBHandler(mParentActivity, userId).getActors(taskDBEntity.getTaskID()),
						idList, tagList, memberList);
				event.setIdList(idList);
				event.setTagList(tagList);
				event.setMemberList(memberList);
			}
			data = event.encodeEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
