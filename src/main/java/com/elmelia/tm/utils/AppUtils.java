/*
 * Static helpers that query Android about this app's running state, post task notifications, and
 * read per-user and shared settings. The running-state checks ask ActivityManager for services,
 * processes or tasks. showNotification builds a notification that opens MainActivity and lets
 * applyAlertSettings choose sound or vibration from the logged-in user's row in the common
 * database. It also changes audio routing around the post and then puts it back. getLoginUser
 * reads that same user row, while getToken and ensureDeviceId use the "share_data" preferences
 * file that LoginPrefs also writes, and getAlarmTimes turns a task's alarm bit field into absolute
 * reminder times counted from its end time.
 */
package com.elmelia.tm.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elmelia.tm.R;
import com.elmelia.tm.activities.MainActivity;
import com.elmelia.tm.db.BaseDao;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public final class AppUtils {

	/**
	 * Compares the fully qualified class name of each running service with serviceName, so a
	 * simple class name never matches. An empty service list or no match gives false.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myAM.getRunningServices(Integer.MAX_VALUE);
		if (runningService.size() <= 0)
			return isWork;
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * Looks only for a process whose name equals the package name exactly, so a process with a
	 * suffixed name is not considered. The loop stops after the first match, and with no match the
	 * result stays false.
	 */
	public static boolean isAppInForeground(Context pcontext) {
		boolean isInForeground = false;
		ActivityManager am = (ActivityManager) pcontext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
			if (runningAppProcessInfo.processName.equals(pcontext.getPackageName())) {
				Log.i(pcontext.getPackageName(), "此appimportace ="
						+ runningAppProcessInfo.importance
						+ ",context.getClass().getName()=" + pcontext.getClass().getName());
				// Any importance other than foreground, visible included, counts as background
				// here.
				if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(pcontext.getPackageName(), "处于后台" + runningAppProcessInfo.processName);
					isInForeground = false;
				} else {
					Log.i(pcontext.getPackageName(), "处于前台" + runningAppProcessInfo.processName);
					isInForeground = true;
				}
			} else {
				continue;
			}
			break;
		}
		return isInForeground;
	}

	/**
	 * Compares the package of the top activity in the most recent task with this package, and an
	 * empty package name gives false.
	 */
	private static boolean isAppOnTop(Context context) {
		boolean isOnTop = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String topActivityName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		if (!TextUtils.isEmpty(topActivityName) && topActivityName.equals(context.getPackageName()))
			isOnTop = true;
		return isOnTop;
	}

	/**
	 * Returns 0 when the package info cannot be read.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pd = context.getPackageManager();
		try {
			PackageInfo pi = pd.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null when the package info cannot be read.
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		PackageManager pd = context.getPackageManager();
		try {
			PackageInfo pi = pd.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Gives one database file per user; for example, user id 42 gives "tm42.db".
	 */
	public static String getDbFileName(long userId) {
		return "tm" + userId + ".db";
	}

	/**
	 * 获取推送系统消息Notification
	 * 
	 * @param context
	 * @param id
	 *            notification id
	 * @param sound
	 *            ticker and title text
	 * @param message
	 *            content text
	 * @param currentLoginUser
	 *            id of the logged-in user whose alert settings apply
	 */
	@SuppressLint("NewApi")
	public static void showNotification(Context context, int id, String sound, String message,
			long currentLoginUser) {
		// Turns on the speakerphone and sets the audio mode while the notification is posted, then
		// restores the previous device audio state.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The current speakerphone state and audio mode are saved here so both can be put back
		// once the notification has been posted.
		boolean wasSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		int previousMode = audioManager.getMode();
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(5);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		Notification notification = null;
		// Below Honeycomb the legacy fields and setLatestEventInfo are used. From Honeycomb on,
		// Notification.Builder sets the same icon, ticker, title, text and tap intent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification();
			notification.icon = R.drawable.app_icon;
			notification.when = System.currentTimeMillis();
			notification.tickerText = sound;
			notification.setLatestEventInfo(context, sound, message, null);
			// 设置notification的点击事件
			PendingIntent pit = PendingIntent.getBroadcast(context, 0, intent, 0);
			notification.contentIntent = pit;
		} else {
			PendingIntent pit = PendingIntent.getActivity(context, 0, intent, 0);
			notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.app_icon)
					.setTicker(sound)
					.setContentTitle(sound)
					.setContentText(message)
					.setContentIntent(pit)
					.getNotification();
		}
		// Runs before notify so the chosen defaults apply to the posted notification. It only ORs
		// bits into defaults, so the notification stays as built when no user row is found.
		applyAlertSettings(currentLoginUser, context, notification);
		// 点击手机后清除系统消息
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 显示一条Notification
		manager.notify(id, notification);
		audioManager.setMode(previousMode);
		audioManager.setSpeakerphoneOn(wasSpeakerphoneOn);
	}

	/**
	 * Finds the user row whose SERVERID equals currentLoginUser in the common database. Alert type
	 * 1 adds the default sound, 2 adds the default vibration, and any other value adds all
	 * defaults. A missing row or any exception leaves defaults unchanged, and the result is false
	 * in every case.
	 */
	private static boolean applyAlertSettings(long currentLoginUser, Context context,
			Notification notification) {
		LoginUserDBEntity entity = null;
		BaseDao baseDao = new BaseDao(context, currentLoginUser);
		DbUtils db;
		try {
			db = baseDao.openCommonDb();
			entity = db.findFirst(Selector.from(LoginUserDBEntity.class).where("SERVERID", "=",
					currentLoginUser));
			if (entity != null) {
				switch (entity.getAlerType()) {
					case 1:
						notification.defaults |= Notification.DEFAULT_SOUND;
						break;
					case 2:
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						break;
					default:
						notification.defaults |= Notification.DEFAULT_ALL;
						break;
				}
			}
		} catch (Exception e) {
			// ignored: notification keeps its default settings
		}
		return false;
	}

	@SuppressWarnings("unused")
	private static int getDefaultCode() {
		int defaultVibrateCode = 0;
		return defaultVibrateCode;
	}

	/**
	 * Check permissions for the specified.
	 * 
	 * @param context
	 * @param permission
	 *            permission name to check
	 * @return true if the permission is granted to this package, otherwise false.
	 */
	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return (pm.checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED);
	}


	/**
	 * The flag bytes come from the bits of the alarm point. Index 2 maps to end plus 4 hours,
	 * 3 to plus 2 hours, 4 to plus 1 hour, 5 to plus 30 minutes, 6 to plus 10 minutes and 7 to end
	 * time. Indexes 0, 1 and 8 upward are ignored, and only a byte equal to 1 counts. For example,
	 * an end time of 12:00 with index 5 set yields 12:30.
	 */
	private static List<Long> getAlarmTimes(TaskDBEntity curTask) {
		List<Long> alarmTimes = new ArrayList<Long>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(curTask.getEndTime().getTime());
		byte[] noticeTimes = ByteUtils.byteToBits(curTask.getAlarmPoint());
		// When the alarm point yields no bits, the end time itself is the only alarm.
		if (noticeTimes == null) {
			alarmTimes.add(curTask.getEndTime().getTime());
			return alarmTimes;
		}
		// Times are added in index order, so with bits 2 and 7 set the list is [end + 4 h, end].
		for (int i = 0; i < noticeTimes.length; i++) {
			switch (i) {
				case 2:
					if (noticeTimes[i] == 1) {
						// 4 * 3600 * 1000 = 14,400,000 ms, which fits in int before it is added to
						// the long end time; the other offsets are smaller.
						alarmTimes.add(curTask.getEndTime().getTime() + 4 * 3600 * 1000);
					}
					break;
				case 3:
					if (noticeTimes[i] == 1) {
						alarmTimes.add(curTask.getEndTime().getTime() + 2 * 3600 * 1000);
					}
					break;
				case 4:
					if (noticeTimes[i] == 1) {
						alarmTimes.add(curTask.getEndTime().getTime() + 3600 * 1000);
					}
					break;
				case 5:
					if (noticeTimes[i] == 1) {
						alarmTimes.add(curTask.getEndTime().getTime() + 30 * 60 * 1000);
					}
					break;
				case 6:
					if (noticeTimes[i] == 1) {
						alarmTimes.add(curTask.getEndTime().getTime() + 10 * 60 * 1000);
					}
					break;
				case 7:
					if (noticeTimes[i] == 1) {
						alarmTimes.add(curTask.getEndTime().getTime());
					}
					break;
				default:
					break;
			}
		}
		return alarmTimes;
	}

	/**
	 * Returns an empty string when no token is stored or reading fails.
	 */
	private static String getToken(Context context) {
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		String token = "";
		try {
			token = sharedPreferences.getString("token", "");
		} catch (Exception e) {
		}
		return token;
	}

	/**
	 * 获取当前登录用户信息
	 * 
	 * @return
	 */
	public static LoginUserDBEntity getLoginUser(Context context, long currentLoginUser) {
		// Uses the same SERVERID lookup as applyAlertSettings, and returns null when no row
		// matches or the database cannot be opened or queried.
		LoginUserDBEntity loginUser = null;
		try {
			BaseDao baseDao = new BaseDao(context, currentLoginUser);
			loginUser =
					baseDao.openCommonDb().findFirst(
							Selector.from(LoginUserDBEntity.class).where("SERVERID", "=",
									currentLoginUser));
		} catch (Exception e) {
		}
		return loginUser;
	}

	/**
	 * 播放提示音
	 * 
	 * @param alarmType
	 *            1声音2震动3震动和声音
	 */
	private static void playAlarm(Context context, int alarmType) {
		// Values other than 1, 2 and 3 do nothing, and each vibration lasts 500 ms.
		switch (alarmType) {
			case 1:
				try {
					Ringtone ringtone =
							RingtoneManager.getRingtone(context,
									RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					ringtone.play();
					Log.e("playWarnsound", "播放声音");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					Log.e("playWarnsound", "播放 震动");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Sound and vibration share one try block, so if the ringtone fails the vibration
				// is skipped as well.
				try {
					Ringtone ringtone =
							RingtoneManager.getRingtone(context,
									RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					ringtone.play();
					Vibrator vibrator1 =
							(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator1.vibrate(500);
					Log.e("playWarnsound", "播放 震动 声音");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Stores a random UUID as the device id in "share_data" only when none is stored yet, so an
	 * existing id is kept on later calls. commit writes synchronously before the method returns.
	 */
	public static void ensureDeviceId(Context context) {
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("share_data",
						Context.MODE_PRIVATE);
		String devieid = "";
		try {
			devieid = sharedPreferences.getString("deviceID", "");
		} catch (Exception e) {

		}
		if (devieid.length() <= 0) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("deviceID", UUID.randomUUID().toString());
			editor.commit();
		}
	}

}
