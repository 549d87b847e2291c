package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.AppSteps.fromMe;
import static com.elmelia.tm.activities.AppSteps.fromMenu;
import static com.elmelia.tm.activities.AppSteps.open;
import static com.elmelia.tm.activities.FriendsTest.contacts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.utils.AppUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.elmelia.tm.scanqrcode.qrcode.CaptureActivity;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.group.ByteTailPacket;
import com.elmelia.tm.tcp.group.MixedListPacket;
import com.elmelia.tm.tcp.group.TwoLongPacket;
import com.elmelia.tm.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/** 群组列表中的群名 */
	static List<String> names(GroupListActivity list) {
		List<String> names = new ArrayList<String>();
		for (Group g : list.groups) {
			names.add(g.getName());
		}
		return names;
	}

	/** 从联系人界面的菜单新建群组（只填名称和描述），等它提交成功 */
	static void createGroup(UserContactActivity contacts, String name, String note) throws Exception {
		final AddGroupActivity add = fromMenu(contacts, R.id.contact_action_menu_create, AddGroupActivity.class);
		text(add, R.id.add_group_groupname, name);
		text(add, R.id.add_group_groupdescription, note);
		add.findViewById(R.id.titlebar_more).performClick();
		waitFor(add::isFinishing);
	}

	/** 打开群组列表，等它列出 name */
	static GroupListActivity groups(UserContactActivity contacts, final String name) throws Exception {
		final GroupListActivity list = open(contacts, R.id.contact_groups, GroupListActivity.class);
		waitFor(() -> names(list).contains(name));
		return list;
	}

	/** 点开群组列表中的群 */
	static GroupInfoActivity info(GroupListActivity list, String name) {
		// indexOf gives -1 for a missing name, so callers first wait for the name through
		// groups().
		list.groupListView.performItemClick(null, names(list).indexOf(name), 0);
		return open(list, GroupInfoActivity.class);
	}

	/** 群主 creator 同意 user 加入群 */
	static void agreeToJoin(SocialPeer creator, long groupId, long user) throws Exception {
		TwoLongPacket agree = new TwoLongPacket();
		agree.setFirst(groupId);
		agree.setSecond(user);
		creator.send(agree.toFirstFrame());
		// Blocks until the creator gets the server's reply, so callers can rely on the agreement
		// having been handled.
		creator.await(1, 11);
	}

	static String unique(String name) {
		// Microseconds mod 100000. For example, nanoTime 123456789012 gives 123456789 µs, so the
		// suffix is 56789. Names must differ across tests, since groups are found by name and the
		// search expects exactly one hit.
		return name + (System.nanoTime() / 1000 % 100000);
	}

	@Test
	public void createsAGroupWithTwoFriendsWhoGetItPushed() throws Exception {
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		SocialPeer sun = SocialPeer.register("孙一");
		SocialPeer zhou = SocialPeer.register("周二");
		sun.befriend(main.get());
		zhou.befriend(main.get());

		UserContactActivity contacts = contacts(main);
		final AddGroupActivity add = fromMenu(contacts, R.id.contact_action_menu_create, AddGroupActivity.class);
		// With no name filled in, submitting is refused with a toast and the screen stays open.
		add.findViewById(R.id.titlebar_more).performClick();
		assertEquals(add.getString(R.string.group_name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		GridView grid = (GridView) add.findViewById(R.id.add_group_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_group_member_avatar).performClick();
		ContactToSelectActivity pick = open(add, ContactToSelectActivity.class);
		ListView friends = pick.toSelectListView;
		// Clicking every row selects all friends, which is exactly the two befriended above.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			friends.getAdapter().getView(i, null, friends).findViewById(R.id.contact_toselect_list_item_parent)
					.performClick();
		}
		pick.findViewById(R.id.titlebar_more).performClick();
		// Results are not passed between separately built activities, so the picker's result is
		// delivered to the caller by hand.
		shadowOf(add).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(2, add.groupMembers.size());

		String name = unique("项目组");
		text(add, R.id.add_group_groupname, name);
		add.findViewById(R.id.titlebar_more).performClick();
		waitFor(add::isFinishing);

		for (SocialPeer member : new SocialPeer[] { sun, zhou }) {
			// Each invited member is pushed the new group's id as a long from offset 14.
			long groupId = ByteUtils.readLongAt(member.await(1, 2), 14);
			String records = member.get("/api/InitSysRecords");
			// The assertion matches the JSON text, so it depends on the key order GroupId, State,
			// ActionState.
			assertTrue(records, records.contains("\"GroupId\":" + groupId + ",\"State\":4,\"ActionState\":5"));
			member.close();
		}
		groups(contacts, name);
	}

	@Test
	public void editsTheGroupsNameAndDescription() throws Exception {
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		UserContactActivity contacts = contacts(main);
		String name = unique("读书会");
		createGroup(contacts, name, "每周一本");
		final GroupListActivity list = groups(contacts, name);
		GroupInfoActivity info = info(list, name);
		assertEquals("每周一本", ((TextView) info.findViewById(R.id.groupinfo_groupdescription)).getText().toString());

		final AddGroupActivity edit = fromMenu(info, R.id.group_info_menu_edit, AddGroupActivity.class);
		final String renamed = unique("读书会二");
		text(edit, R.id.add_group_groupname, renamed);
		text(edit, R.id.add_group_groupdescription, "每月两本");
		edit.findViewById(R.id.titlebar_more).performClick();
		waitFor(edit::isFinishing);
		// The edit result is delivered by hand so the info screen refreshes its name and
		// description.
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(renamed, ((TextView) info.findViewById(R.id.groupinfo_groupname)).getText().toString());
		assertEquals("每月两本", ((TextView) info.findViewById(R.id.groupinfo_groupdescription)).getText().toString());
		waitFor(() -> names(list).contains(renamed));
	}

	@Test
	public void searchesAGroupAsksToJoinIsAgreedAndLeaves() throws Exception {
		SocialPeer creator = SocialPeer.register("吴三");
		String name = unique("跑步群");
		// Created directly by the peer with empty member lists. The reply carries the group id
		// from offset 16.
		MixedListPacket create = new MixedListPacket();
		create.setSuffix(name);
		create.setText("");
		create.setNumbers(new ArrayList<Long>());
		create.setTexts(new ArrayList<String>());
		creator.send(create.toBytes());
		long groupId = ByteUtils.readLongAt(creator.await(1, 1), 16);

		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		UserContactActivity contacts = contacts(main);
		final SearchGroupActivity search = fromMenu(contacts, R.id.contact_action_menu_join, SearchGroupActivity.class);
		text(search, R.id.titlebar_search_view, name);
		// Exactly one hit relies on the unique suffix in the name.
		waitFor(() -> search.groups.size() == 1);
		search.groupListView.performItemClick(null, 0, 0);
		GroupInfoActivity info = open(search, GroupInfoActivity.class);
		info.findViewById(R.id.groupinfo_joingroup).performClick();
		final String waiting = info.getString(R.string.join_group_waiting_tip);
		waitFor(() -> ShadowToast.showedToast(waiting));

		long me = AppSteps.userId(main.get());
		// The creator receives the join request with the applicant's id as a long from offset 22.
		assertEquals(me, ByteUtils.readLongAt(creator.await(1, 10), 22));
		awaitMyState(main.get(), groupId, 1);
		agreeToJoin(creator, groupId, me);

		final GroupListActivity list = groups(contacts, name);
		final GroupInfoActivity joined = info(list, name);
		assertEquals(View.VISIBLE, joined.exitGroup.getVisibility());
		joined.exitGroup.performClick();
		waitFor(joined::isFinishing);
		assertEquals(me, ByteUtils.readLongAt(creator.await(1, 16), 22));
		// After leaving, the group must disappear from the already open list.
		waitFor(() -> !names(list).contains(name));
		creator.close();
	}

	@Test
	public void theGroupQrCodeScannedFromACameraFrameLeadsToJoining() throws Exception {
		String creatorPhone = TestServer.newPhone();
		ActivityController<MainActivity> main = AppSteps.registerToMain(creatorPhone);
		UserContactActivity contacts = contacts(main);
		String name = unique("摄影群");
		createGroup(contacts, name, "");
		GroupInfoActivity info = info(groups(contacts, name), name);
		long groupId = info.group.getGroupID();
		info.findViewById(R.id.group_info_scan_qr).performClick();
		ImageView qrView = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_groupinfoactivity_displayqr);
		Bitmap qr = ((BitmapDrawable) qrView.getDrawable()).getBitmap();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_groupinfo_dispalyqr_save).performClick();
		// Saving writes group_<id>.jpg into the public Pictures directory and must leave a
		// non-empty file.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"group_" + groupId + ".jpg").length() > 0);

		// 创建者退出登录，另一用户在应用中登录后扫码
		SocialPeer other = SocialPeer.register("郑四");
		// The peer is only needed to register the account. The same user then logs in through the
		// app.
		other.close();
		TMCommonApplication.getInstance().exit();
		ActivityController<MainActivity> scanner = AppSteps.loginToMain(other.phone);
		CaptureActivity capture = fromMe(scanner.get(), R.id.fragment_userinfo_qrcode_layout, CaptureActivity.class);
		// Reads the private field "camera" by name, so renaming that field breaks this test.
		Field cameraField = CaptureActivity.class.getDeclaredField("camera");
		cameraField.setAccessible(true);
		Camera camera = (Camera) cameraField.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame must match the preview size the activity configured.
		shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
		GroupInfoActivity found = waitForStart(capture, GroupInfoActivity.class);
		assertEquals(groupId, found.group.getGroupID());
		assertEquals(name, ((TextView) found.findViewById(R.id.groupinfo_groupname)).getText().toString());
		found.findViewById(R.id.groupinfo_joingroup).performClick();
		final String waiting = found.getString(R.string.join_group_waiting_tip);
		waitFor(() -> ShadowToast.showedToast(waiting));

		awaitMyState(scanner.get(), groupId, 1);
		// The creator logs back in as a peer only to read records and to agree.
		SocialPeer creator = SocialPeer.login(creatorPhone);
		String records = creator.get("/api/InitSysRecords");
		assertTrue(records, records.contains("\"GroupId\":" + groupId + ",\"State\":4,\"ActionState\":4"));
		agreeToJoin(creator, groupId, AppSteps.userId(scanner.get()));
		groups(contacts(scanner), name);
		creator.close();
	}

	@Test
	public void aMemberWhoAcceptedTheInvitationIsPickedFromTheGroup() throws Exception {
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		SocialPeer zheng = SocialPeer.register("郑五");
		zheng.befriend(main.get());
		MixedListPacket create = new MixedListPacket();
		create.setSuffix(unique("家人"));
		create.setText("");
		// Created from the host's connection with the peer as the only invited member.
		create.setNumbers(new ArrayList<Long>(java.util.Arrays.asList(zheng.id)));
		create.setTexts(new ArrayList<String>());
		TcpSender.sendPacket(TMCommonApplication.getInstance(), create.toBytes());
		long groupId = ByteUtils.readLongAt(zheng.await(1, 2), 14);
		// The peer's member state is 1 after the invitation and 3 once it accepts with flag 1.
		awaitState(main.get(), groupId, zheng.id, 1);
		ByteTailPacket accept = new ByteTailPacket();
		accept.setId(groupId);
		accept.setFlag((byte) 1);
		zheng.send(accept.toBytes());
		zheng.await(1, 21);
		awaitState(main.get(), groupId, zheng.id, 3);

		UserContactActivity contacts = contacts(main);
		AddGroupActivity add = fromMenu(contacts, R.id.contact_action_menu_create, AddGroupActivity.class);
		GridView grid = (GridView) add.findViewById(R.id.add_group_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_group_member_avatar).performClick();
		ContactToSelectActivity pick = open(add, ContactToSelectActivity.class);
		GroupListToSelectActivity fromGroup = open(pick, R.id.contact_toselect_groups, GroupListToSelectActivity.class);
		ExpandableListAdapter groups = fromGroup.listView.getExpandableListAdapter();
		// The group holds only the accepted peer, and picking it must yield exactly one member.
		assertEquals(1, groups.getChildrenCount(0));
		groups.getChildView(0, 0, true, null, fromGroup.listView).findViewById(R.id.expendListChild).performClick();
		fromGroup.findViewById(R.id.titlebar_more).performClick();
		// Results go back two levels by hand: from the group picker to the contact picker, then to
		// the group form.
		shadowOf(pick).receiveResult(fromGroup.getIntent(), shadowOf(fromGroup).getResultCode(),
				shadowOf(fromGroup).getResultIntent());
		pick.findViewById(R.id.titlebar_more).performClick();
		shadowOf(add).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(1, add.groupMembers.size());
		assertEquals(zheng.id, add.groupMembers.get(0).getUser().getUserID());
		zheng.close();
	}

	/** 等到本地群成员表中自己在该群的状态为 state（申请后先等本地同步完，再由群主处理） */
	static void awaitMyState(Activity app, long groupId, int state) throws Exception {
		awaitState(app, groupId, AppSteps.userId(app), state);
	}

	/** 等到本地群成员表中 user 在该群的状态为 state */
	static void awaitState(Activity app, final long groupId, final long user, final int state) throws Exception {
		final DbUtils db = DbUtils.create(app, AppUtils.getDbFileName(AppSteps.userId(app)));
		waitFor(() -> {
			GroupMember m = db.findFirst(Selector.from(GroupMember.class).where(
					WhereBuilder.b("GROUPINFO_ID", "=", groupId).and("USER", "=", user)));
			return m != null && m.getState() == state;
		});
	}

	/** 等 from 启动 cls 并建起来 */
	static <T extends Activity> T waitForStart(final Activity from, final Class<T> cls) throws Exception {
		// Decoding and starting the next screen happen asynchronously after the frame is
		// delivered.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(from, cls);
	}

	/** 相机预览帧（NV21）：白底，二维码居中 */
	static byte[] frame(Bitmap qr, int width, int height) {
		// NV21 is width*height luma bytes followed by half as many chroma bytes. For example,
		// 640×480 gives 307200 + 153600 = 460800. Luma 255 is white.
		byte[] data = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 255);
		// The QR bitmap must fit inside the frame; otherwise left or top goes negative and indexes
		// run out of range.
		int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Only pure black pixels become luma 0. Every other color stays white.
				if (qr.getPixel(x, y) == Color.BLACK) {
					data[(top + y) * width + left + x] = 0;
				}
			}
		}
		// Chroma 128 is neutral, so the frame is plain grayscale.
		for (int i = width * height; i < data.length; i++) {
			data[i] = (byte) 128;
		}
		return data;
	}
}
