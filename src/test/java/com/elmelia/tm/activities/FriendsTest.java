package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.text;
import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.AppSteps.fromMe;
import static com.elmelia.tm.activities.AppSteps.fromMenu;
import static com.elmelia.tm.activities.AppSteps.open;
import static com.elmelia.tm.activities.AppSteps.popupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.model.CalendarItem;
import com.elmelia.tm.utils.AppUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.utils.ByteUtils;
import com.elmelia.tm.view.sortlistview.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** 联系人列表中显示的名称（按列表顺序） */
	static List<String> names(UserContactActivity contacts) {
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) contacts.findViewById(R.id.cantact_listview);
		// A value of 0 is View.VISIBLE. A missing adapter or a hidden list yields an empty result,
		// so callers waiting on its size keep polling.
		for (int i = 0; list.getAdapter() != null && list.getVisibility() == 0 && i < list.getAdapter().getCount(); i++) {
			names.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** 打开系统消息界面，等它列出 count 条好友申请 */
	private static SystemMessageActivity requests(ActivityController<MainActivity> main, final int count)
			throws Exception {
		final SystemMessageActivity messages = fromMe(main.get(), R.id.fragment_userinfo_system_msg_layout,
				SystemMessageActivity.class);
		// Requests arrive asynchronously. This waits for exactly count, so an extra request from
		// an earlier step keeps it waiting.
		waitFor(() -> messages.systemMessage.size() == count);
		return messages;
	}

	/** 从“我”标签打开联系人界面 */
	static UserContactActivity contacts(ActivityController<MainActivity> main) throws Exception {
		return fromMe(main.get(), R.id.fragment_userinfo_contact_layout, UserContactActivity.class);
	}

	/** 列表中第 position 个条目的视图 */
	private static View row(ListView list, int position) {
		// Passing a null convertView asks the adapter for a row that is not recycled from another
		// position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void requestsArriveAsSystemMessagesAreAgreedAndFriendsListAToZ() throws Exception {
		String phone = TestServer.newPhone();
		ActivityController<MainActivity> main = AppSteps.registerToMain(phone);
		SocialPeer zhang = SocialPeer.register("张伟");
		SocialPeer li = SocialPeer.register("李娜");
		zhang.askFriend(phone, "我是张伟");
		// An empty note gives the shorter message ending in "。" without the "并说" part.
		li.askFriend(phone, "");

		SystemMessageActivity messages = requests(main, 2);
		String shown = ((TextView) messages.mAdapter.getView(0, null, messages.messageListView).findViewById(R.id.add_friend_message)).getText()
				.toString() + ((TextView) messages.mAdapter.getView(1, null, messages.messageListView).findViewById(R.id.add_friend_message)).getText();
		assertTrue(shown, shown.contains("张伟申请加您为好友,并说我是张伟") && shown.contains("李娜申请加您为好友。"));
		// 两行都绑定后点第一行的“同意”：变成“已同意”的是第一行，第二行的按钮还在
		View first = row(messages.messageListView, 0);
		View second = row(messages.messageListView, 1);
		first.findViewById(R.id.add_friend_agree).performClick();
		assertEquals(messages.getString(R.string.add_friend_already_agree),
				((TextView) first.findViewById(R.id.add_friend_refuse)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.add_friend_agree).getVisibility());
		second.findViewById(R.id.add_friend_agree).performClick();
		long me = AppSteps.userId(main.get());
		for (SocialPeer peer : new SocialPeer[] { zhang, li }) {
			// The agree answer has 1 in byte 14 (the refusal test sees 2 there) and this user's id
			// as a long from offset 15.
			byte[] answer = peer.await(2, 4);
			assertEquals(1, answer[14]);
			assertEquals(me, ByteUtils.readLongAt(answer, 15));
		}

		final UserContactActivity contacts = contacts(main);
		waitFor(() -> names(contacts).size() == 2);
		// Names sort by the pinyin of their first character: 李 (L) before 张 (Z). Sidebar children
		// 1 and 2 hold those letters.
		assertEquals("[李娜, 张伟]", names(contacts).toString());
		LinearLayout sideBar = (LinearLayout) contacts.findViewById(R.id.contact_sidebar);
		assertEquals("L", ((TextView) sideBar.getChildAt(1)).getText().toString());
		assertEquals("Z", ((TextView) sideBar.getChildAt(2)).getText().toString());

		// "zw" matches the pinyin initials of 张伟, so the search filters the list down to that one
		// name.
		text(contacts, R.id.contact_search_view, "zw");
		assertEquals("[张伟]", names(contacts).toString());
		zhang.close();
		li.close();
	}

	@Test
	public void refusingARequestShowsItRefused() throws Exception {
		String phone = TestServer.newPhone();
		ActivityController<MainActivity> main = AppSteps.registerToMain(phone);
		SocialPeer zhao = SocialPeer.register("赵敏");
		zhao.askFriend(phone, "");
		SystemMessageActivity messages = requests(main, 1);

		// The row is fetched again after the click, so the assertion sees the rebound state rather
		// than the clicked view.
		messages.mAdapter.getView(0, null, messages.messageListView).findViewById(R.id.add_friend_refuse).performClick();
		TextView result = (TextView) messages.mAdapter.getView(0, null, messages.messageListView)
				.findViewById(R.id.sysmsg_agree_refuse_text);
		assertEquals(messages.getString(R.string.add_friend_already_refuse), result.getText().toString());
		assertEquals(2, zhao.await(2, 4)[14]);
		// After the refusal, the peer's own friend list still holds the record, with State 0.
		assertTrue(zhao.get("/api/InitFriends").contains("\"State\":0"));
		zhao.close();
	}

	@Test
	public void addsByPhoneARegisteredUserAndInvitesAnUnregisteredOne() throws Exception {
		String phone = TestServer.newPhone();
		ActivityController<MainActivity> main = AppSteps.registerToMain(phone);
		SocialPeer wang = SocialPeer.register("王强");
		String stranger = TestServer.newPhone();

		UserContactActivity contacts = contacts(main);
		AddFriendActivity add = fromMenu(contacts, R.id.contact_action_menu_add, AddFriendActivity.class);
		final AddFrdByInputActivity input = open(add, R.id.lv_item_input, AddFrdByInputActivity.class);

		// A seven-digit number is refused with a format toast, and the screen stays open.
		text(input, R.id.add_friend_phonenums, "1380000");
		input.findViewById(R.id.titlebar_more).performClick();
		assertEquals("号码  1380000  格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());

		// Numbers are separated by ';'. The registered one gets a friend request packet, and the
		// unregistered one an SMS invite recorded in the server log.
		text(input, R.id.add_friend_phonenums, wang.phone + ";" + stranger);
		((EditText) input.findViewById(R.id.add_friend_invite_info)).setText("一起用吧");
		input.findViewById(R.id.titlebar_more).performClick();
		waitFor(input::isFinishing);

		byte[] request = wang.await(2, 2);
		// The request carries the requester's id as a long from offset 14.
		assertEquals(AppSteps.userId(main.get()), ByteUtils.readLongAt(request, 14));
		String records = wang.get("/api/InitSysRecords");
		assertTrue(records, records.contains("\"ActionState\":1") && records.contains("一起用吧"));
		assertTrue(TestServer.get().log().toString().contains("SMS invite to " + stranger));
		wang.close();
	}

	@Test
	public void profileGetsANoteNameAndTheFriendIsDeleted() throws Exception {
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		SocialPeer qian = SocialPeer.register("钱七");
		qian.befriend(main.get());

		final UserContactActivity contacts = contacts(main);
		waitFor(() -> names(contacts).size() == 1);
		contacts.contactListView.performItemClick(null, 0, 0);
		FriendDetailActivity detail = open(contacts, FriendDetailActivity.class);
		assertEquals("钱七", ((TextView) detail.findViewById(R.id.friend_detail_name)).getText().toString());
		assertEquals(qian.phone, ((TextView) detail.findViewById(R.id.friend_detail_phone_phonenum)).getText().toString());

		final EditNoteNameActivity edit = fromMenu(detail, R.id.contact_menu_friend_edit_notename,
				EditNoteNameActivity.class);
		text(edit, R.id.edit_notename_edittext, "老同学");
		edit.findViewById(R.id.titlebar_more).performClick();
		waitFor(edit::isFinishing);
		// After the edit, the contact list shows the note name in place of the real name.
		waitFor(() -> names(contacts).contains("老同学"));

		detail.findViewById(R.id.titlebar_more).performClick();
		popupItem(R.id.contact_menu_friend_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		waitFor(() -> names(contacts).isEmpty());
		// The deleted friend is sent a packet carrying the deleter's id from offset 14.
		assertEquals(AppSteps.userId(main.get()), ByteUtils.readLongAt(qian.await(2, 6), 14));
		qian.close();
	}

	@Test
	public void peopleNearTheHostsLocationAreListed() throws Exception {
		SocialPeer feng = SocialPeer.register("冯远");
		// The peer's footprint is about 0.0003° of latitude and 0.0005° of longitude from the
		// host: roughly 33 m and 43 m, about 54 m in all. That gives a text such as "54米".
		feng.get("/api/SetFootprint?lat=39.9087&lng=116.3975");
		Application app = RuntimeEnvironment.getApplication();
		// Permissions and the provider fix are set up before registering, so a location is
		// available once the app logs in.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9090);
		here.setLongitude(116.3980);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		String phone = TestServer.newPhone();
		ActivityController<MainActivity> main = AppSteps.registerToMain(phone);
		UserContactActivity contacts = contacts(main);
		final NewFriendActivity nearby = open(contacts, R.id.layout_new_friend, NewFriendActivity.class);
		waitFor(() -> nearby.newFriendModes.size() > 0);
		int at = -1;
		for (int i = 0; i < nearby.mAdapter.getCount(); i++) {
			if ("冯远".equals(((CalendarItem) nearby.mAdapter.getItem(i)).getName())) {
				at = i;
			}
		}
		assertTrue(at >= 0);
		TextView distance = (TextView) nearby.mAdapter.getView(at, null, nearby.mListView)
				.findViewById(R.id.tv_friend_distance);
		// The pattern accepts only a positive whole number of meters, with no leading zero.
		assertTrue(distance.getText().toString(), distance.getText().toString().matches("[1-9]\\d*米"));

		// 足迹：登录后定位上传，附近的人便能找到自己
		final String me = "测试" + phone.substring(7);
		// This relies on the host user being named "测试" followed by the phone's digits after the
		// seventh.
		waitFor(() -> feng.get("/api/SearchNearbyUserInfos?lat=39.9087&lng=116.3975&page=1").contains(me));
		feng.close();
	}

	@Test
	public void phoneBookContactsAreMatchedWithUsers() throws Exception {
		SocialPeer wu = SocialPeer.register("王五");
		String stranger = TestServer.newPhone();
		// The static rows must be set before the provider is registered and before login uploads
		// the phone book. The spaced number checks that spaces do not break matching.
		HostProvider.phones = new String[][] {
				{ "王五", wu.phone.substring(0, 3) + " " + wu.phone.substring(3, 7) + " " + wu.phone.substring(7) },
				{ "赵六", stranger } };
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);

		// 登录后上传通讯录，由服务器标出已注册的号码
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		// Each user has a separate database file, named from the user id.
		final DbUtils db = DbUtils.create(main.get(), AppUtils.getDbFileName(AppSteps.userId(main.get())));
		waitFor(() -> {
			InfoGroupModel model = db.findFirst(Selector.from(InfoGroupModel.class).where("TEL", "=", wu.phone));
			return model != null && model.getState() == 1;
		});

		UserContactActivity contacts = contacts(main);
		AddFriendActivity add = fromMenu(contacts, R.id.contact_action_menu_add, AddFriendActivity.class);
		ContactActivity book = open(add, R.id.lv_item_address, ContactActivity.class);
		ListView list = book.contactListView;
		// Rows appear in the order the provider returned them: the registered 王五 first, then the
		// stranger.
		assertEquals(2, list.getAdapter().getCount());
		View wuRow = row(list, 0);
		assertEquals("王五", ((TextView) wuRow.findViewById(R.id.phone_contact_displayname)).getText().toString());
		Button addWu = (Button) wuRow.findViewById(R.id.phone_contact_item_state);
		// A registered number offers "加为好友" (add friend), and an unregistered one "邀请" (invite).
		assertEquals("加为好友", addWu.getText().toString());
		assertEquals("邀请", ((Button) row(list, 1).findViewById(R.id.phone_contact_item_state)).getText().toString());

		addWu.performClick();
		assertEquals(AppSteps.userId(main.get()), ByteUtils.readLongAt(wu.await(2, 2), 14));
		wu.close();
	}
}
