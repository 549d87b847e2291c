package com.elmelia.tm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.service.TMCommonService;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.NotificationAlerter;

import java.util.Date;

/**
 * 应用的公共广播接收器（清单中注册）：提醒闹钟 com.elmelia.tm.warn、服务结束时的
 * com.elmelia.tm.helpme，以及服务动态注册的 TIME_TICK
 */
public class TMCommonBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The same "share_data" preferences the rest of the app uses.
		SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		if ("com.elmelia.tm.warn".equals(action)) {
			// user_id is 0 when it was never stored.
			showWarn(context, intent, sp.getLong("user_id", 0));
		} else if (Intent.ACTION_TIME_TICK.equals(action) || "com.elmelia.tm.helpme".equals(action)) {
			// 已登录而服务没有运行时重新启动服务
			if (sp.getBoolean("isLogin", false)
					&& !AppUtils.isServiceRunning(context, TMCommonApplication.serviceName)) {
				context.startService(new Intent(context, TMCommonService.class));
			}
		}
	}

	/**
	 * 提醒通知：按用户的通知设置（声音、震动、状态栏显示、免打扰时段）提醒，点击打开主界面
	 */
	private void showWarn(Context context, Intent intent, long userId) {
		String content = intent.getStringExtra("content");
		// A missing eventType is treated as a task (1).
		int eventType = intent.getIntExtra("eventType", 1);
		int actorType = intent.getIntExtra("actorType", 0);
		// A missing time becomes 0, the epoch.
		long time = intent.getLongExtra("time", 0);
		boolean isAllDay = intent.getBooleanExtra("isAllDay", false);

		// A null content leaves only the prefix.
		String ticker = (eventType == 2 ? "活动提醒：" : "任务提醒：") + (content == null ? "" : content);
		String when;
		if (isAllDay) {
			when = DateUtils.formatDate(new Date(time)) + " 全天";
		} else {
			when = DateUtils.formatDateMinute(new Date(time));
		}
		// 任务的发起者提醒截止时间，其余提醒开始时间
		String title = when + ((eventType == 1 && actorType == 1) ? " 截止" : " 开始");
		new NotificationAlerter(context, userId).notifyUser(ticker, title, MainActivity.class);
	}
}
