package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.view.TaskpPropertyButton;
import com.elmelia.tm.view.dialog.InputDialog;
import com.elmelia.tm.view.sortlistview.SortModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ContactToSelectActivityTest {

	/** 应用当前用户向 peer 发好友申请，peer 同意，等本地好友表里有他 */
	static void befriend(Activity app, SocialPeer peer) throws Exception {
		// The friend request is sent directly over TcpSender with the peer's phone and an empty
		// second text.
		TwoStringPacket packet = new TwoStringPacket();
		packet.setFirstText(peer.phone);
		packet.setSecondText("");
		TcpSender.sendPacket(TMCommonApplication.getInstance(), packet.toBytes((byte) 1));
		peer.await(2, 2);
		final DbUtils db = DbUtils.create(app, AppUtils.getDbFileName(AppSteps.userId(app)));
		// Local friend state: 1 after the request, 4 after the peer accepts, and -1 while there is
		// no row.
		waitFor(() -> friendState(db, peer.id) == 1);
		peer.answerFriend(AppSteps.userId(app), 1);
		waitFor(() -> friendState(db, peer.id) == 4);
	}

	private static int friendState(DbUtils db, long user) throws Exception {
		// SERVERID holds the friend's user id.
		Friend f = db.findFirst(Selector.from(Friend.class).where("SERVERID", "=", user));
		return f == null ? -1 : f.getState();
	}

	/** 从主界面的“+”打开新建任务界面 */
	static AddTaskActivity openAddTask(MainActivity main) {
		main.findViewById(R.id.rbt_add).performClick();
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_task).performClick();
		return Robolectric.buildActivity(AddTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** 在选人界面点选（或取消）id 为 user 的好友 */
	static void tick(ContactToSelectActivity pick, long user) {
		ListView list = pick.toSelectListView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches by SortModel id. If no row matches, an AssertionError is thrown.
			if (((SortModel) list.getAdapter().getItem(i)).getId() == user) {
				// Clicks a freshly built, unattached row. Its listener updates the picker's
				// selection.
				list.getAdapter().getView(i, null, list).findViewById(R.id.contact_toselect_list_item_parent)
						.performClick();
				return;
			}
		}
		throw new AssertionError("friend " + user + " not listed");
	}

	/**
	 * 点开 from 的选人按钮，在选人界面点选（或取消）这些好友，多选时点确认；
	 * 选人界面的结果交回 from
	 */
	static ContactToSelectActivity pick(Activity from, int buttonId, long... users) {
		return choose(from, buttonId, pick -> {
			for (long user : users) {
				tick(pick, user);
			}
		});
	}

	/** 点开 from 的选人按钮，在选人界面的号码框输入一个人的名字和手机号，结果交回 from */
	static ContactToSelectActivity type(Activity from, int buttonId, String name, String phone) {
		return choose(from, buttonId, pick -> {
			pick.findViewById(R.id.contact_toselect_input).performClick();
			InputDialog.getEditTextName().setText(name);
			InputDialog.getEditTextNum().setText(phone);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		});
	}

	private static ContactToSelectActivity choose(Activity from, int buttonId, Consumer<ContactToSelectActivity> steps) {
		from.findViewById(buttonId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ContactToSelectActivity.class.getName(), intent.getComponent().getClassName());
		ContactToSelectActivity pick = Robolectric.buildActivity(ContactToSelectActivity.class, intent).setup().get();
		steps.accept(pick);
		// A single-choice picker finishes itself on the first tick, so only multi-choice needs the
		// confirm button.
		if (!pick.isFinishing()) {
			pick.findViewById(R.id.titlebar_more).performClick();
		}
		// Returns the picker's code and intent to from, against the intent it started.
		shadowOf(from).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		return pick;
	}

	@Test
	public void aNewTaskGetsItsReceiverFromThePicker() throws Exception {
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		SocialPeer wang = SocialPeer.register("王五");
		befriend(main, wang);

		AddTaskActivity add = openAddTask(main);
		// 收件人为单选：点一下好友即返回
		ContactToSelectActivity picker = pick(add, R.id.btn_revicer, wang.id);
		assertTrue(picker.singleChoiceMode);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("王五",
				((TaskpPropertyButton) add.findViewById(R.id.btn_revicer)).getWorkView().getText().toString());
		// Closes the peer's connection.
		wang.close();
	}
}
