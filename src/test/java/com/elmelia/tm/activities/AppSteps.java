package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * 测试共用的操作：经由应用自己的界面登录、打开主界面及其启动的界面、新建日程、选人
 */
public final class AppSteps {

	private AppSteps() {
	}

	/** 注册并登录新用户，打开登录后的主界面 */
	public static ActivityController<MainActivity> registerToMain(String phone) throws Exception {
		// Saved login info is cleared so the login screen does not start from a previous user's
		// account.
		LoginPrefs.clearLoginInfo(RuntimeEnvironment.getApplication());
		// Every test account uses the password "secret1", and loginToMain relies on this.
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
		// Takes the MainActivity intent that TestServer.login left queued.
		Intent intent = shadowOf(login).getNextStartedActivity();
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// 等主界面启动时同步的日历写入本地库
		waitFor(() -> !CalendarDbUtils.getUserCalendars(main.get(), userId(main.get())).isEmpty());
		return main;
	}

	/** 当前登录用户的id */
	public static long userId(Activity activity) {
		// Returns 0 when no user id has been stored.
		return activity.getSharedPreferences("share_data", 0).getLong("user_id", 0);
	}

	/**
	 * 从主界面的“+”新建日程，participants 为参与人的用户id，等提交成功、界面关闭
	 */
	public static void addEvent(MainActivity main, String title, boolean allDay, long... participants)
			throws Exception {
		addEvent(main, title, allDay, add -> {
			// The picker is opened only when there are participants. Otherwise no pick intent is
			// started or consumed.
			if (participants.length > 0) {
				pickMembers(add, R.id.btn_actor, participants);
			}
		});
	}

	/** 从主界面的“+”新建日程，由 participants 在新建界面上选参与人 */
	static void addEvent(MainActivity main, String title, boolean allDay, Consumer<AddEventAcivity> participants)
			throws Exception {
		main.findViewById(R.id.rbt_add).performClick();
		// mAddTaskDialog exists only after the rbt_add click.
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_event).performClick();
		final AddEventAcivity add = open(main, AddEventAcivity.class);
		((EditText) add.findViewById(R.id.edt_event_title)).setText(title);
		((CheckBox) add.findViewById(R.id.ckb_allday_event)).setChecked(allDay);
		participants.accept(add);
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);
		// Finishing only means the submit returned. The event also has to reach the local database
		// before callers can list it.
		waitForEvent(main, title);
	}

	/** 等名为 title 的日程同步进本地库 */
	public static void waitForEvent(final Activity activity, final String title) throws Exception {
		// The database file is per user, so activity must belong to the logged-in user.
		final DbUtils db = DbUtils.create(activity, AppUtils.getDbFileName(userId(activity)));
		waitFor(() -> db.findFirst(Selector.from(TaskDBEntity.class).where("CONTENT", "=", title)) != null);
	}

	/** 点开选人界面，按选人界面的返回方式交回所选的人（只知 id：名字为“用户id”） */
	static void pickMembers(Activity activity, int buttonId, long... userIds) {
		Friend[] people = new Friend[userIds.length];
		for (int i = 0; i < people.length; i++) {
			people[i] = new Friend();
			people[i].setUserID(userIds[i]);
			people[i].setName("用户" + userIds[i]);
		}
		pickMembers(activity, buttonId, people);
	}

	/** 点开选人界面，按选人界面的返回方式交回这些人（好友库中的样子，见 SocialPeer.person） */
	static void pickMembers(Activity activity, int buttonId, Friend... people) {
		activity.findViewById(buttonId).performClick();
		// The picker screen is never built. Its result is delivered straight back against the
		// intent it was started with.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		ArrayList<GroupMember> members = new ArrayList<GroupMember>();
		for (Friend f : people) {
			GroupMember member = new GroupMember();
			member.setUser(f);
			members.add(member);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("member_list", members));
	}

	/** 取出 from 启动的、指向 type 的 Intent（跳过之前启动的其他界面），把界面建起来 */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent intent;
		// Intents for other screens are discarded and are no longer available to later calls.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
		if (intent == null) {
			throw new AssertionError(type.getSimpleName() + " not started");
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		return started(from, type).get();
	}

	/** 点 from 上的控件，打开它启动的界面 */
	static <T extends Activity> T open(Activity from, int clickId, Class<T> type) {
		from.findViewById(clickId).performClick();
		return open(from, type);
	}

	/** 点 screen 标题栏右侧的菜单，再点弹出菜单的一项，打开它启动的界面 */
	static <T extends Activity> T fromMenu(Activity screen, int itemId, Class<T> type) {
		screen.findViewById(R.id.titlebar_more).performClick();
		popupItem(itemId);
		return open(screen, type);
	}

	/** 点最近弹出的菜单中的一项 */
	static void popupItem(int id) {
		// This is the latest popup for the whole app, so the menu must be the most recently shown
		// popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	/** 打开“我”标签，等自己的名字显示出来 */
	static void meTab(final MainActivity main) throws Exception {
		main.findViewById(R.id.rbt_me).performClick();
		// Idling lets the tab switch complete. Until then the name view may be null.
		ShadowLooper.idleMainLooper();
		waitFor(() -> {
			TextView name = (TextView) main.findViewById(R.id.fragment_userinfo_detail_name);
			return name != null && name.getText().length() > 0;
		});
	}

	/** 主界面“我”标签页中点一行，打开它启动的界面 */
	static <T extends Activity> T fromMe(MainActivity main, int rowId, Class<T> type) throws Exception {
		meTab(main);
		return open(main, rowId, type);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 替身上自己的资料（/api/GetUserInfo 的 JSON） */
	static String serverUser(Activity activity) throws Exception {
		SharedPreferences sp = activity.getSharedPreferences("share_data", 0);
		// Queries with the stored token and user id of the logged-in user.
		return SocialPeer.http("/api/GetUserInfo?stoken=" + sp.getString("token", "") + "&id="
				+ sp.getLong("user_id", 0));
	}
}
