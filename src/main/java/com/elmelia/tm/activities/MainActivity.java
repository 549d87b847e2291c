package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.elmelia.tm.R;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.fragments.MessageFragment;
import com.elmelia.tm.fragments.ScheduleFragment;
import com.elmelia.tm.fragments.TaskListFragment;
import com.elmelia.tm.fragments.UserInfoFragment;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.dialog.AddTaskDialog;

import java.util.List;

/**
 * 主界面：日程、任务、添加、消息、我 五个标签
 */
public class MainActivity extends TMFragmentActivity {

	/** 添加任务/活动弹出框 */
	AddTaskDialog mAddTaskDialog;

	/** 底部标签 */
	private RadioGroup mTabGroup;
	/** 当前显示的标签 */
	private int mCurrentTabId = 0;
	/** 标签对应的Fragment */
	private Fragment mScheduleFragment, mTaskFragment, mMessageFragment, mMeFragment;
	private View mMsgBadge, mMeBadge;
	/** 上次按返回键的时间 */
	private long mExitTime = 0;

	private BroadcastReceiver receiver = new MainActionReceiver(this);
	private BroadcastReceiver logoutReceiver = new MainLogoutReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mMsgBadge = findViewById(R.id.btn_message_badge);
		mMeBadge = findViewById(R.id.btn_me_badge);
		mTabGroup = (RadioGroup) findViewById(R.id.rbt_schedule).getParent();
		mTabGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.init.system.message.list");
		filter.addAction("com.elmelia.tm.init.task");
		filter.addAction("com.elmelia.tm.get.reply");
		registerReceiver(receiver, filter);
		registerReceiver(logoutReceiver, new IntentFilter("com.elmelia.tm.logout"));

		handler.post(new MainStartServiceRunnable(this));

		mTabGroup.check(R.id.rbt_schedule);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAndSetMeBadge();
		loadAndSetMsgBadge();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(logoutReceiver);
		if (mAddTaskDialog != null) {
			mAddTaskDialog.dismiss();
			mAddTaskDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 切换标签；“添加”不是页面，弹出添加框后退回原来的标签
	 */
	final void selectFragment(int checkedId) {
		if (checkedId == R.id.rbt_add) {
			mAddTaskDialog = new AddTaskDialog(this, R.layout.popuwindow_tab_add, new MainAddClickListener(this));
			mAddTaskDialog.showAtLocation(mTabGroup, Gravity.BOTTOM, 0, 0);
			if (mCurrentTabId != 0) {
				mTabGroup.check(mCurrentTabId);
			}
			return;
		}
		if (checkedId == mCurrentTabId) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hide(ft, mScheduleFragment);
		hide(ft, mTaskFragment);
		hide(ft, mMessageFragment);
		hide(ft, mMeFragment);
		switch (checkedId) {
		case R.id.rbt_schedule:
			if (mScheduleFragment == null) {
				mScheduleFragment = new ScheduleFragment();
				ft.add(R.id.main_content_layout, mScheduleFragment);
			}
			ft.show(mScheduleFragment);
			break;
		case R.id.rbt_task:
			if (mTaskFragment == null) {
				mTaskFragment = new TaskListFragment();
				ft.add(R.id.main_content_layout, mTaskFragment);
			}
			ft.show(mTaskFragment);
			break;
		case R.id.rbt_message:
			if (mMessageFragment == null) {
				mMessageFragment = new MessageFragment();
				ft.add(R.id.main_content_layout, mMessageFragment);
			}
			ft.show(mMessageFragment);
			break;
		case R.id.rbt_me:
			if (mMeFragment == null) {
				mMeFragment = new UserInfoFragment();
				ft.add(R.id.main_content_layout, mMeFragment);
			}
			ft.show(mMeFragment);
			break;
		default:
			return;
		}
		mCurrentTabId = checkedId;
		ft.commitAllowingStateLoss();
	}

	private void hide(FragmentTransaction ft, Fragment fragment) {
		if (fragment != null) {
			ft.hide(fragment);
		}
	}

	/**
	 * “我”的红点：未读系统消息、新版本或推荐好友
	 */
	final void loadAndSetMeBadge() {
		boolean show = sp.getBoolean("update_red_dot", false) || sp.getInt("recommend", -1) == 0;
		try {
			List<SysMessage> unread = dbUtils.findAll(Selector.from(SysMessage.class).where(WhereBuilder.b("STATE", "=", 4)));
			if (unread != null && unread.size() > 0) {
				show = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMeBadge.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * “消息”的红点：有未读回复的任务或活动
	 */
	final void loadAndSetMsgBadge() {
		int count = new TaskDBHandler(this, userId).countUnreadTasks();
		mMsgBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 连按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtils.showToast(this, R.string.double_click_exit);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
