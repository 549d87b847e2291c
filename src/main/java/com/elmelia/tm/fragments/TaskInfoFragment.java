/*
 * Shows one task's details and lets the viewer act on it: finish, send back, cancel, leave, edit
 * or copy it, or change its times, reminder, calendar and copy-to members. The task passed to a
 * constructor is reloaded from TaskDBHandler in initData, together with its actors and appendices.
 * The isOther flag, the actor type and the task state then decide which buttons stay visible.
 * onActivityCreated must run initViews before initData, because initData writes into the views
 * that initViews looks up. Actions go out as packets through TcpSender, with a toast when sending
 * fails, and a broadcast receiver for result and error actions is registered in onResume and
 * removed in onPause.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.activities.AddTaskActivity;
import com.elmelia.tm.activities.ContactToSelectActivity;
import com.elmelia.tm.adapters.TaskAppendixAdapter;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet.schedule.ValuePacket;
import com.elmelia.tm.tcp.packet3.IdPacket;
import com.elmelia.tm.tcp.packet3.ResultPacket;
import com.elmelia.tm.tcp.packet3.ScheduledTaskPacket;
import com.elmelia.tm.tcp.packet3.TimestampPacket;
import com.elmelia.tm.utils.CcListUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.CalendarDialog;
import com.elmelia.tm.view.dialog.RemindTimeDialog;
import com.elmelia.tm.view.dialog.RemindTimeDialog.OnEnterListener;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;
import com.elmelia.tm.view.dialog.TimeSelectorDialog.OnItemClickListener;
import com.elmelia.tm.view.dialog.TimeSelectorDialog.TimeType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskInfoFragment extends TMFragment implements View.OnClickListener {
	/**
	 * Request code for the edit screen launched from btn_edit; onActivityResult checks it to hide
	 * the finish and send-back buttons, while the copy-to picker uses 10003 instead.
	 */
	private static final int mRequestCode = 1000;
	/**
	 * Callback that receives a task; setOnDataChangerListener stores a single instance and
	 * replaces any earlier one.
	 */
	public interface OnDataChangerListener {
		public void doChanger(TaskDBEntity task);


	}

	private EditText mContentView;
	Button mExitButton;
	Button mCancelButton;
	Button mFinishButton;
	private Button mEditButton;
	TaskpPropertyButton mStarTimeButton;
	TaskpPropertyButton mEndTimeButton;
	private TaskpPropertyButton  mCCButton;
	private TaskpPropertyButton mRevButton;
	private TaskpPropertyButton mDeadTimeButton;
	private RelativeLayout mAlldyLayout;
	private boolean isSelf;

	Button mBackButton;
	

	private TextView mTitleView;
	private ImageView mLevelView;
	private TextView mNameView;
	private TextView mTimeView;
	private TextView mFinishedView;
	TaskpPropertyButton mRemindButton;
	CheckBox mAlldayBox;
	TaskpPropertyButton mCalendarButton;

	/**
	 * All actors stored for the task, filled by getTaskActor; null or empty hides the copy-to
	 * button in initData, before the cc count decides its visibility again.
	 */
	private List<TaskActor> mActors;
	/**
	 * Creator, taken from the actor of type 1 or 4; it supplies the name label when the task has
	 * no user.
	 */
	private TaskActor mCreatActor;
	/**
	 * Receiver, taken from the actor of type 2 or 4; getUpdateTaskProctol prefers its user ID over
	 * the task's receiver user.
	 */
	private TaskActor mRevActor;

	/**
	 * Task being shown; initData replaces it with the database copy when one exists, so later
	 * edits go to that object.
	 */
	TaskDBEntity taskDBEntity;
	/**
	 * True when viewing someone else's task; it selects the read-only layout in
	 * checkViewVisibility and the warn-point source in getTaskActor. The one-argument constructor
	 * leaves it false, so the own-task layout applies.
	 */
	private boolean isOther;
	private Button mCopyTask;

	private OnDataChangerListener onDataChangerListener;
	/**
	 * Copy-to members whose actor state is 1. The list is passed to the picker as preselection,
	 * replaced by the picker's result, and compared with the stored actors when the update packet
	 * is built. It starts empty so that clear() in getTaskActor can run.
	 */
	private ArrayList<GroupMember> mCCList = new ArrayList<GroupMember>();
	/**
	 * Reminder value taken from the matching actor; the reminder label is set only when it is
	 * above zero.
	 */
	private byte mWarnPoint;
	private TaskCalendar mCalendar;
	private List<TaskAppendix> mAppendixs=new ArrayList<TaskAppendix>();
	private TaskAppendixAdapter appendAdapter ;
	private GridView appendGridView;
	/**
	 * Counts every type-3 actor whatever its state, so it can exceed mCCList's size: three cc
	 * actors with states 1, 0 and 1 give 3 here but two list entries. It has the final say on the
	 * copy-to button's visibility in initData.
	 */
	private int ccActorNumber=0;
	public TaskInfoFragment(TaskDBEntity task) {
		taskDBEntity = task;
	}
	/**
	 * The int argument is not kept; only the task and the isOther flag are stored.
	 */
	public TaskInfoFragment(TaskDBEntity task, boolean ioTher, int type) {
		taskDBEntity = task;
		isOther = ioTher;
		}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public void setOnDataChangerListener(OnDataChangerListener listener) {
		onDataChangerListener = listener;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must precede initData. Any exception from either is printed and swallowed,
		// which leaves the screen partly filled.
		super.onActivityCreated(savedInstanceState);
		try {
			initViews(getView());
			initData();
		} catch (Exception e) {e.printStackTrace();}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_taskinfo, container, false);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		// Pairs with registerBR in onResume, so the receiver stays registered only while the
		// fragment is resumed; the appendix adapter is also stopped here.
		super.onPause();
		
		mParentActivity.unregisterReceiver(receiver);
		if (appendAdapter != null) {
			appendAdapter.stop();
		}
	}
	/**
	 * Looks up the widgets and attaches this fragment as their click listener; the all-day box
	 * also gets a check listener and a separate click listener, both built with this fragment.
	 */
	private void initViews(View v) {
		/*拿到视图*/
		KeyboardUtils.initKeyboard(mParentActivity);
	

		mFinishButton = (Button) v.findViewById(R.id.btn_set_finish);
		mFinishButton.setOnClickListener(this);
		mBackButton = (Button) v.findViewById(R.id.btn_set_back);
		mBackButton.setOnClickListener(this);
		mCancelButton = (Button) v.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(this);
		mEditButton = (Button) v.findViewById(R.id.btn_edit);
		mEditButton.setOnClickListener(this);
		mExitButton = (Button) v.findViewById(R.id.btn_exit);
		mExitButton.setOnClickListener(this);
		mCopyTask = (Button) v.findViewById(R.id.btn_copy_task);
		mCopyTask.setOnClickListener(this);
		mAlldyLayout = (RelativeLayout) v.findViewById(R.id.rl_allday_event);

		mTitleView = (TextView) v.findViewById(R.id.tv_task_title);		
		mLevelView = (ImageView) v.findViewById(R.id.img_level);		
		mNameView = (TextView) v.findViewById(R.id.tv_task_name);		
		mTimeView = (TextView) v.findViewById(R.id.tv_task_time);		
		mFinishedView = (TextView) v.findViewById(R.id.tv_finished);
		mContentView = (EditText) v.findViewById(R.id.edt_note);
		mAlldayBox = (CheckBox) v.findViewById(R.id.ckb_allday_event);
		mAlldayBox.setOnCheckedChangeListener(new AllDayCheckListener(this));
		mAlldayBox.setOnClickListener(new TaskSubmitClickListener(this));
		mDeadTimeButton = (TaskpPropertyButton) v.findViewById(R.id.btn_finishtime);
		mRevButton = (TaskpPropertyButton) v.findViewById(R.id.btn_revicer);
		mRemindButton = (TaskpPropertyButton) v.findViewById(R.id.btn_remind);
		mRemindButton.setOnClickListener(this);
		
		mStarTimeButton = (TaskpPropertyButton)v.findViewById(R.id.btn_starttime);
		mStarTimeButton.setOnClickListener(this);
		// Must stay after mRevButton is looked up above, because checkTaskType writes to its
		// title.
		checkTaskType();
		mEndTimeButton = (TaskpPropertyButton)v.findViewById(R.id.btn_endtime);
		mEndTimeButton.setOnClickListener(this);
		mCCButton = (TaskpPropertyButton)v.findViewById(R.id.btn_copyto);
		// Lets a long list of copy-to names wrap onto several lines.
		mCCButton.getWorkView().setSingleLine(false);
		TaskTextHelper.enableButton(mCCButton);
		mCCButton.setOnClickListener(this);
		mCalendarButton = (TaskpPropertyButton)v.findViewById(R.id.btn_calendar);
		mCalendarButton.setOnClickListener(this);
		appendGridView=(GridView)v.findViewById(R.id.gv_append);
		
	}
	/**
	 * For task type 2 the receiver row is retitled as the actor row; other types keep the title
	 * from the layout.
	 */
	private void checkTaskType() {
		if(taskDBEntity.getType()==2){
			mRevButton.getTitleView().setText(R.string.actor);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		registerBR();
		KeyboardUtils.hideKeyboard(mParentActivity, getView());
	}


	/**
	 * Built with this fragment and registered for the task result, network error and init actions
	 * listed in registerBR.
	 */
	private BroadcastReceiver receiver = new TaskInfoReceiver(this);

	private void registerBR() {
		// A new filter is built on each resume; the receiver has to be unregistered in onPause
		// before it is registered again.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.task.finish.result");
		filter.addAction("com.elmelia.tm.task.back.result");
		filter.addAction("com.elmelia.tm.task.cancel.result");
		filter.addAction("com.elmelia.tm.task.exit.result");
		filter.addAction("com.elmelia.tm.task.update.result");
		filter.addAction("com.elmelia.tm.net.error");
		filter.addAction("com.elmelia.tm.init.task");

		mParentActivity.registerReceiver(receiver, filter);
	}

	/**
	 * Loads actors and appendices using the passed-in task's ID, then swaps in the database copy
	 * and fills the labels. Visibility is set in several passes and later passes win. The copy-to
	 * button ends up shown exactly when ccActorNumber is positive. The deadline row is hidden at
	 * the end when there is no overdue time or the actor type is 4.
	 */
	final void  initData() {

		TaskDBHandler dbHandler = new TaskDBHandler(mParentActivity, userId);

		TaskDBEntity tempTask = dbHandler.getTask(taskDBEntity.getTaskID());
		// The calendar comes from the passed-in task and is copied onto the database copy when it
		// is not null, so it survives the swap.
		mCalendar = taskDBEntity.getCalendar();
		getTaskActor();
		getAppend();
		// A task missing from the database keeps the passed-in copy.
		if(tempTask!=null){
			if(mCalendar!=null){
				tempTask.setCalendar(mCalendar);
			}
			// The new start and end come from the passed-in task only when both are set; otherwise
			// its plain start and end are used, so a half-set pair is never carried over.
			if(taskDBEntity.getNewStartTime()!=null&&taskDBEntity.getNewEndTime()!=null){
				tempTask.setNewStartTime(taskDBEntity.getNewStartTime());
				tempTask.setNewEndTime(taskDBEntity.getNewEndTime());
			}else{
				tempTask.setNewStartTime(taskDBEntity.getStartTime());
				tempTask.setNewEndTime(taskDBEntity.getEndTime());
			}
			taskDBEntity = tempTask;
		}
		
		mTitleView.setText(taskDBEntity.getTitle());
		if (taskDBEntity.getUser() != null) {
			try {
				// The creator is shown as the "me" string when it is the current user, otherwise
				// by note name when that is non-empty, else by name; the receiver below follows
				// the same rule. A failure here leaves the name label unchanged.
				if (taskDBEntity.getUser().getUserID() == userId) {
					mNameView.setText(getActivity().getResources().getString(R.string.me));
				} else {
					if (taskDBEntity.getUser().getNoteName() != null && taskDBEntity.getUser().getNoteName().length() > 0) {
						mNameView.setText(taskDBEntity.getUser().getNoteName());
					} else {
						mNameView.setText(taskDBEntity.getUser().getName());
					}
				}
			} catch (Exception e) {
			}
		} else if (mCreatActor != null) {
			try {
				if (mCreatActor.getUser().getNoteName() != null && mCreatActor.getUser().getNoteName().length() > 0) {
					mNameView.setText(mCreatActor.getUser().getNoteName());
				} else {
					mNameView.setText(mCreatActor.getUser().getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The creation time is formatted to the minute and inserted into the localized template.
		String timeText = String.format(getActivity().getResources().getString(R.string.somebody_add_task), DateUtils.formatDateMinute(taskDBEntity.getCreatTime()));
		mTimeView.setText(timeText);

		// Any level above zero shows the level icon.
		if (taskDBEntity.getLevel() > 0) {
			mLevelView.setVisibility(View.VISIBLE);
		} else {
			mLevelView.setVisibility(View.GONE);
		}
		mContentView.setText(taskDBEntity.getContent());
		try {
			if (taskDBEntity.getRevuser() != null) {
				if (userId == taskDBEntity.getRevuser().getUserID()) {
					mRevButton.getWorkView().setText(R.string.me);
				} else {
					if (taskDBEntity.getRevuser().getNoteName() != null && taskDBEntity.getRevuser().getNoteName().length() > 0) {
						mRevButton.getWorkView().setText(taskDBEntity.getRevuser().getNoteName());
					} else {
						mRevButton.getWorkView().setText(taskDBEntity.getRevuser().getName());
					}
				}
			} else {
				if (mRevActor != null) {
					if (userId == mRevActor.getUser().getUserID()) {
						mRevButton.getWorkView().setText(R.string.me);
					} else {
						mRevButton.getWorkView().setText(mRevActor.getUser().getName());
						if (mRevActor.getUser().getNoteName() != null && mRevActor.getUser().getNoteName().length() > 0) {
							mRevButton.getWorkView().setText(mRevActor.getUser().getNoteName());
						} else {
							mRevButton.getWorkView().setText(mRevActor.getUser().getName());
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mCalendar!=null){
			mCalendarButton.getWorkView().setText(mCalendar.getName());
		}

		// Only type 1 tasks get their time labels filled; other types hide the deadline row.
		if (taskDBEntity.getType() == 1) {
			setTime();
		} else {
			mDeadTimeButton.setVisibility(View.GONE);

		}
		if (mWarnPoint > 0) 
			mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint,mParentActivity));
		
		// Copy-to names come from mCCList, which holds only members with actor state 1.
		if (mActors != null && mActors.size() > 0) {
			mCCButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(mCCList,userId));
		} else {
			mCCButton.setVisibility(View.GONE);
		} 

		// Setting the check state fires the check listener attached in initViews whenever the
		// state actually changes.
		mAlldayBox.setChecked(taskDBEntity.isAllDay());
		/* 将子视图显示或隐藏 */
		checkViewVisibility();
		// Overrides the earlier visibility choices for the copy-to button, including those made in
		// showIjoinTask.
		if(ccActorNumber<=0){
			mCCButton.setVisibility(View.GONE);
		}else{
			mCCButton.setVisibility(View.VISIBLE);
		}
		// Null or empty content hides the note field; otherwise the field is shown with the text.
		if(taskDBEntity.getContent()==null||taskDBEntity.getContent().length()<=0){
			mContentView.setVisibility(View.GONE);
		}else{
			mContentView.setText(taskDBEntity.getContent());
			mContentView.setVisibility(View.VISIBLE);
		}
		// Runs last, so it overrides the isOther branch, which makes the deadline row visible.
		if(taskDBEntity.getOverdueTime()==null||taskDBEntity.getActorType()==4){
			mDeadTimeButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the deadline, start and end labels. All-day tasks show dates only and others show date
	 * and minute. The start label is written only when a new start time exists, but it displays
	 * the stored start time.
	 */
	private void setTime() {
		
		if (taskDBEntity.getOverdueTime() != null)
			mDeadTimeButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getOverdueTime()));
		if (taskDBEntity.getNewStartTime() != null) {
			if (taskDBEntity.isAllDay()) {
				if (taskDBEntity.getStartTime() != null)
					mStarTimeButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getStartTime()));
			} else {
				mStarTimeButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getStartTime()));
			}
		}
		if (taskDBEntity.getEndTime() != null) {
			if (taskDBEntity.isAllDay())
				mEndTimeButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getEndTime()));
			else
				mEndTimeButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getEndTime()));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == mRequestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// When the edit changed the receiver, the finish and send-back actions are hidden.
				boolean isupdate = data.getBooleanExtra("isUpdateRevice", false);
				if (isupdate) {
					mFinishButton.setVisibility(View.GONE);
					mBackButton.setVisibility(View.GONE);

				}
			}
		}
		if (requestCode == 10003 && resultCode == -1) {
			if (data != null) {
				// The picker's list replaces mCCList outright. If the extra is absent, mCCList
				// becomes null, which skips the label refresh here and the member comparison in
				// getUpdateTaskProctol.
				mCCList = (ArrayList<GroupMember>) data.getSerializableExtra("member_list");
				if (mCCList != null)
					mCCButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(mCCList,userId));
				// The change is sent at once, with no separate save step.
				submitData();
			}
		}
	}

	/**
	 * Chooses the layout for the viewer's role. For another user's task, the editing controls,
	 * reminder, all-day row, calendar and time rows are hidden and the deadline row is shown. For
	 * the user's own task the choice passes to showIjoinTask by actor type.
	 */
	private void checkViewVisibility() {
		if (isOther) {
			TaskTextHelper.enableButton(mRevButton);
			mRemindButton.setVisibility(View.GONE);
			// The cast requires the layout params to be LinearLayout.LayoutParams; any other type
			// throws ClassCastException, which onActivityCreated catches, so initialization stops
			// there.
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) mRemindButton.getLayoutParams(); 
			params.topMargin=getActivity().getResources().getDimensionPixelSize(R.dimen.dp_1);
			mRemindButton.setLayoutParams(params);
			mAlldyLayout.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);

			mEditButton.setVisibility(View.GONE);
			mExitButton.setVisibility(View.GONE);
			mStarTimeButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mDeadTimeButton.setVisibility(View.VISIBLE);
		    params =(LinearLayout.LayoutParams) mCCButton.getLayoutParams(); 
			params.topMargin=getActivity().getResources().getDimensionPixelSize(R.dimen.dp_1);
			mCCButton.setLayoutParams(params);
			// State 2 shows the handled label, the same as the own-task case for state 2.
			if (taskDBEntity.getState() == 2) {
				mFinishedView.setVisibility(View.VISIBLE);
				mFinishedView.setText(R.string.hanled);
			} else {
				mFinishedView.setVisibility(View.GONE);
			}


			TaskTextHelper.enableButton(mDeadTimeButton);
		} else {// is self
			showIjoinTask(taskDBEntity.getActorType());
			TaskTextHelper.enableButton(mRevButton);
			TaskTextHelper.enableButton(mDeadTimeButton);
		}
		
		if (taskDBEntity.getContent() == null || taskDBEntity.getContent().length() <= 0) {
			mContentView.setVisibility(View.GONE);
		}

	}

	/**
	 * Switches on actor type 1 to 4 and then on task state 0 to 3; a type or state outside these
	 * ranges changes nothing except the finished label, which is hidden first. For the creator,
	 * states 0 and 3 turn the send-back button into an activate button with the active icon. State
	 * 2 restores its send-back text and return icon and shows the handled label.
	 */
	private void showIjoinTask(int type) {
		mFinishedView.setVisibility(View.GONE);
		switch (type) {
		case 1:// 我创建的
			mStarTimeButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mExitButton.setVisibility(View.GONE);
			mAlldyLayout.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
			
			switch (taskDBEntity.getState()) {
				case 0:
					mCancelButton.setVisibility(View.GONE);
					mBackButton.setText(R.string.active);
					Drawable dr = getResources().getDrawable(R.drawable.active);
					mBackButton.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
					mBackButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					mFinishButton.setVisibility(View.VISIBLE);
					mBackButton.setVisibility(View.VISIBLE);
					mBackButton.setText(R.string.set_back);
					Drawable setdr = getResources().getDrawable(R.drawable.g_footericon_return);
					mBackButton.setCompoundDrawablesWithIntrinsicBounds(null, setdr, null, null);
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					mFinishedView.setVisibility(View.VISIBLE);
					mFinishedView.setText(R.string.hanled);
					break;
				case 3:
					mBackButton.setVisibility(View.VISIBLE);
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					mAlldyLayout.setVisibility(View.GONE);
					mBackButton.setText(R.string.active);
					Drawable d = getResources().getDrawable(R.drawable.active);
					mBackButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
					break;
			}
			break;

		case 2:// 我执行
			
			
			if (taskDBEntity.getContent() == null || taskDBEntity.getContent().length() <= 0) {
				mContentView.setVisibility(View.GONE);
			}
			if (taskDBEntity.getOverdueTime() == null) {
				mDeadTimeButton.setVisibility(View.GONE);
			} else {
				// For the executor, an existing deadline is drawn in red.
				mDeadTimeButton.getWorkView().setTextColor(Color.RED);
			}
			if(ccActorNumber<=0){
				mCCButton.setVisibility(View.GONE);
			}

			mNameView.setTextColor(Color.RED);
			switch (taskDBEntity.getState()) {
				case 0:
					mCancelButton.setVisibility(View.GONE);
					mEditButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					mFinishButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					mExitButton.setVisibility(View.GONE);
					break;
				case 2:
					mEditButton.setVisibility(View.VISIBLE);

					break;
				case 3:
					mEditButton.setVisibility(View.VISIBLE);
					break;
			}
			break;
		case 3:// 我抄送的，他人执行的任务
			mNameView.setTextColor(Color.RED);
			mExitButton.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.GONE);
			mRemindButton.setVisibility(View.GONE);
			mStarTimeButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
			if(ccActorNumber<=0){
				mCCButton.setVisibility(View.GONE);
			}
			TaskTextHelper.enableButton(mCCButton);
			mAlldyLayout.setVisibility(View.GONE);

			try {
				mDeadTimeButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 4:// 我执行，我发布，我抄送

			if (taskDBEntity.getContent() == null || taskDBEntity.getContent().length() <= 0) {
				mContentView.setVisibility(View.GONE);
			}
			if (taskDBEntity.getOverdueTime() == null) {
				mDeadTimeButton.setVisibility(View.GONE);
			} else {
				mDeadTimeButton.getWorkView().setTextColor(R.color.red);
			}

			if(ccActorNumber>1){
				mCCButton.setVisibility(View.GONE);
				mCCButton.setEnabled(true);
			}
			mExitButton.setVisibility(View.GONE);
			switch (taskDBEntity.getState()) {
				case 0:
					mCancelButton.setVisibility(View.GONE);
					mEditButton.setVisibility(View.VISIBLE);
					mBackButton.setVisibility(View.VISIBLE);
					mBackButton.setText(R.string.active);
					break;
				case 1:
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					mFinishButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					mFinishButton.setVisibility(View.VISIBLE);
					mBackButton.setVisibility(View.VISIBLE);
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					mBackButton.setVisibility(View.VISIBLE);
					mCancelButton.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
					mBackButton.setText(R.string.active);
					break;
			}
			break;
		}

	}

	/**
	 * Reads the actors again from the database and sorts them by type: 1 is the creator, 2 the
	 * receiver, 4 both, and 3 a copy-to member. For another user's task the warn point comes from
	 * the creator. Any actor whose user is the current user overrides it, and the last such actor
	 * in list order wins.
	 */
	private void getTaskActor() {

		TaskDBHandler dbHandler = new TaskDBHandler(mParentActivity, userId);

		mActors = dbHandler.getActors(taskDBEntity.getTaskID());
		mCCList.clear();
		if (mActors != null) {
			for (TaskActor actor : mActors) {
				if(actor.getType()==1){
					mCreatActor=actor;	
					if (isOther) {
						mCreatActor = actor;
						mWarnPoint = actor.getWarnPoint();
					}
				}
				if(actor.getType()==4){
					mCreatActor=actor;
					mRevActor=actor;
					if (isOther) {
						mCreatActor = actor;
						mWarnPoint = actor.getWarnPoint();
					}
				}
				if(actor.getType()==2){
					mRevActor=actor;
				}
				// Runs for every actor type, after the creator rule above, so the current user's
				// own value takes priority.
				if (actor.getUser().getUserID() == userId) {
					mWarnPoint = actor.getWarnPoint();
				}
				switch (actor.getType()) {

				case 3:
					ccActorNumber+=1;
					GroupMember member = new GroupMember();
					member.setUser(actor.getUser());
					// Only members with state 1 join mCCList, although every type-3 actor is
					// counted.
					if (actor.getState() == 1)
						mCCList.add(member);
					break;
				}
			}
			
		}

	}
	/**
	 * Shows the appendix grid only when the task has appendices, and keeps the adapter so onPause
	 * can stop it. The list returned by getAppendices must not be null, since size() is called on
	 * it.
	 */
	private void getAppend(){
		mAppendixs=new TaskDBHandler(mParentActivity, userId).getAppendices(taskDBEntity.getTaskID());
		if(mAppendixs.size()>0){
			appendGridView.setVisibility(View.VISIBLE);
			getToken();
			appendAdapter = new TaskAppendixAdapter(mParentActivity, mAppendixs, true);
			appendGridView.setAdapter(appendAdapter);
			
		}else{
			appendGridView.setVisibility(View.GONE);
		}
		
	}

	CalendarDialog  calendardialog =null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_starttime:
			String start =getActivity().getResources().getString(R.string.start_time);
			// The all-day box decides the picker: date only when checked, date and minute
			// otherwise; an existing start time is preselected.
			if (mAlldayBox.isChecked()) {
				if (taskDBEntity.getStartTime() != null)
					timeDialog = new TimeSelectorDialog(mParentActivity, start, TimeType.YMD,taskDBEntity.getStartTime());
				else
					timeDialog = new TimeSelectorDialog(mParentActivity, start,TimeType.YMD);
			} else {
				if (taskDBEntity.getStartTime() != null)
					timeDialog = new TimeSelectorDialog(mParentActivity, start,TimeType.YMDHM,taskDBEntity.getStartTime());
				else
					timeDialog = new TimeSelectorDialog(mParentActivity, start,TimeType.YMDHM);
			}
			timeDialog.setOnItemClickListener(onItemClickListener);
			timeDialog.showDialog(v);

			break;
		case R.id.btn_endtime:
			String end =getActivity().getResources().getString(R.string.end_time);
			if (mAlldayBox.isChecked()) {
				if (taskDBEntity.getEndTime() != null)
					timeDialog = new TimeSelectorDialog(mParentActivity,end, TimeType.YMD,taskDBEntity.getEndTime());
				else if (taskDBEntity.getEndTime() != null) {
					timeDialog = new TimeSelectorDialog(mParentActivity,end, TimeType.YMD, taskDBEntity.getStartTime(),30);
				} else
					timeDialog = new TimeSelectorDialog(mParentActivity,end,TimeType.YMD);
			} else {
				// Without an end time, the picker is seeded from the start time with an extra
				// argument of 30; with neither time set, it opens empty.
				if (taskDBEntity.getEndTime() != null)
					timeDialog = new TimeSelectorDialog(mParentActivity,end, TimeType.YMDHM, taskDBEntity.getEndTime());
				else if(taskDBEntity.getStartTime()!=null){
					timeDialog = new TimeSelectorDialog(mParentActivity,end, TimeType.YMDHM, taskDBEntity.getStartTime(),30);
				} else
					timeDialog = new TimeSelectorDialog(mParentActivity,end, TimeType.YMDHM);
			}

			timeDialog.setOnItemClickListener(onItemClickListener);
			timeDialog.showDialog(v);
			break;

		case R.id.btn_remind:

			// Preselects the task's current alarm point; the choice comes back through
			// onEnterListener.
			remindTimeDialog = new RemindTimeDialog(mParentActivity,taskDBEntity.getAlarmPoint());
			remindTimeDialog.setOnEnterListener(onEnterListener);
			remindTimeDialog.show();
			break;
		case R.id.btn_calendar:
			// Actor type 2 passes 0 as the last dialog argument; every other type passes 1.
			if(taskDBEntity.getActorType()==2){
				calendardialog = new CalendarDialog(mParentActivity,taskDBEntity.getCalendar(),userId,0);
			}else{
				calendardialog = new CalendarDialog(mParentActivity,taskDBEntity.getCalendar(),userId,1);
			}
			calendardialog.setOnSelectedFinishListener(onSelectedFinishListener);
			calendardialog.show();
			break;
		case R.id.btn_copyto:// 复制到
			Intent in = new Intent(mParentActivity,ContactToSelectActivity.class);
			in.putExtra("title", getActivity().getResources().getString(R.string.add_copyto));
			in.putExtra("is_single_choice", false);
			// The current members are sent so the picker can show them as selected; the result
			// arrives under request code 10003.
			in.putExtra("selected_list", mCCList);
			startActivityForResult(in, 10003);
			break;
		case R.id.btn_cancel:
			// Disabled to block repeated taps; cancelTask re-enables it only when sending fails.
			v.setEnabled(false);
			cancelTask();
			if (mFinishButton.isShown()) {
				mFinishButton.setVisibility(View.GONE);
			}

			break;

		case R.id.btn_exit:// 退出
			existTask();
			break;
		case R.id.btn_edit:

			Intent intent = new Intent(mParentActivity, AddTaskActivity.class);
			// Opertype 1 opens the task for editing and waits for a result; opertype 2 below opens
			// a copy without waiting for one.
			intent.putExtra("opertype", 1);
			intent.putExtra("task", taskDBEntity);
			intent.putExtra("isother", isOther);
			startActivityForResult(intent, mRequestCode);

			break;

		case R.id.btn_set_finish:// 任务完结
			finishTask();
			break;

		case R.id.btn_set_back:// 任务回退
			// Same guard as cancel; sendBackTask re-enables the button when sending fails.
			v.setEnabled(false);
			sendBackTask();
			break;
		case R.id.btn_copy_task:
			intent = new Intent(mParentActivity, AddTaskActivity.class);
			intent.putExtra("opertype", 2);
			intent.putExtra("task", taskDBEntity);
			intent.putExtra("isother", isOther);
			startActivity(intent);
		
		}

	}

	private OnItemClickListener onItemClickListener = new TaskTimeSelectListener(this);

	TimeSelectorDialog timeDialog;
	RemindTimeDialog remindTimeDialog;

	private OnEnterListener onEnterListener = new RemindTimeListener(this);
	
	private CalendarDialog.OnSelectedFinishListener onSelectedFinishListener= new CalendarSelectListener(this);
	
	/**
	 * Sets both the new and the stored start, then derives the end as the start plus 30 minutes.
	 * When the start is 23:30 or later, the end is clamped to 23:59 of the same day: 14:10 gives
	 * 14:40, but 23:45 gives 23:59 instead of 00:15 the next day. Both labels are then rewritten
	 * in the format that the all-day box selects.
	 */
	final void setStart(Date startime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startime);
		taskDBEntity.setNewStartTime(startime);
		taskDBEntity.setStartTime(startime);
		if (calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar.get(Calendar.MINUTE) >= 30) {
			calendar.set(Calendar.MINUTE, 59);
			taskDBEntity.setEndTime(calendar.getTime());
		} else {
			taskDBEntity.setEndTime(new Date(startime.getTime() + 30 * 60 * 1000));
		}

		if (mAlldayBox.isChecked()) {
			mStarTimeButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getStartTime()));
			mEndTimeButton.getWorkView().setText(DateUtils.formatDate(taskDBEntity.getEndTime()));

		} else {
			mStarTimeButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getStartTime()));
			mEndTimeButton.getWorkView().setText(DateUtils.formatDateMinute(taskDBEntity.getEndTime()));
		}
		
	}
	/**
	 * Stores the end time only; no label is refreshed here.
	 */
	final void setEndTime(Date endtime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endtime);
		taskDBEntity.setEndTime(endtime);

	}

	/**
	 * Sends an IdPacket carrying the task ID as its session ID. A false return from sendPacket
	 * shows the not-connected toast, and exceptions are printed.
	 */
	private void finishTask() {
		IdPacket packet = new IdPacket();
		packet.setSessionId(taskDBEntity.getTaskID());
		byte[] data = packet.toBytes();

		try {
			if (!TcpSender.sendPacket((TMCommonApplication) mParentActivity.getApplicationContext(), data)) {
				ToastUtils.showToast(mParentActivity, R.string.net_error_unconnect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendBackTask() {
		ResultPacket op = new ResultPacket();
		op.setSessionId(taskDBEntity.getTaskID());
		// The finish button is hidden before sending and stays hidden even if the send fails; only
		// the send-back button is re-enabled then, and exceptions are swallowed silently.
		mFinishButton.setVisibility(View.GONE);

		boolean result;
		try {
			result = TcpSender.sendPacket((TMCommonApplication) mParentActivity.getApplicationContext(), op.toBytes());
			if (!result) {
				mBackButton.setEnabled(true);
				ToastUtils.showToast(mParentActivity, R.string.net_error_unconnect);
			}
		} catch (Exception e) {
		}

	}

	private void existTask() {

		// Builds the packet with a fixed two-byte header and the task ID as its value, then sends
		// it in encoded form.
		ValuePacket packet = new ValuePacket(new byte[] { (byte) 3, (byte) 0x8 });
		packet.setValue(taskDBEntity.getTaskID());

		try {
			if (!TcpSender.sendPacket((TMCommonApplication) mParentActivity.getApplicationContext(), packet.encodeValue())) {
				ToastUtils.showToast(mParentActivity, R.string.net_error_unconnect);
			}
		} catch (Exception e) {
		}

	}

	private void cancelTask() {
		TimestampPacket packet = new TimestampPacket();
		// The task ID goes into the packet's updated-time field. When the task has a calendar, the
		// calendar ID goes into its created-time field; otherwise that field is left unset.
		packet.setUpdatedTime(taskDBEntity.getTaskID());
		if (taskDBEntity.getCalendar() != null) {
			packet.setCreatedTime(taskDBEntity.getCalendar().getCalendarID());
		}
		try {
			if (!TcpSender.sendPacket((TMCommonApplication) mParentActivity.getApplicationContext(), packet.toBytes())) {
				mCancelButton.setEnabled(true);
				ToastUtils.showToast(mParentActivity, R.string.net_error_unconnect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
 
	/**
	 * Checks the times before sending the update. Exactly one of start or end set shows the
	 * need-both toast. Both set, with DateUtils.isValidRange returning true, shows the
	 * end-after-start toast. Otherwise, including when neither time is set, the packet from
	 * getUpdateTaskProctol is sent.
	 */
	final void submitData() {
		if((taskDBEntity.getStartTime()!=null&&taskDBEntity.getEndTime()==null)||(taskDBEntity.getStartTime()==null&&taskDBEntity.getEndTime()!=null))
		{
			ToastUtils.showToast(this.getActivity(), R.string.time_need_start_end);
		}else if((taskDBEntity.getStartTime()!=null&&taskDBEntity.getEndTime()!=null)&&DateUtils.isValidRange(taskDBEntity.getEndTime(),taskDBEntity.getStartTime(),taskDBEntity.isAllDay())){
			ToastUtils.showToast(this.getActivity(), R.string.endtime_later_starttime);

		}else{
			byte[] data = this.getUpdateTaskProctol();
			if (!TcpSender.sendPacket((TMCommonApplication) mParentActivity
					.getApplicationContext(), data)) {
				ToastUtils.showToast(mParentActivity,
						R.string.net_error_unconnect);
			}
				}
	}

	private byte[] getUpdateTaskProctol() {
		ScheduledTaskPacket packet = new ScheduledTaskPacket(taskDBEntity
				.getTaskID(), (byte) 1);
		// The receiver actor's user ID is preferred; otherwise the task's receiver user supplies
		// it.
		if (mRevActor != null && mRevActor.getUser() != null) {
			packet.setSeq(mRevActor.getUser().getUserID());
		} else {
			packet.setSeq(taskDBEntity.getRevuser().getUserID());
		}
		// All-day tasks are sent as 1 and timed tasks as 0.
		packet.setKind(taskDBEntity.isAllDay() ? (byte) 1 : (byte) 0);
		packet.setCategory(taskDBEntity.getAlarmPoint());

		packet.setStartTime(taskDBEntity.getStartTime());
		packet.setEndTime(taskDBEntity.getEndTime());
		// The overdue time travels in the create-time field and the calendar ID in the timestamp
		// field, with 0 when there is no calendar.
		packet.setCreateTime(taskDBEntity.getOverdueTime());
		if(taskDBEntity.getCalendar()==null){
			packet.setTimestamp(0L);
		}else{
			packet.setTimestamp(taskDBEntity.getCalendar().getCalendarID());
		}
		// The level is narrowed to a byte, so only its low eight bits are sent: 300 would arrive
		// as 44.
		packet.setPriority((byte) taskDBEntity.getLevel());
		packet.setTitle(taskDBEntity.getTitle());
		packet.setSummary(taskDBEntity.getContent());

		if (mCCList != null) {

			ArrayList<Long> ids = new ArrayList<Long>();
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Long> timestamps = new ArrayList<Long>();
			// The selected members are compared with the stored actors from getActorsByType, and
			// diffMembers fills the three empty lists, which are then attached to the packet.
			CcListUtils.diffMembers(mCCList, new TaskDBHandler(application,userId).getActorsByType(taskDBEntity.getTaskID()), ids, names, timestamps);

			packet.setIds(ids);
			packet.setNames(names);
			packet.setExtras(timestamps);
		}

		return packet.toBytes();
	}


}
