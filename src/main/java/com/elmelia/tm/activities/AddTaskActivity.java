/*
 * Provides the screen for creating, copying or editing a task, then sends it to the server as a
 * binary packet over TCP. The start mode comes from the "opertype" extra: 0 starts a new task, 2
 * copies an existing one and any other value edits one. The init methods fill the shared fields
 * (receiver, copy-to list, times, reminder, calendar, attachments) and the views from the intent
 * and the local database. Picker dialogs and picker activities update those same fields through
 * listeners and onActivityResult. submitDataBytes checks the fields, builds a packet from them and
 * sends it; after that, attachment upload and finishing go through uploadTaskAppend and the
 * handler.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.TaskAppendixAdapter;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet3.ScheduledTaskPacket;
import com.elmelia.tm.tcp.packet3.TaskPacket;
import com.elmelia.tm.utils.BitmapHelper;
import com.elmelia.tm.utils.CcListUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.utils.TaskTextHelper;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.AddAppendDailog;
import com.elmelia.tm.view.dialog.CalendarDialog;
import com.elmelia.tm.view.dialog.RemindTimeDialog;
import com.elmelia.tm.view.dialog.TMProgressDialog;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements the adapter's DeleteListener so the attachment grid can route delete taps to
 * doDelete, which picks between a server delete and a local removal.
 */
public class AddTaskActivity extends TMActivity implements TaskAppendixAdapter.DeleteListener {

	private EditText mTaskTitleEdt;
	private TextView mTitleTxt;
	private TaskpPropertyButton mReviceButton, mCopytoButton;
	TaskpPropertyButton mStartButton, mEndButton, mFinishButton, mRemindButton, mCalendarButton;
	private RelativeLayout mAlldayLayout;
	private EditText mNoteEdt;
	private CheckBox mLevelBox;
	CheckBox mAllDayBox;
	/**
	 * mOperType selects the mode: 0 adds, 2 copies, and any other value updates. Both submit and
	 * delete branch on it.
	 */
	private int mOperType, mRequestCode = 0;
	/**
	 * A null start or end means no time range, but submit only accepts both null or both set. The
	 * deadline may be null on its own.
	 */
	Date mStartTime, mEndTime, mDeadTime;
	/**
	 * Holds the random file name made by getImageFromCamera. The camera result handler rebuilds
	 * the photo path from it, so it must be set before request 17 returns.
	 */
	private String cameraPhoteName;
	private TaskDBEntity mEntity;
	/**
	 * New attachments are appended here by the gallery and camera handlers, and stored ones by
	 * getAppend. An entry with id 0 is what uploadTaskAppend uploads.
	 */
	ArrayList<TaskAppendix> appendList = new ArrayList<TaskAppendix>();
	GridView appendGridView;
	private GroupMember gMember;
	private Friend cratorMember;
	TaskAppendixAdapter appendAdapter;
	TMProgressDialog progressDialog, uploadProDialog;
	/**
	 * Upper bound on attachments, checked before the add-attachment dialog opens and shown in the
	 * over-limit toast.
	 */
	private final int maxAppend = 5;
	/**
	 * isSingleChoice records which picker was last opened. Both pickers use request code 10003,
	 * and onActivityResult tells their results apart by this flag.
	 */
	private boolean isSingleChoice, isSelf;

	/**
	 * Default reminder value for new tasks. Update and copy modes overwrite it from the stored
	 * task, and it is sent as the packet category.
	 */
	byte mWarnPoint = 2;
	TaskCalendar mCalendar;

	private Friend mRevUser;
	/**
	 * mCCList holds the copy-to members and is also passed to the picker as the preselected list.
	 * revUserList is cleared before each receiver pick.
	 */
	private ArrayList<GroupMember> mCCList = new ArrayList<GroupMember>(), revUserList = new ArrayList<GroupMember>();

	private int rightCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window background drawable so the layout's own background is the only one
		// drawn.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_add_task);
		initViews();
		// Registers this screen with the application object, which keeps its own list of
		// activities.
		application.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and unregistered in onPause, so task result
		// broadcasts are only handled while this screen is in the foreground.
		registerBr();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStop() {
		// Stops the attachment adapter and closes the progress dialog when the screen is hidden.
		// Any exception is swallowed so onStop still reaches super.
		try {
			if (appendAdapter != null) {
				appendAdapter.stop();
			}
			if (progressDialog != null) {
				progressDialog.closeDialog();
			}
		} catch (Exception e) {

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// onPause has normally already unregistered the receiver, and unregistering it again
		// throws IllegalArgumentException. The empty catch absorbs that.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}

	/**
	 * Each listener and the handler are built with this activity, so the dialogs' callbacks and
	 * the upload results can write back into its fields and views.
	 */
	private CalendarDialog.OnSelectedFinishListener onSelectedFinishListener = new AddTaskCalendarSelectListener(this);

	private RemindTimeDialog.OnEnterListener onEnterListener = new RemindTimeSelectListener(this);

	private TimeSelectorDialog.OnItemClickListener onItemClickListener = new TimeSelectListener(this);

	private CompoundButton.OnCheckedChangeListener onAlldayCheckLisener = new AllDayCheckedListener(this);

	private BroadcastReceiver receiver = new TaskResultReceiver(this);

	private Handler handler = new AddTaskHandler(this);

	/**
	 * Listens for the add, finish, cancel, exit, update and back result actions. Changing an
	 * action string here breaks delivery unless the sender changes with it.
	 */
	private void registerBr() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.task.add.result");
		filter.addAction("com.elmelia.tm.task.finish.data");
		filter.addAction("com.elmelia.tm.task.finish.result");
		filter.addAction("com.elmelia.tm.task.cancel.result");
		filter.addAction("com.elmelia.tm.task.exit.result");
		filter.addAction("com.elmelia.tm.task.update.result");
		filter.addAction("com.elmelia.tm.task.back.result");
		registerReceiver(receiver, filter);
	}

	public void onClick(View v) {
		// The soft keyboard is hidden before any action so dialogs and picker screens are not
		// covered by it.
		KeyboardUtils.hideSoftInput(getApplication(), mTaskTitleEdt);
		KeyboardUtils.hideSoftInput(getApplication(), mNoteEdt);
		switch (v.getId()) {
		case R.id.btn_starttime:
			// 开始时间 选择
			String title = getResources().getString(R.string.start_time);
			// With all-day checked the picker offers only year-month-day; otherwise it adds hour
			// and minute. An existing start value is passed in as the initial selection.
			if (mAllDayBox.isChecked()) {
				TimeSelectorDialog dateDialog;
				if (mStartTime != null) {
					dateDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD, mStartTime);
				} else {
					dateDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMD);
				}
				dateDialog.setOnItemClickListener(onItemClickListener);
				dateDialog.showDialog(v);

			} else {
				TimeSelectorDialog dateTimeDialog;
				if (mStartTime != null) {
					dateTimeDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM, mStartTime);
				} else {
					dateTimeDialog = new TimeSelectorDialog(this, title, TimeSelectorDialog.TimeType.YMDHM);
				}
				dateTimeDialog.setOnItemClickListener(onItemClickListener);
				dateTimeDialog.showDialog(v);
			}
			break;
		case R.id.btn_endtime:
			// 结束时间 选择

