package com.elmelia.tm.activities;

import static com.elmelia.tm.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.elmelia.tm.R;
import com.elmelia.tm.TestServer;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.service.TMCommonService;
import com.elmelia.tm.tcp.packet3.TaskPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private static final long TEN_MINUTES = 10 * 60 * 1000;

	@Test
	public void aPushedTaskForTomorrowAndAnEventTodaySetAlarmsThatPostReminders() throws Exception {
		SocialPeer boss = SocialPeer.register("派活人");
		String phone = TestServer.newPhone();
		MainActivity main = AppSteps.registerToMain(phone).get();
		long me = AppSteps.userId(main);
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// 主界面启动的后台服务
		ServiceController<TMCommonService> service = Robolectric.buildService(TMCommonService.class,
				shadowOf(app).getNextStartedService()).create();
		// 服务启动时重新登录，等它登上
		waitFor(() -> TestServer.get().log().stream().filter(l -> l.startsWith("login " + phone + " ok")).count() == 2);

		// 对方派来明天10点开始的任务（默认提前10分钟提醒），推送后出现新任务通知，点开是主界面
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 10);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		Date taskStart = tomorrow.getTime();
		TaskPacket task = new TaskPacket((byte) 1);
		task.setSeq(me);
		task.setCategory((byte) 2);
		task.setStartTime(taskStart);
		task.setEndTime(new Date(taskStart.getTime() + 3600 * 1000));
		task.setUpdateTime(new Date(taskStart.getTime() + 7200 * 1000));
		task.setTitle("明天的任务");
		task.setSummary("");
		// 新任务要晚于上次同步的时间点（精确到秒）才通知
		Thread.sleep(1100);
		boss.send(task.toBytes());
		waitFor(() -> !notifications.getAllNotifications().isEmpty());
		Notification pushed = notifications.getAllNotifications().get(0);
		assertEquals("您有一个新任务:明天的任务", shadowOf(pushed).getContentTitle().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(pushed.contentIntent).getSavedIntent().getComponent().getClassName());

		// 自己建一个两小时后开始的日程
		main.findViewById(R.id.rbt_add).performClick();
		main.mAddTaskDialog.getContentView().findViewById(R.id.rl_add_event).performClick();
		AddEventAcivity add = AppSteps.open(main, AddEventAcivity.class);
		((EditText) add.findViewById(R.id.edt_event_title)).setText("今天的会");
		Date eventStart = new Date((System.currentTimeMillis() + 2 * 3600 * 1000) / 60000 * 60000);
		add.setStartTime(eventStart);
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);

		// 服务按同步后的数据设提醒：开始前10分钟
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE));
		waitFor(() -> alarms.getScheduledAlarms().size() == 2);
		Map<String, ShadowAlarmManager.ScheduledAlarm> byTitle = new HashMap<String, ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			byTitle.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("content"), alarm);
		}
		assertEquals(taskStart.getTime() - TEN_MINUTES, byTitle.get("明天的任务").triggerAtTime);
		ShadowAlarmManager.ScheduledAlarm meeting = byTitle.get("今天的会");
		assertEquals(eventStart.getTime() - TEN_MINUTES, meeting.triggerAtTime);

		// 闹钟响：发提醒通知；两个提醒接连响，两条通知都在
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		meeting.operation.send();
		byTitle.get("明天的任务").operation.send();
		ShadowLooper.idleMainLooper();
		Set<String> posted = new HashSet<String>();
		for (Notification n : notifications.getAllNotifications()) {
			posted.add(shadowOf(n).getContentTitle().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("活动提醒：今天的会", "任务提醒：明天的任务")), posted);

		// 免打扰时段内不发
		UserDao dao = new UserDao(app, me);
		LoginUserDBEntity user = dao.getLoginUser(me);
		user.setIsDND(true);
		user.setStartDND(new Date(System.currentTimeMillis() - 3600 * 1000));
		user.setEndDND(new Date(System.currentTimeMillis() + 3600 * 1000));
		dao.saveLoginUser(user);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		meeting.operation.send();
		ShadowLooper.idleMainLooper();
		assertTrue(notifications.getAllNotifications().isEmpty());
		service.destroy();
		boss.close();
	}
}
