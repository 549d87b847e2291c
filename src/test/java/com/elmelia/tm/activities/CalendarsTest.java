package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.CalendarDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

	/** 日程页标题栏的设置按钮 -> 弹出项 -> 日历管理 */
	private static ActivityController<ManagerCalendarActivity> openManager(MainActivity main) {
		main.findViewById(R.id.imgv_calendar_title_setting).performClick();
		AppSteps.popupItem(R.id.ll_calendar_pop_item);
		return AppSteps.started(main, ManagerCalendarActivity.class);
	}

	/** 日历管理列表中名称为 name 的一行（新建的行视图，点击照常回调界面） */
	private static View row(ManagerCalendarActivity manager, String name) {
		ListAdapter adapter = ((ListView) manager.findViewById(R.id.lv_manager_calendar)).getAdapter();
		// A null adapter, before the list loads, means no row is found.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView and parent build a new, unattached row on every call. Its click
			// handlers still call back into the screen.
			View row = adapter.getView(i, null, null);
			if (name.equals(((TextView) row.findViewById(R.id.tv_desc_calendar)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static void waitForRow(final ManagerCalendarActivity manager, final String name) throws Exception {
		// Polls the adapter until the row shows up, so it sees data loaded asynchronously.
		waitFor(() -> row(manager, name) != null);
	}

	/** 打开新建/改名界面，输入名称并提交，等界面关闭 */
	private static void submitName(Activity from, String name) throws Exception {
		final AddCalendarActivity add = AppSteps.open(from, AddCalendarActivity.class);
		((EditText) add.findViewById(R.id.edt_input_add)).setText(name);
		add.findViewById(R.id.imgv_checked_add).performClick();
		waitFor(add::isFinishing);
	}

	private static TaskCalendar calendar(Activity activity, String name) {
		for (TaskCalendar c : CalendarDbUtils.getUserCalendars(activity, AppSteps.userId(activity))) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void addsRenamesAndHidesACalendar() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		ActivityController<ManagerCalendarActivity> controller = openManager(main);
		final ManagerCalendarActivity manager = controller.get();

		manager.findViewById(R.id.ll_add_manager).performClick();
		submitName(manager, "工作");
		// The list reloads only when the screen is returned to, which pause then resume simulates.
		controller.pause().resume();
		waitForRow(manager, "工作");

		row(manager, "工作").findViewById(R.id.ll_edit_name).performClick();
		submitName(manager, "工作日历");
		controller.pause().resume();
		waitForRow(manager, "工作日历");
		// A newly created calendar starts out shown.
		assertEquals(1, calendar(manager, "工作日历").getIsShow());

		row(manager, "工作日历").findViewById(R.id.ll_show_calendar).performClick();
		// Hiding the calendar sets isShow to 0 in the local database.
		waitFor(() -> calendar(manager, "工作日历").getIsShow() == 0);
		assertTrue(ShadowToast.showedToast("修改成功"));
	}

	@Test
	public void sharesACalendarWithAFriendWhoLooksAtItAndThenRemovesTheShare() throws Exception {
		String ownerPhone = TestServer.newPhone();
		MainActivity main = AppSteps.registerToMain(ownerPhone).get();
		// The friend's connection is closed after befriending. The account remains and is logged
		// into later.
		SocialPeer friend = SocialPeer.register("小李");
		friend.befriend(main);
		friend.close();
		// registerToMain has waited for a non-empty calendar list, so index 0 exists.
		String calendarName = CalendarDbUtils.getUserCalendars(main, AppSteps.userId(main)).get(0).getName();

		ActivityController<ManagerCalendarActivity> controller = openManager(main);
		ManagerCalendarActivity manager = controller.get();
		waitForRow(manager, calendarName);
		row(manager, calendarName).findViewById(R.id.imgv_share_add_calendar).performClick();
		final ShareCalendarActivity share = AppSteps.open(manager, ShareCalendarActivity.class);
		AppSteps.pickMembers(share, R.id.rl_share_user, friend.id);
		share.findViewById(R.id.rl_auth_one).performClick();
		share.findViewById(R.id.imgv_check_share).performClick();
		waitFor(share::isFinishing);
		controller.pause().resume();
		// Idling fills the row's share list after the reload.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The share avatars are children of the first child of lv_share_calendar.
		ViewGroup shares = (ViewGroup) ((ViewGroup) row(manager, calendarName)
				.findViewById(R.id.lv_share_calendar)).getChildAt(0);
		// Exactly one person shares the calendar after submitting.
		assertEquals(1, shares.getChildCount());

		// 被分享人在日程页的日历所有人中看到分享人，点开看他的日历
		MainActivity friendMain = AppSteps.loginToMain(friend.phone).get();
		friendMain.findViewById(R.id.imgv_calendar_title_add).performClick();
		GridView owners = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gv_popwn_item);
		// Expects exactly two owners in the popup and takes the entry at position 1 as the sharer.
		assertEquals(2, owners.getAdapter().getCount());
		View owner = owners.getAdapter().getView(1, null, owners);
		String ownerName = ((TextView) owner.findViewById(R.id.tv_popwn_descrp)).getText().toString();
		owner.findViewById(R.id.img_popwn_item).performClick();
		assertEquals(ownerName + "的日历",
				((TextView) friendMain.findViewById(R.id.tv_calendar_title_catg)).getText().toString());

		// 分享人长按被分享人头像，点删除
		main = AppSteps.loginToMain(ownerPhone).get();
		controller = openManager(main);
		final ManagerCalendarActivity manager2 = controller.get();
		waitForRow(manager2, calendarName);
		View avatar = ((ViewGroup) ((ViewGroup) row(manager2, calendarName)
				.findViewById(R.id.lv_share_calendar)).getChildAt(0)).getChildAt(0);
		// The long press shows the delete icon on the avatar.
		avatar.performLongClick();
		avatar.findViewById(R.id.imgv_delete_share).performClick();
		waitFor(() -> ShadowToast.showedToast("删除分享人成功"));
		// The row is looked up again because rows are rebuilt on every lookup.
		View after = ((ViewGroup) row(manager2, calendarName).findViewById(R.id.lv_share_calendar)).getChildAt(0);
		assertEquals(0, ((ViewGroup) after).getChildCount());
	}

	@Test
	public void setsTheDefaultCalendarInTheSettings() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		ManagerCalendarActivity manager = openManager(main).get();
		manager.findViewById(R.id.ll_add_manager).performClick();
		submitName(manager, "家庭");

		final SettingActivity setting = AppSteps.fromMe(main, R.id.fragment_userinfo_setting_layout,
				SettingActivity.class);
		setting.findViewById(R.id.relayout_setting_defaultcalendar).performClick();
		// The latest dialog is the default-calendar chooser opened by the click above.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_calendar);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			RadioButton item = (RadioButton) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.rbtn_selecte);
			if ("家庭".equals(item.getText().toString())) {
				// Checks the radio in a freshly built item view, relying on its listener to record
				// the choice.
				item.setChecked(true);
			}
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		// The choice is confirmed once it is stored in prefs under default_calendar_name.
		waitFor(() -> "家庭".equals(setting.getSharedPreferences("share_data", 0)
				.getString("default_calendar_name", "")));
		assertEquals(1, calendar(setting, "家庭").getIsDefault());
	}
}