			String endTitle = getResources().getString(R.string.end_time);
			if (mAllDayBox.isChecked()) {
				TimeSelectorDialog dateDialog;
				// The end picker starts from the current end if there is one. Otherwise it uses
				// the start time together with 30, and with neither it uses the dialog's default.
				if (mEndTime != null) {
					dateDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMD, mEndTime);
				} else if (mStartTime != null) {
					dateDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMD, mStartTime, 30);
				} else {
					dateDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMD);
				}
				dateDialog.setOnItemClickListener(onItemClickListener);
				dateDialog.showDialog(v);

			} else {

				TimeSelectorDialog dateTimeDialog;
				if (mEndTime != null) {
					dateTimeDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMDHM, mEndTime);
				} else if (mStartTime != null) {
					dateTimeDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMDHM, mStartTime, 30);
				} else {
					dateTimeDialog = new TimeSelectorDialog(this, endTitle, TimeSelectorDialog.TimeType.YMDHM);
				}
				dateTimeDialog.setOnItemClickListener(onItemClickListener);
				dateTimeDialog.showDialog(v);
			}

			break;
		case R.id.btn_remind:
			// 提醒时间 选择
			RemindTimeDialog remindTimeDialog = new RemindTimeDialog(this, mWarnPoint);
			remindTimeDialog.setOnEnterListener(onEnterListener);
			remindTimeDialog.show();

			break;
		case R.id.btn_calendar:
			// 日历选择
			CalendarDialog calendarDialog = new CalendarDialog(this, mCalendar, userId, 0);
			calendarDialog.setOnSelectedFinishListener(onSelectedFinishListener);
			calendarDialog.show();
			break;
		case R.id.btn_append:
			// Checks the limit before the dialog opens. With 5 attachments already listed, the
			// user sees the over-limit toast instead of the dialog.
			if (appendList.size() < maxAppend) {
				showAppendDialog();
			} else {
				String numinfo = String.format(getResources().getString(R.string.append_over_max), maxAppend);
				Toast.makeText(getApplication(), numinfo, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_revicer:
			// 收件人选择
			Intent reciverItent = new Intent(this, ContactToSelectActivity.class);
			reciverItent.putExtra("title", getResources().getString(R.string.add_reciver));
			// Clearing revUserList means the receiver picker always opens with nothing
			// preselected. Its single result replaces mRevUser in onActivityResult.
			isSingleChoice = true;
			if (revUserList != null) {
				revUserList.clear();
			} else {
				revUserList = new ArrayList<GroupMember>();
			}
			reciverItent.putExtra("is_single_choice", isSingleChoice);
			reciverItent.putExtra("selected_list", revUserList);
			startActivityForResult(reciverItent, 10003);
			break;
		case R.id.btn_finishtime:
			String deatimeTitle = getResources().getString(R.string.finish_time);
			if (mAllDayBox.isChecked()) {
				TimeSelectorDialog dateDialog1;
				if (mDeadTime != null) {
					dateDialog1 = new TimeSelectorDialog(this, deatimeTitle, TimeSelectorDialog.TimeType.YMD, mDeadTime);
				} else {
					dateDialog1 = new TimeSelectorDialog(this, deatimeTitle, TimeSelectorDialog.TimeType.YMD);
				}
				dateDialog1.setOnItemClickListener(onItemClickListener);
				dateDialog1.showDialog(v);

			} else {

				TimeSelectorDialog dateTimeDialog;
				if (mDeadTime != null) {
					dateTimeDialog = new TimeSelectorDialog(this, deatimeTitle, TimeSelectorDialog.TimeType.YMD, mDeadTime);
				} else {
					dateTimeDialog = new TimeSelectorDialog(this, deatimeTitle, TimeSelectorDialog.TimeType.YMD);
				}
				dateTimeDialog.setOnItemClickListener(onItemClickListener);
				dateTimeDialog.showDialog(v);
			}
			break;
		case R.id.btn_copyto:
			// 抄送给
			Intent intent = new Intent(this, ContactToSelectActivity.class);
			intent.putExtra("title", getResources().getString(R.string.add_copyto));
			// The copy-to picker allows several choices, preselects the current mCCList and
			// excludes the user themself. The current receiver is passed as unavailable so it
			// cannot also be chosen as a copy-to member.
			isSingleChoice = false;
			intent.putExtra("is_single_choice", isSingleChoice);
			intent.putExtra("selected_list", mCCList);
			intent.putExtra("is_canto_self", false);
			if (mRevUser != null) {
				GroupMember member = new GroupMember();
				member.setUser(mRevUser);
				List<GroupMember> unavList = new ArrayList<GroupMember>();
				unavList.add(member);
				intent.putExtra("unavailable_list", (Serializable) unavList);
			}
			startActivityForResult(intent, 10003);
			break;
		case R.id.btn_more:
			// Shows the receiver button and the note field and hides the "more" button. The
			// sub-more case also reveals the copy-to button.
			v.setVisibility(View.GONE);
			mReviceButton.setVisibility(View.VISIBLE);
			mNoteEdt.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_sub_more:
			findViewById(R.id.btn_more).setVisibility(View.GONE);
			mReviceButton.setVisibility(View.VISIBLE);
			mCopytoButton.setVisibility(View.VISIBLE);
			mNoteEdt.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// Submit only validates and sends here; the screen stays open until a result comes
			// back.
			submitDataBytes();
			break;
		}

	}

	/**
	 * Sets the start and derives a default end 30 minutes later, but clamps to 23:59 on the same
	 * day so the end never rolls into tomorrow. For example, 14:10 gives 14:40, while 23:45 gives
	 * 23:59 because 23:45 plus 30 minutes would cross midnight.
	 */
	final void setStartTime(Date date) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		mStartTime = date;

		if (ca.get(Calendar.HOUR_OF_DAY) == 23 && ca.get(Calendar.MINUTE) >= 30) {
			ca.set(Calendar.MINUTE, 59);
			mEndTime = ca.getTime();
		} else {

			mEndTime = new Date(date.getTime() + 30 * 60 * 1000);
		}
		// Both buttons are refreshed in the current format, date only for all-day and date-time
		// otherwise, because the end was just replaced.
		if (mAllDayBox.isChecked()) {
			mStartButton.getWorkView().setText(DateUtils.formatDate(mStartTime));
			mEndButton.getWorkView().setText(DateUtils.formatDate(mEndTime));
		} else {
			mStartButton.getWorkView().setText(DateUtils.formatDateTime(mStartTime));
			mEndButton.getWorkView().setText(DateUtils.formatDateTime(mEndTime));
		}
	}

	/**
	 * Stores the chosen end as given. It does no check against the start; submitDataBytes compares
	 * the two later.
	 */
	final void setEndTime(Date date) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		mEndTime = date;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 17 is the camera capture started by getImageFromCamera, and the gallery
		// code comes from AppConfig. Both add an attachment entry and then refresh the grid.
		if (requestCode == AppConfig.PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
			getPictureFromSDCard(data);
			setAppendVisible();

		} else if (requestCode == 17 && resultCode == RESULT_OK) {

			getPictureFromCamear();
			setAppendVisible();
		}else if(requestCode == 10003 && resultCode == RESULT_OK){
			if (null != data) {
				@SuppressWarnings("unchecked")
				ArrayList<GroupMember> list = (ArrayList<GroupMember>) data.getSerializableExtra("member_list");
				if (null != list) {
					// The receiver picker returns a one-element list. The label becomes "me" when
					// the chosen user matches the login user by id or by phone; otherwise it is
					// the note name if non-empty, else the name.
					if (isSingleChoice) {
						gMember = list.get(0);
						if (gMember != null) {
							mRevUser = gMember.getUser();
							if (mRevUser.getUserID() != userId && !mRevUser.getTel().equals(getLoginUser().getTel())) {
								mReviceButton.getWorkView().setText(
										mRevUser.getNoteName().length() > 0 ? mRevUser.getNoteName() : mRevUser.getName());
							} else {
								mReviceButton.getWorkView().setText(getResources().getString(R.string.me));
							}
						}
						if (mRevUser != null) {

							checkShow();
							// isUpdateRevice is set once the receiver's phone differs from the one
							// recorded at load time, and it is returned to the caller when the
							// screen finishes. In add mode initReviceTel is empty, so any receiver
							// with a non-empty phone sets it.
							if (!mRevUser.getTel().equals(initReviceTel)) {
								isUpdateRevice = true;
							}
						}

					} else {
						// For the multi-choice copy-to picker, the returned list fully replaces
						// the previous copy-to members rather than adding to them.
						mCCList = list;
						if (mCCList != null) {
						
							mCopytoButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(mCCList,userId));
						}
					}
				}
			}
		}

	}

	/**
	 * Resolves the gallery Uri to a file path through the MediaStore DATA column, compresses the
	 * image, and stores the compressed path as a type 2 attachment. Any failure along the way,
	 * such as a null cursor or a missing column, ends in the "no picture" toast.
	 */
	private void getPictureFromSDCard(Intent data) {
		Cursor cursor = null;
		try {
			Uri originalUri = data.getData(); // 获得图片的uri
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(originalUri, proj, null, null, null);
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(proj[0]);
			String path = cursor.getString(column_index); 
			String newpath = BitmapHelper.compressImage(this, path);
			TaskAppendix appednd = new TaskAppendix();
			appednd.setFileName(newpath);
			appednd.setType(2);
			appendList.add(appednd);
			setAppendVisible();
			cursor.close();
		} catch (Exception e) {
			ToastUtils.showToast(getApplication(), R.string.get_null_picture);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	@SuppressLint("NewApi")
	private void getPictureFromCamear() {
		// Rebuilds the path the camera wrote to from the image directory and cameraPhoteName. This
		// depends on getImageFromCamera having run first in the same activity instance.
		String path = StorageUtils.getImageDir(this) + File.separator + cameraPhoteName;
		String newpath = BitmapHelper.compressCameraImage(this, path);
		TaskAppendix appednd = new TaskAppendix();
		appednd.setFileName(newpath);
		appednd.setType(2);
		appendList.add(appednd);
		setAppendVisible();
	}

	private void initViews() {
		// The login user becomes both the creator and the default receiver member. In update mode
		// getTaskActor may later replace the creator.
		cratorMember = getLoginUser();
		gMember = new GroupMember();
		gMember.setUser(cratorMember);
		mTaskTitleEdt = (EditText) findViewById(R.id.edt_task_title);
		mTitleTxt = (TextView) findViewById(R.id.txt_title);
		mReviceButton = (TaskpPropertyButton) findViewById(R.id.btn_revicer);
		mStartButton = (TaskpPropertyButton) findViewById(R.id.btn_starttime);
		mEndButton = (TaskpPropertyButton) findViewById(R.id.btn_endtime);
		mFinishButton = (TaskpPropertyButton) findViewById(R.id.btn_finishtime);
		mRemindButton = (TaskpPropertyButton) findViewById(R.id.btn_remind);
		mCopytoButton = (TaskpPropertyButton) findViewById(R.id.btn_copyto);
		mCalendarButton = (TaskpPropertyButton) findViewById(R.id.btn_calendar);
		mAlldayLayout = (RelativeLayout) findViewById(R.id.rl_allday_event);
		mNoteEdt = (EditText) findViewById(R.id.edt_note);
		mLevelBox = (CheckBox) findViewById(R.id.ckb_task_level);
		mAllDayBox = (CheckBox) findViewById(R.id.ckb_allday_event);
		mAllDayBox.setOnCheckedChangeListener(onAlldayCheckLisener);
		appendGridView = (GridView) findViewById(R.id.gv_append);
		// All views must be looked up before this block, because every init method below writes
		// into them. Each extra read has its own catch so one bad extra does not stop the rest of
		// the setup.
		try {
			Intent intent = getIntent();
			try {
				mOperType = intent.getIntExtra("opertype", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				isOther=intent.getBooleanExtra("isother", false);
				// When opened for another user's task, the calendar button is disabled.
				mCalendarButton.setEnabled(!isOther);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each mode fills the fields and then calls checkShow, which shows either the time
			// controls or the deadline control depending on whether the receiver is the current
			// user.
			if (mOperType == 0) {
				initAddTaskData(intent);
				mTitleTxt.setText(getResources().getString(R.string.add_task));
				checkShow();
			} else if (mOperType == 2) {
				initCopyTask(intent);
				mTitleTxt.setText(getResources().getString(R.string.add_task));
				checkShow();
			} else {
				initUpdateData(intent);
				mTitleTxt.setText(getResources().getString(R.string.update_task));
				checkShow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		KeyboardUtils.hideSoftInputWindow(this);
	}

	final void changeTime(Date date) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		if (mAllDayBox.isChecked()) {
			ca.set(Calendar.HOUR_OF_DAY, 0);
			ca.set(Calendar.MINUTE, 0);
			ca.set(Calendar.SECOND, 0);
			ca.getTime();
		}

	}

	final void changeTime2(Date date) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		if (mAllDayBox.isChecked()) {
			ca.set(Calendar.HOUR_OF_DAY, 0);
			ca.set(Calendar.MINUTE, 30);
			ca.set(Calendar.SECOND, 0);
			ca.getTime();
		}

	}

	@SuppressLint("NewApi")
	private void initAddTaskData(Intent intent) {
		// Shared text is split between title and note by length. Up to 50 characters go to the
		// title only. From 51 to 199 characters, the title gets the first 50 and the note gets all
		// of it; for 120 characters, the title gets characters 0–49 and the note all 120. From 200
		// characters on, the note gets the first 200 and the title the first 50.
		Bundle b = intent.getExtras();
		String content = intent.getStringExtra("task_content");
		if (content != null && !"".equals(content)) {
			int len = content.length();
			if (len <= 50) {
				mTaskTitleEdt.setText(content);
			} else if (len > 50 && len < 200) {
				mTaskTitleEdt.setText(content.substring(0, 50));
				mNoteEdt.setText(content);
			} else if (len >= 200) {
				mNoteEdt.setText(content.substring(0, 200));
				mTaskTitleEdt.setText(content.substring(0, 50));
			}
		}
		if (b != null) {
			try {
				mRevUser = (Friend) b.getSerializable("user");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// With no "user" extra the task is addressed to the current user, built from userId and
		// the saved account string.
		if (mRevUser == null) {
			mRevUser = new Friend();
			mRevUser.setUserID(userId);
			mRevUser.setAccount(sp.getString("account", ""));
		}
		appendGridView.setVisibility(View.GONE);
		initAppend();
		// isSelf picks the layout. For the user themself the time and all-day controls are shown;
		// for someone else they are hidden and only the receiver's note name or name is shown.
		isSelf = userId == mRevUser.getUserID();
		if (isSelf) {
			mReviceButton.getWorkView().setText(getResources().getString(R.string.me));
			mStartButton.setVisibility(View.VISIBLE);
			mEndButton.setVisibility(View.VISIBLE);
			mFinishButton.setVisibility(View.VISIBLE);
			mAlldayLayout.setVisibility(View.VISIBLE);
		} else {
			if (mRevUser.getNoteName().length() > 0) {
				mReviceButton.getWorkView().setText(mRevUser.getNoteName());
			} else {
				mReviceButton.getWorkView().setText(mRevUser.getName());
			}
			mStartButton.setVisibility(View.GONE);
			mEndButton.setVisibility(View.GONE);
			mFinishButton.setVisibility(View.GONE);
			mAlldayLayout.setVisibility(View.GONE);
		}
		if (mWarnPoint > 0) {
			mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint, getApplication()));
		}

		// Finds the calendar for the new task. It starts from the login user's default calendar
		// and re-reads it by server id to get the local row. With no default, it takes the first
		// of this user's calendars whose IsDefault is above 0. A null result leaves the button
		// text unchanged, because that exception is swallowed.
		UserDao userDao = new UserDao(getApplication(), userId);
		LoginUserDBEntity user = userDao.getLoginUser(userId);
		if (user != null) {
			mCalendar = user.getDefaultCalendar();

			try {
				if (mCalendar == null) {
					mCalendar = (TaskCalendar) dbUtils.findFirst(Selector.from(TaskCalendar.class)
							.where("USER_ID", "=", userId).and("IsDefault", ">", 0));
				} else {
					mCalendar = (TaskCalendar) dbUtils.findFirst(Selector.from(TaskCalendar.class)
							.where("SERVERID", "=", mCalendar.getCalendarID()));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

			try {
				mCalendarButton.getWorkView().setText(mCalendar.getName());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The receiver phone at load time, used by onActivityResult to detect a receiver change. It
	 * stays empty in add and copy modes.
	 */
	private String initReviceTel = "";
	private void initUpdateData(Intent intent) {
		((TextView) findViewById(R.id.txt_title)).setText("");

		try {
			Bundle b = intent.getExtras();
			mEntity = (TaskDBEntity) b.getSerializable("task");
			if (mEntity == null) {
				ToastUtils.showToast(getApplication(), R.string.task_null_serror);
			} else {
				// getTaskActor must run before the receiver label below, because it sets mRevUser,
				// mCCList, mCalendar and mWarnPoint from the stored participants.
				getTaskActor();
				getAppend();

				try {
					rightCode = b.getInt("rightcode", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTaskTitleEdt.setText(mEntity.getTitle());
				if (mEntity.getLevel() > 0) {
					mLevelBox.setChecked(true);
				} else {
					mLevelBox.setChecked(false);
				}
				mAllDayBox.setChecked(mEntity.isAllDay());
				// 接收人
				if (mRevUser != null && mRevUser.getUserID() != userId) {
					mReviceButton.getWorkView().setText(
							mRevUser.getNoteName() != null && mRevUser.getNoteName().length() > 0 ? mRevUser.getNoteName() : mRevUser.getName());
					initReviceTel = mRevUser.getTel();
				} else {
					mReviceButton.getWorkView().setText(R.string.me);
					if (mRevUser != null) {
						initReviceTel = mRevUser.getTel();
					} else {
						Friend freind = dbUtils.findFirst(Selector.from(Friend.class).where("SERVERID", "=", userId));
						initReviceTel = freind.getTel();
					}
				}
				mStartTime = mEntity.getStartTime();
				mEndTime = mEntity.getEndTime();
				mDeadTime = mEntity.getOverdueTime();
				// The deadline is always shown date-only, while start and end follow the all-day
				// flag.
				if (mAllDayBox.isChecked()) {
					if (mStartTime != null) {
						mStartButton.getWorkView().setText(DateUtils.formatDate(mStartTime));
					}
					if (mEndTime != null) {
						mEndButton.getWorkView().setText(DateUtils.formatDate(mEndTime));
					}
					if (mDeadTime != null) {
						mFinishButton.getWorkView().setText(DateUtils.formatDate(mDeadTime));
					}
				} else {
					if (mStartTime != null) {
						mStartButton.getWorkView().setText(DateUtils.formatDateTime(mStartTime));
					}
					if (mEndTime != null) {
						mEndButton.getWorkView().setText(DateUtils.formatDateTime(mEndTime));
					}
					if (mDeadTime != null) {
						mFinishButton.getWorkView().setText(DateUtils.formatDate(mDeadTime));
					}
				}

				// The stored alarm value replaces any reminder set by getTaskActor, so the task's
				// own alarm wins.
				mWarnPoint = mEntity.getAlarmPoint();
				if (mWarnPoint > 0) {
					mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint, getApplication()));
				}
				if (mCalendar != null) {
					mCalendarButton.getWorkView().setText(mCalendar.getName());
				}

				mNoteEdt.setText(mEntity.getContent());
				// taskID is kept separately because doDelete passes it to the attachment delete
				// request.
				taskID = mEntity.getTaskID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the adapter and binds it to the grid for a new task. The getToken return value is not
	 * used here.
	 */
	private void initAppend() {
		getToken();
		appendAdapter = new TaskAppendixAdapter(this, appendList, false);
		appendAdapter.setDeleteListener(this);
		appendGridView.setAdapter(appendAdapter);
	}

	/**
	 * Loaded attachments are marked isExist and their id set to 0 before being listed. isExist
	 * sends them down the server-delete path in doDelete, and the id value is what
	 * uploadTaskAppend checks.
	 */
	private void getAppend() {
		getToken();
		appendAdapter = new TaskAppendixAdapter(this, appendList, false);
		appendAdapter.setDeleteListener(this);
		appendGridView.setAdapter(appendAdapter);
		// 获取附件列表
		TaskDBHandler dbHandler = new TaskDBHandler(this, userId);
		List<TaskAppendix> list = dbHandler.getAppendices(mEntity.getTaskID());
		if (list != null && list.size() > 0) {

			for (TaskAppendix appendix : list) {
				appendix.isExist = true;
				appendix.setId(0);
				appendList.add(appendix);
			}
		}
		setAppendVisible();
	}

	/**
	 * Reads participants by type. Types 2 and 4 set the receiver and type 3 adds a copy-to member.
	 * The current user's entry supplies the calendar and reminder; in isOther mode, a type 1 or 4
	 * entry also replaces the creator and supplies those values.
	 */
	private void getTaskActor() {
		TaskDBHandler dbHandler = new TaskDBHandler(this, userId);
		List<TaskActor> list = dbHandler.getActors(mEntity.getTaskID());
		if (list != null) {
			for (TaskActor actor : list) {
				if (isOther && (actor.getType() == 1 || actor.getType() == 4)) {
					cratorMember = actor.getUser();
					mCalendar = actor.getCalendar();
					mWarnPoint = actor.getWarnPoint();
				} else if (actor.getUser().getUserID() == userId) {
					mCalendar = actor.getCalendar();
					mWarnPoint = actor.getWarnPoint();
				}

				if (actor.getType() == 2 || actor.getType() == 4) {
					mRevUser = actor.getUser();
				}
				if (actor.getType() == 3) {
					GroupMember m = new GroupMember();
					m.setUser(actor.getUser());
					mCCList.add(m);
				}

			}
		}
		mCopytoButton.getWorkView().setText(TaskTextHelper.getGroupMemberNames(mCCList, userId));
	}

	/**
	 * The receiver counts as the current user when the id matches or the phone matches the login
	 * user. For the user themself the start, end, all-day and calendar controls are shown and the
	 * deadline hidden; for others the reverse.
	 */
	private void checkShow() {
		if (mRevUser != null && (mRevUser.getUserID() == userId || mRevUser.getTel().equals(getLoginUser().getTel()))) {
			mFinishButton.setVisibility(View.GONE);
			mStartButton.setVisibility(View.VISIBLE);
			mEndButton.setVisibility(View.VISIBLE);
			mAlldayLayout.setVisibility(View.VISIBLE);
			mCalendarButton.setVisibility(View.VISIBLE);
		} else {
			mFinishButton.setVisibility(View.VISIBLE);
			mStartButton.setVisibility(View.GONE);
			mEndButton.setVisibility(View.GONE);
			mAlldayLayout.setVisibility(View.GONE);
			mCalendarButton.setVisibility(View.GONE);
		}

	}


	/**
	 * Notifies the adapter before changing visibility, so a shown grid already reflects the new
	 * list. Empty lists hide the grid.
	 */
	final void setAppendVisible() {
		appendAdapter.notifyDataSetChanged();
		if (appendList.size() > 0) {
			appendGridView.setVisibility(View.VISIBLE);

		} else {
			appendGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any exception while building or showing the dialog is printed and swallowed, so a failure
	 * just leaves the dialog unshown.
	 */
	private void showAppendDialog() {
		try {
			AddAppendDailog dailog = new AddAppendDailog(this);
			dailog.setOnItemClickListener(new AppendOptionListener(this));
			dailog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void getImageFromCamera() {
		Intent openCameraIntent = new Intent();
		// Targets the "com.android.camera" package only when the device has it; otherwise any
		// camera app may handle the capture.
		if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
			openCameraIntent.setPackage("com.android.camera");
		}
		
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// A random UUID file name keeps each capture from overwriting an earlier one. The file
		// name is kept in a field so the result handler can find it.
		cameraPhoteName = UUID.randomUUID() + ".jpg";
		String tempFileName = StorageUtils.getImageDir(this) + File.separator + cameraPhoteName;
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(tempFileName))));
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, 17);
	}

	/**
	 * Walks appendList from index. Entries with a non-zero id are skipped by recursing with index
	 * + 1. An id-0 entry starts one upload with the handler and returns, so the next step depends
	 * on the handler. Once index reaches the list size, the screen returns RESULT_OK with
	 * isUpdateRevice and finishes.
	 */
	final void uploadTaskAppend(long taskid, int index) {
		if (appendList != null && appendList.size() > index) {
			TaskAppendix appednd = appendList.get(index);
			if (appednd.getId() == 0) {

				AppendHttp appendHttp = new AppendHttp(this);
				if (uploadProDialog == null) {
					uploadProDialog = new TMProgressDialog(this);
				}
				// One progress dialog is reused across uploads, with a timer of 20, and its
				// message carries the 1-based attachment number.
				uploadProDialog.setTimer(20);
				uploadProDialog.showDialog("", "上传第" + (index + 1) + "个附件");
				appendHttp.uploadFile(taskid, StorageUtils.getImageDir(this) + File.separator + appednd.getFileName(), index, handler);
			} else {
				uploadTaskAppend(taskid, ++index);
			}
		} else {
			Intent data = new Intent();
			data.putExtra("isUpdateRevice", isUpdateRevice);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Matches on phone number, not user id, so contacts without an account are found too. A null
	 * or empty list gives false, and members with no user are skipped.
	 */
	private boolean isExistInList(List<GroupMember> list, Friend auser) {
		if (list == null || list.isEmpty()) {
			return false;
		}
		String tel = auser.getTel();
		for (GroupMember m : list) {
			if (m.getUser() != null && m.getUser().getTel().equals(tel)) {
				return true;
			}
		}
		return false;
	}

	private void submitDataBytes() {
		// Checks run in a fixed order and stop at the first failure, each with its own toast:
		// title length 1 to 50 after trimming, note up to 200 characters, receiver set, start and
		// end both set or both empty, start not after end, deadline not before now, creator not
		// copied to, and at most 20 copy-to members.
		String title = mTaskTitleEdt.getText().toString().trim();

		if (title.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.task_title_less_error);
			return;
		}
		// 标题最多50字
		int max = 50;
		if (title.length() > max) {
			ToastUtils.showToast(getApplication(), R.string.task_title_more_error);
			return;
		}
		// 备注最多200字
		String note = mNoteEdt.getText().toString().trim();
		max = 200;
		if (note.length() > max) {
			ToastUtils.showToast(getApplication(), R.string.task_note_more_error);
			return;
		}
		if (mRevUser == null) {
			ToastUtils.showToast(getApplication(), R.string.reciver_null_error);
			return;
		}
		if (mStartTime != null && mEndTime != null) {

			if (mStartTime.getTime() > mEndTime.getTime()) {
				// When the start is later than the end, the pair is only rejected if
				// DateUtils.isValidRange also confirms it under the all-day setting.
				if (DateUtils.isValidRange(mEndTime, mStartTime, mAllDayBox.isChecked())) {
					ToastUtils.showToast(getApplication(), R.string.endtime_later_starttime);
					return;
				}
			}

		} else if ((mStartTime != null && mEndTime == null) || (mStartTime == null && mEndTime != null)) {
			ToastUtils.showToast(getApplication(), R.string.time_need_start_end);
			return;
		}
		// The deadline is passed first and now second, with the date-only flag set to true, so the
		// comparison follows DateUtils.isValidRange's own rules.
		if (mDeadTime != null && DateUtils.isValidRange(mDeadTime, new Date(System.currentTimeMillis()), true)) {
			ToastUtils.showToast(getApplication(), R.string.deatime_before_now);
			return;
		}
		// The creator is matched by phone, so a copy-to entry with the creator's phone is rejected
		// even if it has no user id.
		if (isExistInList(mCCList, cratorMember)) {
			ToastUtils.showToast(getApplication(), R.string.cretor_in_cc);
			return;
		} else {
			if (mCCList.size() > 20) {
				ToastUtils.showToast(getApplication(), R.string.over_cc_num);
				return;
			}
		}

		// Add and copy both build a new-task packet; any other mode sends an update packet. A
		// failed send closes the progress dialog and shows a network error. A successful send
		// disables submit so the same task is not sent twice while the result is pending.
		if (mOperType == 0) {
			byte[] bytes = getAddTaskProcotol();
			if (!TcpSender.sendPacket(application, bytes)) {
				if (progressDialog != null) {
					progressDialog.closeDialog();
				}
				ToastUtils.showToast(this, R.string.net_error);
				return;
			}
			findViewById(R.id.btn_submit).setClickable(false);
		} else if (mOperType == 2) {
			byte[] bytes = getAddTaskProcotol();
			if (!TcpSender.sendPacket(application, bytes)) {
				if (progressDialog != null) {
					progressDialog.closeDialog();
				}
				ToastUtils.showToast(this, R.string.net_error);
				return;
			}
			findViewById(R.id.btn_submit).setClickable(false);
		} else {
			byte[] bytes = getUpdateTaskProctol();
			if (!TcpSender.sendPacket(application, bytes)) {
				if (progressDialog != null) {
					progressDialog.closeDialog();
				}
				ToastUtils.showToast(this, R.string.net_error);
				return;
			}
			findViewById(R.id.btn_submit).setClickable(false);
		}

	}

	/**
	 * A receiver with user id below 1 is sent as packet type 2, with "noteName|tel" in the remark;
	 * otherwise type 1 carries the user id as seq. The flags map as all-day to kind 1 or 0,
	 * reminder to category, deadline to update time, calendar id (or 0) to timestamp, and the
	 * level box to priority 1 or 0.
	 */
	private byte[] getAddTaskProcotol() {
		TaskPacket myAddTaskPacket;
		if (mRevUser.getUserID() < 1) {
			myAddTaskPacket = new TaskPacket((byte) 2);
			myAddTaskPacket.setRemark(mRevUser.getNoteName() + "|" + mRevUser.getTel());
		} else {
			myAddTaskPacket = new TaskPacket((byte) 1);
			myAddTaskPacket.setSeq(mRevUser.getUserID());
		}
		myAddTaskPacket.setKind(mAllDayBox.isChecked() ? (byte) 1 : (byte) 0);
		// 提醒时间
		myAddTaskPacket.setCategory(mWarnPoint);
		myAddTaskPacket.setStartTime(mStartTime);
		myAddTaskPacket.setEndTime(mEndTime);
		myAddTaskPacket.setUpdateTime(mDeadTime);
		myAddTaskPacket.setTimestamp(mCalendar == null ? 0 : mCalendar.getCalendarID());
		byte level = 1;
		myAddTaskPacket.setPriority(mLevelBox.isChecked() ? level : (byte) 0);
		myAddTaskPacket.setTitle(mTaskTitleEdt.getText().toString().trim());
		myAddTaskPacket.setSummary(mNoteEdt.getText().toString().trim());
		// Copy-to members with an account go into ids and the others into "noteName|tel" strings.
		// For two members with ids 7 and 0, the lists are [7] and ["noteName|tel"].
		if (mCCList != null) {
			ArrayList<Long> ids = new ArrayList<Long>();
			ArrayList<String> names = new ArrayList<String>();
			for (GroupMember m : mCCList) {
				Friend user = m.getUser();
				if (user.getUserID() > 0) {
					ids.add(m.getUser().getUserID());
				} else {
					names.add(user.getNoteName() + "|" + user.getTel());
				}
			}
			myAddTaskPacket.setIds(ids);
			myAddTaskPacket.setNames(names);
		}
		return myAddTaskPacket.toBytes();
	}

	boolean isUpdateRevice = false;
	private boolean isOther = false;
	long taskID = 0;
	/**
	 * Mirrors the add packet but keys it by the stored task id and puts the deadline in the
	 * create-time field. mEntity must be set, which only happens in update and copy modes.
	 */
	private byte[] getUpdateTaskProctol() {
		ScheduledTaskPacket myAddTaskPacket;
		if (mRevUser.getUserID() < 1) {
			myAddTaskPacket = new ScheduledTaskPacket(mEntity.getTaskID(), (byte) 2);
			myAddTaskPacket.setRemark(mRevUser.getNoteName() + "|" + mRevUser.getTel());
		} else {
			myAddTaskPacket = new ScheduledTaskPacket(mEntity.getTaskID(), (byte) 1);
			myAddTaskPacket.setSeq(mRevUser.getUserID());
		}

		myAddTaskPacket.setKind(mAllDayBox.isChecked() ? (byte) 1 : (byte) 0);
		// 提醒时间
		myAddTaskPacket.setCategory(mWarnPoint);
		myAddTaskPacket.setStartTime(mStartTime);
		myAddTaskPacket.setEndTime(mEndTime);
		myAddTaskPacket.setCreateTime(mDeadTime); // 任务截止日期
		myAddTaskPacket.setTimestamp(mCalendar == null ? 0 : mCalendar.getCalendarID());
		byte level = 1;
		myAddTaskPacket.setPriority(mLevelBox.isChecked() ? level : (byte) 0);
		myAddTaskPacket.setTitle(mTaskTitleEdt.getText().toString().trim());
		myAddTaskPacket.setSummary(mNoteEdt.getText().toString().trim());
		if (mCCList != null) {
			ArrayList<Long> ids = new ArrayList<Long>();//新增的用户ID
			ArrayList<String> names = new ArrayList<String>();//新增的用户 手机号
			ArrayList<Long> extras = new ArrayList<Long>();//删除的用户ID
			//计算差集
			CcListUtils.diff(mCCList, new TaskDBHandler(this, userId).getCcUsers(mEntity.getTaskID()), ids, names, extras);
			Log.e("修改的差集", "新增的用户ID：" + ids + "新增的用户 手机号：" + names + "删除的用户ID：" + extras);
			myAddTaskPacket.setIds(ids);
			myAddTaskPacket.setNames(names);
			myAddTaskPacket.setExtras(extras);
		}
		return myAddTaskPacket.toBytes();
	}

	@Override
	public void doDelete(int position) {
		TaskAppendix append = appendList.get(position);
		if (append.isExist && mOperType != 2) {
			String fileid = append.getFileName();
			// An attachment that already exists is deleted through AppendHttp with position + 1 as
			// a tag, and it is not removed from appendList here. Only new, unsaved entries, or any
			// entry when copying, are removed locally.
			if (mOperType > 0 && append.getId() >= 0) {
				AppendHttp appendHttp = new AppendHttp(this);
				appendHttp.deleteAttachment(fileid, userId, taskID, getToken(), handler, position + 1);
			}

		} else {
			// Checks the position against the current size before removing, so a stale index from
			// the adapter does nothing.
			if (appendList.size() - 1 >= position) {
				appendList.remove(position);
				appendAdapter.notifyDataSetChanged();
			}
		}
		// Hides the grid whenever the list is empty after the delete, whichever path ran.
		if (appendList.size() == 0) {
			appendGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Copy mode takes the title, level, all-day flag, deadline, reminder, note and attachments
	 * from the stored task. getTaskActor is not called, so receiver, copy-to list and calendar are
	 * not filled here and start and end stay unset. The user must then pick a receiver for submit
	 * to pass its receiver check.
	 */
	private void initCopyTask(Intent intent) {
		try {
			Bundle b = intent.getExtras();
			mEntity = (TaskDBEntity) b.getSerializable("task");
			if (mEntity == null) {
				ToastUtils.showToast(getApplication(), R.string.task_null_serror);
			} else {
				getAppend();
				try {
					rightCode = b.getInt("rightcode", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTaskTitleEdt.setText(mEntity.getTitle());
				if (mEntity.getLevel() > 0) {
					mLevelBox.setChecked(true);
				} else {
					mLevelBox.setChecked(false);
				}
				mAllDayBox.setChecked(mEntity.isAllDay());

				mDeadTime = mEntity.getOverdueTime();
				if (mAllDayBox.isChecked()) {
				
					if (mDeadTime != null) {
						mFinishButton.getWorkView().setText(DateUtils.formatDate(mDeadTime));
					}
				} else {
					if (mStartTime != null) {
						mStartButton.getWorkView().setText(DateUtils.formatDateTime(mStartTime));
					}
					if (mEndTime != null) {
						mEndButton.getWorkView().setText(DateUtils.formatDateTime(mEndTime));
					}
					if (mDeadTime != null) {
						mFinishButton.getWorkView().setText(DateUtils.formatDate(mDeadTime));
					}
				}

				mWarnPoint = mEntity.getAlarmPoint();
				if (mWarnPoint > 0) {
					mRemindButton.getWorkView().setText(TaskTextHelper.getReminderText(mWarnPoint, getApplication()));
				}
				if (mCalendar != null) {
					mCalendarButton.getWorkView().setText(mCalendar.getName());
				}

				mNoteEdt.setText(mEntity.getContent());
				taskID = mEntity.getTaskID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
