package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.adapters.ReplyAdapter;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.tcp.packet.schedule.ModifyPacket;
import com.elmelia.tm.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RepliesTest {

	/**
	 * The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
	 * ReplyAdapter must be unwrapped from it.
	 */
	private static ReplyAdapter replies(Activity info) {
		ListView list = (ListView) info.findViewById(R.id.alv_reply);
		return (ReplyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 等回复数达到 count，且都已由服务器确认 */
	private static void waitForSent(final Activity info, final int count) throws Exception {
		waitFor(() -> {
			ReplyAdapter adapter = replies(info);
			if (adapter.getCount() != count) {
				return false;
			}
			for (int i = 0; i < count; i++) {
				if (((Reply) adapter.getItem(i)).getState() != 1) {
					return false;
				}
			}
			return true;
		});
	}

	private static Reply last(Activity info) {
		ReplyAdapter adapter = replies(info);
		// With no replies this asks for item -1, so call it only after a wait has seen at least
		// one reply.
		return (Reply) adapter.getItem(adapter.getCount() - 1);
	}

	private static TaskInfoAcivity openReplies(ActivityController<MainActivity> main, String title) {
		TaskInfoAcivity info = EventsTest.open(main, title);
		info.findViewById(R.id.rbtn_reply).performClick();
		ShadowLooper.idleMainLooper();
		return info;
	}

	@Test
	public void repliesWithTextPhotoVoiceAndEmoticonButNotWithEmptyText() throws Exception {
		// The participant registers first, so the second registration leaves the app signed in as
		// the event's author.
		long other = AppSteps.userId(AppSteps.registerToMain(TestServer.newPhone()).get());
		ActivityController<MainActivity> main = AppSteps.registerToMain(TestServer.newPhone());
		AppSteps.addEvent(main.get(), "讨论", false, other);
		EventsTest.todayList(main);
		TaskInfoAcivity info = openReplies(main, "讨论");
		EditText input = (EditText) info.findViewById(R.id.et_sendmessage);

		// Whitespace-only text must send nothing. The count is asserted at once, with no wait.
		input.setText("   ");
		info.findViewById(R.id.btn_send).performClick();
		assertEquals(0, replies(info).getCount());

		input.setText("好的");
		info.findViewById(R.id.btn_send).performClick();
		waitForSent(info, 1);
		assertEquals("好的", last(info).getContent());

		// 拍照：相机把照片写到界面给的文件里（系统的媒体扫描由 HostProvider 代替）
		Robolectric.setupContentProvider(HostProvider.class, "media");
		info.findViewById(R.id.imbtn_camear).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The camera is expected to write to the file named by EXTRA_OUTPUT, so the test writes a
		// real 64x48 JPEG there before returning the result.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Result data is null: the reply is built from the output file alone.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		waitForSent(info, 2);
		assertEquals(2, last(info).getType());

		// 录音：按住录音键说话，松开发送
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		View record = info.findViewById(R.id.chat_record);
		long down = SystemClock.uptimeMillis();
		// Pressing starts a recording that creates a zero-length .amr file in the save path.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File dir = new File(StorageUtils.getSavePath(info));
		// listFiles returns null if the directory does not exist, which would throw here.
		for (File f : dir.listFiles()) {
			// The new empty .amr file gets 4096 bytes, so the reply has a non-empty file to send.
			if (f.getName().endsWith(".amr") && f.length() == 0) {
				FileOutputStream out = new FileOutputStream(f);
				out.write(new byte[4096]);
				out.close();
			}
		}
		// The press is held for 1.1 s of wall time, and the up event is stamped 1100 ms after
		// down, so it lasts over a second by either clock.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		waitForSent(info, 3);
		assertEquals(3, last(info).getType());
		assertTrue(last(info).getContent().endsWith(",1.amr"));

		// 动态表情
		info.findViewById(R.id.btn_face).performClick();
		info.findViewById(R.id.btn_face_layout_animo).performClick();
		ViewPager emotes = (ViewPager) info.findViewById(R.id.vp_contains);
		GridView page = (GridView) ((com.elmelia.tm.adapters.CalendarViewPagerAdapter<?>) emotes.getAdapter()).getViews()[1];
		// Clicks the first emoticon of the pager's second page. No item view is passed.
		page.performItemClick(null, 0, 0);
		waitForSent(info, 4);
		assertEquals(4, last(info).getType());
		assertEquals("g000:g000", last(info).getContent());
	}

	@Test
	public void theOtherParticipantGetsTheReplyAtTheTopOfTheFeedItsSwipeMenuDeletesAndSearchFiltersIt() throws Exception {
		String otherPhone = TestServer.newPhone();
		long other = AppSteps.userId(AppSteps.registerToMain(otherPhone).get());
		String authorPhone = TestServer.newPhone();
		ActivityController<MainActivity> author = AppSteps.registerToMain(authorPhone);
		AppSteps.addEvent(author.get(), "出游", false, other);
		EventsTest.todayList(author);
		// The event id becomes the reply's message id below.
		long eventId = EventsTest.open(author, "出游").entity.getTaskID();

		// 参与人登录应用，打开消息页
		MainActivity main = AppSteps.loginToMain(otherPhone).get();
		main.findViewById(R.id.rbt_message).performClick();
		ShadowLooper.idleMainLooper();

		// 发起人在另一台设备上回复
		SocialPeer client = SocialPeer.login(authorPhone);
		ModifyPacket reply = new ModifyPacket();
		reply.setText("明天见");
		reply.setMessageId(eventId);
		reply.setLevel((byte) 1);
		client.send(reply.toBytes());

		final ListView feed = (ListView) main.findViewById(R.id.messageListView);
		// The newest reply must be at row 0 of the feed.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0
				&& ((Reply) feed.getAdapter().getItem(0)).getContent().equals("明天见"));
		client.close();

		// 向左滑动第一行，露出菜单，点“delete”
		ShadowLooper.idleMainLooper();
		ViewGroup row = (ViewGroup) feed.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Left swipe: the first move starts the drag and the move to -2000 opens the menu fully.
		// ScrollX > 0 means the row slid left.
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -2000, y, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, -2000, y, 0));
		assertTrue(row.getScrollX() > 0);
		// The menu's delete button is the row's last child.
		TextView delete = (TextView) row.getChildAt(row.getChildCount() - 1);
		assertEquals("delete", delete.getText().toString());
		delete.performClick();
		// Deleting scrolls the row back shut.
		assertEquals(0, row.getScrollX());
		assertTrue(ShadowToast.showedToast("delete  o(∩_∩)o  0"));

		// 搜索：无关的词显示没有记录，日程标题里的词又列出这条
		final View page = (View) feed.getParent();
		page.findViewById(R.id.titlebar_more).performClick();
		EditText search = (EditText) page.findViewById(R.id.titlebar_search_view);
		search.setText("无关");
		waitFor(() -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		// "出" occurs in the event title "出游", so search also matches replies by their event's
		// title.
		search.setText("出");
		waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter().getCount() == 1);
	}
}
