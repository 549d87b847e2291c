package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.befriend;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.openAddTask;
import static com.elmelia.tm.activities.ContactToSelectActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskActor;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.view.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskInfoChangeTest {

	/** 任务页“今天”列表中标题为 title 的行，没有时为 -1 */
	private static int todayRow(MainActivity main, String title) {
		// Re-selects the task tab and the today filter, idling after each, so the list shows
		// current data on every call.
		main.findViewById(R.id.rbt_task).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rbt_today_task).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.lv_task);
		// The adapter may still be null before the first load.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (title.equals(((TaskDBEntity) list.getAdapter().getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** 替身上 peer 看到的标题为 title 的任务 */
	private static JSONObject onServer(SocialPeer peer, String title) throws Exception {
		JSONArray data = new JSONObject(peer.get("/api/InitEvents")).getJSONArray("Data");
		for (int i = 0; i < data.length(); i++) {
			if (title.equals(data.getJSONObject(i).getString("Content"))) {
				return data.getJSONObject(i);
			}
		}
		return null;
	}

	/** 任务中用户 user 的参与行 */
	private static JSONObject actor(JSONObject task, long user) throws Exception {
		JSONArray actors = task.getJSONArray("Actors");
		for (int i = 0; i < actors.length(); i++) {
			// Returns null if the user is not an actor, so callers then throw on getInt.
			if (actors.getJSONObject(i).getJSONObject("UserInfo").getLong("ID") == user) {
				return actors.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void theDetailPageChangesTheTimeTheReminderAndTheCcOfATask() throws Exception {
		final MainActivity main = AppSteps.registerToMain(TestServer.newPhone()).get();
		final long me = AppSteps.userId(main);
		final SocialPeer zhang = SocialPeer.register("张三");
		final SocialPeer li = SocialPeer.register("李四");
		// Both peers become friends, so they can be picked as contacts.
		befriend(main, zhang);
		befriend(main, li);

		// 新建给自己的任务，抄送张三
		final AddTaskActivity add = openAddTask(main);
		pick(add, R.id.btn_copyto, zhang.id);
		((EditText) add.findViewById(R.id.edt_task_title)).setText("盘点库存");
		add.findViewById(R.id.btn_submit).performClick();
		// Finishing means the submission went through.
		waitFor(add::isFinishing);

		// 从任务列表打开详情
		waitFor(() -> todayRow(main, "盘点库存") >= 0);
		ListView list = (ListView) main.findViewById(R.id.lv_task);
		// The row index is looked up again, because the list may have changed since the wait.
		list.getAdapter().getView(todayRow(main, "盘点库存"), null, list).findViewById(R.id.rl_item_layout).performClick();
		TaskInfoAcivity info = Robolectric.buildActivity(TaskInfoAcivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();

		// 抄送：在选人界面去掉张三、选上李四
		assertTrue(info.findViewById(R.id.btn_copyto).isShown());
		pick(info, R.id.btn_copyto, zhang.id, li.id);
		waitFor(() -> onServer(li, "盘点库存") != null);
		// The removed cc remains an actor with State 0.
		assertEquals(0, actor(onServer(li, "盘点库存"), zhang.id).getInt("State"));
		// 每次修改后等本地库同步、详情页收到同步广播再做下一次（像用户看到页面刷新后再改）：
		// 应用的同步响应按到达先后写库，与下一次修改重叠的旧响应可能晚到而盖掉新数据
		final TaskDBHandler db = new TaskDBHandler(main, me);
		final long taskId = onServer(li, "盘点库存").getLong("ID");
		// Local sync is done when the only cc in the database is 李四.
		waitFor(() -> db.getActorsByType(taskId).size() == 1
				&& db.getActorsByType(taskId).get(0).getUser().getUserID() == li.id);
		TaskSteps.settle();

		// 时间：开始时间拨到明年
		final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		info.findViewById(R.id.btn_starttime).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) popup.findViewById(R.id.year);
		// One step forward on the year wheel gives next year.
		year.setCurrentItem(year.getCurrentItem() + 1);
		popup.findViewById(R.id.btn_enter).performClick();
		waitFor(() -> onServer(li, "盘点库存").getString("StartDT").startsWith(String.valueOf(nextYear)));
		final Calendar start = Calendar.getInstance();
		waitFor(() -> {
			java.util.Date time = db.getTask(taskId).getStartTime();
			// A missing start time counts as 1970, so the wait keeps polling instead of throwing.
			start.setTime(time != null ? time : new java.util.Date(0));
			return start.get(Calendar.YEAR) == nextYear;
		});
		TaskSteps.settle();

		// 提醒：提前一小时
		info.findViewById(R.id.btn_remind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ckb_hour_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		// The reminder is stored on the app user's own actor row.
		waitFor(() -> actor(onServer(li, "盘点库存"), me).getInt("AlarmPoint") == 10);

		// 本地库随之同步
		waitFor(() -> db.getTask(taskId).getAlarmPoint() == 10);
		// The time and the cc set are checked again, to show later syncs did not overwrite earlier
		// changes.
		start.setTime(db.getTask(taskId).getStartTime());
		assertEquals(nextYear, start.get(Calendar.YEAR));
		List<TaskActor> ccs = db.getActorsByType(taskId);
		assertEquals(1, ccs.size());
		assertEquals(li.id, ccs.get(0).getUser().getUserID());
		zhang.close();
		li.close();
	}
}
