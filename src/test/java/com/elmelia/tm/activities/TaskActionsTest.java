package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.AppSteps.pickMembers;
import static com.elmelia.tm.activities.AppSteps.started;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.type;
import static com.elmelia.tm.activities.TaskSteps.addTask;
import static com.elmelia.tm.activities.TaskSteps.list;
import static com.elmelia.tm.activities.TaskSteps.open;
import static com.elmelia.tm.activities.TaskSteps.pickTime;
import static com.elmelia.tm.activities.TaskSteps.submit;
import static com.elmelia.tm.activities.TaskSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.tcp.packet3.IdPacket;
import com.elmelia.tm.tcp.packet3.TaskPacket;
import com.elmelia.tm.view.MatrixImageView;
import com.elmelia.tm.view.TaskpPropertyButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskActionsTest {

	/** 替身上 peer 能看到的、标题为 title 的任务 */
	private static ArrayList<JSONObject> onServer(SocialPeer peer, String title) throws Exception {
		JSONArray data = new JSONObject(peer.get("/api/InitEvents?sd=&ed=")).getJSONArray("Data");
		ArrayList<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < data.length(); i++) {
			if (title.equals(data.getJSONObject(i).getString("Content"))) {
				found.add(data.getJSONObject(i));
			}
		}
		return found;
	}

	/** peer 在第二条连接上新建一个任务，接收人 to，抄送 cc（可为 0） */
	private static void peerCreates(SocialPeer peer, String title, long to, long cc) {
		TaskPacket packet = new TaskPacket((byte) 1);
		packet.setSeq(to);
		packet.setTitle(title);
		packet.setIds(cc > 0 ? new ArrayList<Long>(Collections.singletonList(cc)) : new ArrayList<Long>());
		packet.setNames(new ArrayList<String>());
		peer.send(packet.toBytes());
	}

	private static void waitForToast(final Activity activity, int text) throws Exception {
		final String shown = activity.getString(text);
		waitFor(() -> ShadowToast.showedToast(shown));
	}

	@Test
	public void aTaskWithReceiverTwoCcTimeReminderAndPhotoIsCreatedEditedCopiedAndItsPhotoPreviewed()
			throws Exception {
		final SocialPeer friend = SocialPeer.register("朋友");
		SocialPeer cc1 = SocialPeer.register("同事甲");
		SocialPeer cc2 = SocialPeer.register("同事乙");
		MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();

		ActivityController<AddTaskActivity> create = TaskSteps.openAddTask(main);
		AddTaskActivity add = create.get();
		// 标题为空：提示，不提交
		add.findViewById(R.id.btn_submit).performClick();
		assertTrue(ShadowToast.showedToast(add.getString(R.string.task_title_less_error)));
		assertFalse(add.isFinishing());

		pickMembers(add, R.id.btn_revicer, friend.person());
		pickMembers(add, R.id.btn_copyto, cc1.person(), cc2.person());
		pickTime(add, R.id.btn_finishtime, 1);
		add.findViewById(R.id.btn_remind).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		remind.findViewById(R.id.ckb_hour_1).performClick();
		remind.findViewById(R.id.btn_enter).performClick();
		// 图库选图：图库（主机的媒体库）交回一张图片
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		HostProvider.picture = picked.getPath();
		Robolectric.setupContentProvider(HostProvider.class, "media");
		add.findViewById(R.id.btn_append).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pic).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		String photo = add.appendList.get(0).getFileName();
		submit(create, "周报");

		// 接收人在第二条连接上收到推送，在替身上查到这个任务
		friend.await(3, 2);
		JSONObject task = onServer(friend, "周报").get(0);
		assertEquals(photo, task.getJSONArray("AttachmentPaths").getString(0));
		assertEquals(10, task.getInt("AlarmPoint"));
		assertTrue(task.getString("DeadTime").startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
		ArrayList<Long> ccs = new ArrayList<Long>();
		JSONArray actors = task.getJSONArray("Actors");
		for (int i = 0; i < actors.length(); i++) {
			if (actors.getJSONObject(i).getInt("Type") == 3) {
				ccs.add(actors.getJSONObject(i).getJSONObject("UserInfo").getLong("ID"));
			}
		}
		assertTrue(ccs.contains(cc1.id) && ccs.contains(cc2.id) && ccs.size() == 2);

		// 修改：从“我发出”打开，改标题，抄送去掉一人
		ActivityController<TaskInfoAcivity> info = open(main, R.id.rbt_other_task, R.id.alv_other_task_list, "周报");
		info.get().findViewById(R.id.btn_edit).performClick();
		ActivityController<AddTaskActivity> edit = started(info.get(), AddTaskActivity.class);
		assertEquals("周报", ((EditText) edit.get().findViewById(R.id.edt_task_title)).getText().toString());
		pickMembers(edit.get(), R.id.btn_copyto, cc1.person());
		submit(edit, "周报（修订）");
		waitFor(() -> onServer(friend, "周报（修订）").size() == 1);
		actors = onServer(friend, "周报（修订）").get(0).getJSONArray("Actors");
		for (int i = 0; i < actors.length(); i++) {
			JSONObject a = actors.getJSONObject(i);
			if (a.getInt("Type") == 3) {
				assertEquals(a.getJSONObject("UserInfo").getLong("ID") == cc1.id ? 1 : 0, a.getInt("State"));
			}
		}

		// 复制：内容带过来，另选接收人后成为新任务
		info.get().findViewById(R.id.btn_copy_task).performClick();
		ActivityController<AddTaskActivity> copy = started(info.get(), AddTaskActivity.class);
		assertTrue(((EditText) copy.get().findViewById(R.id.edt_task_title)).getText().toString().startsWith("周报"));
		// 副本里长按图片再点掉：只从副本去掉，原任务的图片还在
		GridView copied = (GridView) copy.get().findViewById(R.id.gv_append);
		copied.getAdapter().getView(0, null, copied).findViewById(R.id.img_append).performLongClick();
		copied.getAdapter().getView(0, null, copied).findViewById(R.id.img_append).performClick();
		assertEquals(0, copy.get().appendList.size());
		pickMembers(copy.get(), R.id.btn_revicer, friend.person());
		submit(copy, "周报副本");
		waitFor(() -> onServer(friend, "周报副本").size() == 1);
		assertEquals(0, onServer(friend, "周报副本").get(0).getJSONArray("AttachmentPaths").length());
		assertEquals(photo, onServer(friend, "周报（修订）").get(0).getJSONArray("AttachmentPaths").getString(0));

		// 附件预览：点开图片，单击关闭
		GridView grid = (GridView) info.get().findViewById(R.id.gv_append);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_append).performClick();
		ActivityController<PreviewPictureActivity> preview = started(info.get(), PreviewPictureActivity.class);
		MatrixImageView image = (MatrixImageView) preview.get().findViewById(R.id.img_preview);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, 4, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(preview.get().isFinishing());
		friend.close();
		cc1.close();
		cc2.close();
	}

	@Test
	public void theReceiverFinishesTheCreatorSendsBackACcQuitsAndTheCreatorCancels() throws Exception {
		final SocialPeer friend = SocialPeer.register("朋友");
		final MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		long me = AppSteps.userId(main);

		// 朋友发给我的任务：我在详情里完成它
		peerCreates(friend, "修打印机", me, 0);
		waitFor(() -> titles(list(main, R.id.rbt_today_task, R.id.lv_task)).contains("修打印机"));
		ActivityController<TaskInfoAcivity> info = open(main, R.id.rbt_today_task, R.id.lv_task, "修打印机");
		// 转屏后详情页重建
		info.recreate();
		info.get().findViewById(R.id.btn_set_finish).performClick();
		waitForToast(info.get(), R.string.finish_task_success);
		assertEquals(2, onServer(friend, "修打印机").get(0).getInt("State"));

		// 我发给朋友的任务：朋友交回（完成）后我退回
		addTask(main, "整理文档", friend, -1);
		long id = onServer(friend, "整理文档").get(0).getLong("ID");
		IdPacket finish = new IdPacket();
		finish.setSessionId(id);
		friend.send(finish.toBytes());
		friend.await(3, 5);
		waitFor(() -> list(main, R.id.rbt_other_task, R.id.alv_other_task_list).stream()
				.anyMatch(t -> t.getTitle().equals("整理文档") && t.getState() == 2));
		info = open(main, R.id.rbt_other_task, R.id.alv_other_task_list, "整理文档");
		info.get().findViewById(R.id.btn_set_back).performClick();
		waitForToast(info.get(), R.string.back_task_success);
		assertEquals(1, onServer(friend, "整理文档").get(0).getInt("State"));

		// 抄送给我的任务：我退出后不再出现在抄送列表
		peerCreates(friend, "年会节目", friend.id, me);
		waitFor(() -> titles(list(main, R.id.rbt_copytome_task, R.id.alv_cc_task_list)).contains("年会节目"));
		info = open(main, R.id.rbt_copytome_task, R.id.alv_cc_task_list, "年会节目");
		info.get().findViewById(R.id.btn_exit).performClick();
		waitForToast(info.get(), R.string.exit_task_success);
		waitFor(() -> !titles(list(main, R.id.rbt_copytome_task, R.id.alv_cc_task_list)).contains("年会节目"));

		// 我取消发出的任务：进入已完成列表
		addTask(main, "订会议室", friend, -1);
		waitFor(() -> titles(list(main, R.id.rbt_other_task, R.id.alv_other_task_list)).contains("订会议室"));
		info = open(main, R.id.rbt_other_task, R.id.alv_other_task_list, "订会议室");
		info.get().findViewById(R.id.btn_cancel).performClick();
		waitForToast(info.get(), R.string.cancel_task_success);
		waitFor(() -> titles(list(main, R.id.rbt_finished_task, R.id.alv_task_list)).contains("订会议室"));
		assertEquals(0, onServer(friend, "订会议室").get(0).getInt("State"));
		assertFalse(titles(list(main, R.id.rbt_other_task, R.id.alv_other_task_list)).contains("订会议室"));
		friend.close();
	}

	private static String shown(Activity screen, int buttonId) {
		return ((TaskpPropertyButton) screen.findViewById(buttonId)).getWorkView().getText().toString();
	}

	@Test
	public void peopleTypedByPhoneWithoutAnAccountShowOnTheDetailPagesAndCanRegisterLater() throws Exception {
		ActivityController<MainActivity> controller = AppSteps.registerToMain(TestServer.newPhone());
		final MainActivity main = controller.get();
		String receiver = TestServer.newPhone(), cc = TestServer.newPhone(), participant = TestServer.newPhone();

		// 任务的接收人和抄送人、日程的参与人都在选人界面的号码框输入，都还没有账号
		ActivityController<AddTaskActivity> create = TaskSteps.openAddTask(main);
		type(create.get(), R.id.btn_revicer, "小赵", receiver);
		type(create.get(), R.id.btn_copyto, "小钱", cc);
		submit(create, "送样品");
		waitFor(() -> titles(list(main, R.id.rbt_other_task, R.id.alv_other_task_list)).contains("送样品"));
		ActivityController<TaskInfoAcivity> info = open(main, R.id.rbt_other_task, R.id.alv_other_task_list, "送样品");
		assertEquals("小赵", shown(info.get(), R.id.btn_revicer));
		assertEquals("小钱", shown(info.get(), R.id.btn_copyto));

		AppSteps.addEvent(main, "试吃会", false, add -> type(add, R.id.btn_actor, "小孙", participant));
		EventsTest.waitListed(controller, "试吃会", true);
		assertEquals("我;小孙", shown(EventsTest.open(controller, "试吃会"), R.id.btn_actor));

		// 接收人后来注册：接过这个人的账号，看到发给他的任务
		final MainActivity later = AppSteps.registerToMain(receiver).get();
		waitFor(() -> titles(list(later, R.id.rbt_today_task, R.id.lv_task)).contains("送样品"));
	}
}
