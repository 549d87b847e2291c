package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.LoginPrefs;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.utils.CalendarDbUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * 日程、日历、回复测试共用的操作：经由应用自己的界面登录、打开主界面、新建日程
 */
public final class AppSteps {

	private AppSteps() {
	}

	/** 注册并登录新用户，打开登录后的主界面 */
	public static ActivityController<MainActivity> registerToMain(String phone) throws Exception {
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());
		// 登录界面会填入上次的帐号，清掉以便等到注册后填入的新帐号
		RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
				.remove("account").commit();
		LoginActivity login = TestServer.registerAndLogin(phone, "secret1");
		return main(login);
	}

	/** 在登录界面用已注册的手机号登录，打开主界面 */
	public static ActivityController<MainActivity> loginToMain(String phone) throws Exception {
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestServer.text(login, R.id.edt_account, phone);
		TestServer.text(login, R.id.edt_password, "secret1");
		return main(TestServer.login(login));
	}

	private static ActivityController<MainActivity> main(LoginActivity login) throws Exception {
		Intent intent = shadowOf(login).getNextStartedActivity();
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// 等主界面启动时同步的日历写入本地库
		waitFor(() -> !CalendarDbUtils.getUserCalendars(main.get(), userId(main.get())).isEmpty());
		return main;
	}

	/** 当前登录用户的id */
	public static long userId(Activity activity) {
		return activity.getSharedPreferences("share_data", 0).getLong("user_id", 0);
	}

	/**
	 * 从主界面的“+”新建日程，participants 为参与人的用户id，等提交成功、界面关闭
	 */
	public static void addEvent(MainActivity main, String title, boolean allDay, long... participants)
			throws Exception {
		main.findViewById(R.id.rbt_add).performClick();
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_event).performClick();
		final AddEventAcivity add = Robolectric.buildActivity(AddEventAcivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.edt_event_title)).setText(title);
		((CheckBox) add.findViewById(R.id.ckb_allday_event)).setChecked(allDay);
		if (participants.length > 0) {
			pickMembers(add, R.id.btn_actor, participants);
		}
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);
		waitForEvent(main, title);
	}

	/** 等名为 title 的日程同步进本地库 */
	public static void waitForEvent(final Activity activity, final String title) throws Exception {
		final DbUtils db = DbUtils.create(activity, AppUtils.getDbFileName(userId(activity)));
		waitFor(() -> db.findFirst(Selector.from(TaskDBEntity.class).where("CONTENT", "=", title)) != null);
	}

	/** 点开选人界面，按选人界面的返回方式交回所选的人 */
	static void pickMembers(Activity activity, int buttonId, long... userIds) {
		activity.findViewById(buttonId).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		ArrayList<GroupMember> members = new ArrayList<GroupMember>();
		for (long id : userIds) {
			Friend friend = new Friend();
			friend.setUserID(id);
			friend.setName("用户" + id);
			GroupMember member = new GroupMember();
			member.setUser(friend);
			members.add(member);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("member_list", members));
	}
}
