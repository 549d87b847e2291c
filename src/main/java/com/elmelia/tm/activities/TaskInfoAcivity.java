/*
 * Shows one task or event, passed as the "task" intent extra, in a ViewPager with an info page
 * and, unless the item belongs to someone else, a reply page. A radio-button tab group mirrors the
 * pager in both directions. The current user's calendar and actor type are read from the task's
 * actors in the local database. Leaving through the back button or back key either confirms
 * through a dialog, when the user is actor type 2 with no calendar, or finishes with RESULT_OK. A
 * receiver for task and event actions lives from onCreate to onDestroy.
 */
package com.elmelia.tm.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.TaskListFragmentAdapter;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.fragments.EventInfoFragment;
import com.elmelia.tm.fragments.ReplyFragment;
import com.elmelia.tm.fragments.TaskInfoFragment;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoAcivity extends TMFragmentActivity {
	TaskDBEntity entity;
	TextView mTittleView;
	RadioButton mReplyRbtn;
	RadioGroup mTaskInfoTabGroup;
	private ViewPager mTaskListPager;
	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragmentList = null;
	private boolean isActor = true, isOther = false;
	private TaskCalendar mCalendar;
	private int calendarRight = 0;
	private long shareorID;
	private int actorType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面按意图重建各碎片，不恢复旧碎片（它们只有带参数的构造方法）
		super.onCreate(null);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_task_info);
		// Registered in onCreate rather than onResume, so it keeps receiving while the screen is
		// paused, until onDestroy.
		registerBr();
		initViews();
		initData();
	}

	private void initData() {
		// initViews has already shown the toast and finished the screen for a missing task;
		// getTaskCalendar and initFragements dereference entity.
		if (entity == null) {
			return;
		}
		// These two calls repeat the ones at the end of initViews; initFragements clears
		// mFragmentList and installs a new adapter each time.
		getTaskCalendar();
		initFragements();
	}

	private TaskInfoFragment.OnDataChangerListener onDataChangerListener = new TaskInfoDataChangeListener(this);

	private BroadcastReceiver receiver = new TaskInfoUpdateReceiver(this);

	private void registerBr() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.task.finish.data");
		filter.addAction("com.elmelia.tm.task.finish.result");
		filter.addAction("com.elmelia.tm.task.cancel.data");
		filter.addAction("com.elmelia.tm.task.cancel.result");
		filter.addAction("com.elmelia.tm.task.exit.data");
		filter.addAction("com.elmelia.tm.task.exit.result");
		filter.addAction("com.elmelia.tm.task.update.data");
		filter.addAction("com.elmelia.tm.task.update.result");
		filter.addAction("com.elmelia.tm.task.back.data");
		filter.addAction("com.elmelia.tm.task.back.result");
		filter.addAction("com.elmelia.tm.save.event");
		filter.addAction("com.elmelia.tm.init.task");
		filter.addAction("com.hampoo.update.audio.modle");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		try {
			// Guarded because unregisterReceiver throws if the receiver is not registered.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only forwards to the base class, which unregisters its own update receiver here; this
		// screen's task receiver stays registered.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		Intent i = getIntent();
		entity = (TaskDBEntity) i.getSerializableExtra("task");
		if (entity == null) {
			ToastUtils.showToast(application, R.string.task_is_null);
			// finish does not stop onCreate, so initData checks entity again before using it.
			finish();
			return;
		}
		// Missing extras fall back to isOther false, right 0 and shareorID 0.
		try {
			isOther = i.getBooleanExtra("isother", false);
			calendarRight = i.getIntExtra("right", 0);
			shareorID = i.getLongExtra("shareorID", 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mReplyRbtn = (RadioButton) findViewById(R.id.rbtn_reply);
		mTaskInfoTabGroup = (RadioGroup) findViewById(R.id.rbtn_group_taskinfo);
		mTittleView = (TextView) findViewById(R.id.txt_title);

		// The preference defaults to true; only when it is false is the handset icon drawn to the
		// right of the title.
		boolean isSpeaker = sp.getBoolean("is_speaker", true);
		if (!isSpeaker) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.audio_handset_large);
			// setCompoundDrawables uses the drawable's existing bounds, so without this it would
			// draw at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTittleView.setCompoundDrawables(null, null, drawable, null);
		} else {
			mTittleView.setCompoundDrawables(null, null, null, null);
		}

		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		try {
			// If isMine throws, isActor keeps its initial true.
			isActor = entity.isMine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTittleView.setText(entity.getTitle());
		getTaskCalendar();
		initFragements();

		// Only the actor gets the unread reply count and the automatic switch to the reply tab.
		if (isActor)
			getReplyUnreadCount();
	}

	private void initFragements() {
		mFragmentManager = getSupportFragmentManager();
		// Pops the top back-stack entry, if there is one, before the page list is rebuilt.
		mFragmentManager.popBackStack();
		if (mFragmentList == null)
			mFragmentList = new ArrayList<Fragment>();
		else
			mFragmentList.clear();
		// Type 1 is shown with the task page; any other type gets the event page, which also
		// receives shareorID.
		if (entity.getType() == 1) {
			TaskInfoFragment taskInfoFragment = new TaskInfoFragment(entity,
					isOther, calendarRight);
			taskInfoFragment.setOnDataChangerListener(onDataChangerListener);
			mFragmentList.add(taskInfoFragment);
		} else {
			EventInfoFragment eventInfoFragment = new EventInfoFragment(entity,
					isOther, calendarRight, shareorID);
			eventInfoFragment.setOnDataChangerListener(onDataChangerListener);
			mFragmentList.add(eventInfoFragment);
		}

		// Someone else's item has no reply page, so the tab group is hidden and the pager holds
		// one page.
		if (!isOther) {
			ReplyFragment replyFragment = new ReplyFragment(entity);
			replyFragment.setOnReadListener(onReadListener);
			mFragmentList.add(replyFragment);
		} else {
			mTaskInfoTabGroup.setVisibility(View.GONE);
		}
		TaskListFragmentAdapter mFragmentPagerAdapter = new TaskListFragmentAdapter(
				mFragmentManager, mFragmentList);
		mTaskListPager = (ViewPager) findViewById(R.id.taskinfo_viewpager);
		mTaskListPager.setAdapter(mFragmentPagerAdapter);
		mTaskListPager.setOnPageChangeListener(new PageChangeListener());
		mTaskInfoTabGroup
				.setOnCheckedChangeListener(new TaskInfoTabCheckListener(this));

		try {
			Intent intent = getIntent();
			boolean selectInfoFlag = intent.getBooleanExtra(
					"selectinfo", false);
			// Without the "selectinfo" extra the reply tab is chosen; with one page, ViewPager
			// clamps index 1 down to 0.
			if (selectInfoFlag) {
				selectFragment(R.id.rbtn_taskinfo);
			} else {
				selectFragment(R.id.rbtn_reply);
			}
		} catch (Exception e) {
		}

		try {
			KeyboardUtils.hideKeyboard(application, getCurrentFocus());
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a tab id to page index 0 or 1 and records the choice in the shared
	 * AppConfig.replyTabSelected flag. Any other id changes nothing.
	 */
	final void selectFragment(int checkedId) {
		try {
			switch (checkedId) {
			case R.id.rbtn_taskinfo:
				mTaskListPager.setCurrentItem(0);
				AppConfig.replyTabSelected = false;
				break;
			case R.id.rbtn_reply:
				mTaskListPager.setCurrentItem(1);
				AppConfig.replyTabSelected = true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ReplyFragment.OnReadListener onReadListener = new TaskInfoReplyReadListener(
			this);

	/**
	 * Nothing is appended when the count is 0. For a count of 3, a label "L" becomes "L(3)" and
	 * the reply page is selected. Each call appends to the current text.
	 */
	private void getReplyUnreadCount() {
		if (entity != null) {
			int count = new TaskDBHandler(application, userId)
					.countReadReplies(entity.getTaskID());
			if (count > 0) {
				mReplyRbtn.setText(new StringBuilder().append(
						mReplyRbtn.getText().toString()).append("(")
						.append(count).append(")").toString());
				selectFragment(R.id.rbtn_reply);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Refreshes the calendar first, so the check below sees a calendar the user may have
			// just set.
			getTaskCalendar();
			// Unlike onKeyDown, this reads the actor type from the entity, not from the actorType
			// field.
			if (entity.getActorType() == 2
					&& (entity.getCalendar() == null || entity.getCalendar()
							.getCalendarID() < 1)) {
				exitActitity();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.task_info_lly:
			KeyboardUtils.hideKeyboard(application, v);
			break;
		}
	}

	private void exitActitity() {
		try {
			// Setting goes to TaskInfoBackConfirmListener and unsetting to
			// TaskInfoFinishDialogListener. If building or showing the dialog throws, the screen
			// simply stays open.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_calendar_warn);
			builder.setTitle(R.string.hint);
			builder.setPositiveButton(R.string.setting,
					new TaskInfoBackConfirmListener(this));
			builder.setNegativeButton(R.string.unsetting,
					new TaskInfoFinishDialogListener(this));
			Dialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the calendar and type from the first actor whose user id equals userId. If no actor
	 * matches, mCalendar and actorType keep their earlier values, null and 0 at first. A null
	 * calendar is never copied onto entity.
	 */
	private void getTaskCalendar() {
		TaskDBHandler dbHandler = new TaskDBHandler(application, userId);
		List<TaskActor> list = dbHandler.getActors(entity.getTaskID());
		if (list != null && list.size() > 0) {
			for (TaskActor actor : list) {
				if (actor.getUser() != null
						&& actor.getUser().getUserID() == userId) {
					mCalendar = actor.getCalendar();
					actorType = actor.getType();
					break;
				}
			}
			if (mCalendar != null)
				entity.setCalendar(mCalendar);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backFlag;
		// The back key is consumed on both press and release, but only the press acts. It shows
		// the dialog when actorType is 2 and the calendar is missing or has an id below 1;
		// otherwise it finishes with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (actorType == 2
							&& (mCalendar == null || mCalendar.getCalendarID() < 1)) {
						exitActitity();
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			backFlag = true;
		} else {
			// Every other key keeps the default handling.
			backFlag = super.onKeyDown(keyCode, event);
		}
		return backFlag;
	}

	final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public final void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public final void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public final void onPageSelected(int position) {
			// Keeps the tab group in step with swipes and calls check only when the tab differs,
			// so no redundant check-change event fires. Page 0 also hides the keyboard.
			switch (position) {
			case 0:
				int checkedId = mTaskInfoTabGroup.getCheckedRadioButtonId();
				if (checkedId != R.id.rbtn_taskinfo)
					mTaskInfoTabGroup.check(R.id.rbtn_taskinfo);
				try {
					KeyboardUtils.hideKeyboard(application, getCurrentFocus());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				int replyCheckedId = mTaskInfoTabGroup.getCheckedRadioButtonId();
				if (replyCheckedId != R.id.rbtn_reply)
					mTaskInfoTabGroup.check(R.id.rbtn_reply);
				break;
			}
		}
	}
}
