/*
 * Background service that keeps a logged-in user's TCP session going and turns upcoming tasks from
 * the per-user database into AlarmManager alarms. onCreate reads the saved user ID and login flag
 * from the share_data preferences and registers CommonServiceReceiver for login, connectivity,
 * logout and error broadcasts. If the user is logged in, it starts loginServer on a thread and
 * schedules WarnInitTask hourly. initWarn clears old alarms and WarnTask rows, runs SQL read from
 * assets with dates and the default alert minute filled in, saves the rows and calls setWarn to
 * arm one alarm per row. onDestroy broadcasts a help action, unregisters the receiver, stops the
 * executor and clears the alarms.
 */
package com.elmelia.tm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.app.TMCommonBroadcastReceiver;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.WarnTask;
import com.elmelia.tm.tcp.AppTcpListener;
import com.elmelia.tm.tcp.TcpServer;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * APP系统服务
 * 
 *
 */
public class TMCommonService extends Service {

    /**
     * Created only in onCreate when the user is logged in, so it stays null otherwise, and
     * onDestroy checks for null before shutting it down.
     */
    ScheduledExecutorService workExecutor;                  //注册信息所包含的变量--定义工作线程

    private TMCommonApplication tmApplication;
    /**
     * Login flag loaded once in onCreate; loginServer reads the preference again rather than using
     * this field.
     */
    private boolean isLogin = false;
    /**
     * Millisecond time of the last initWarn load. It starts at zero, so the first non-forced call
     * always runs, because the elapsed time then far exceeds 12 hours.
     */
    private long iniWarnDatePoint = 0;
    /**
     * Saved user ID, zero when none is stored; package-private because WarnInitTask reads it on
     * each scheduled run.
     */
    long userID = 0;

    /**
     * Kept in a field so onDestroy can unregister the same instance that registerBr registered.
     */
    private BroadcastReceiver receiver = new CommonServiceReceiver(this);
    public static final String RECONNECT = "com.hampoo.com.tcp.reconnect";
    public static final String RECONNECT_ERROR = "com.elmelia.tm.reconnfailure";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * 注册广播接受者
     */
    private void registerBr() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elmelia.tm.login.result");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.elmelia.tm.init.task");
        intentFilter.addAction("com.elmelia.tm.logout");
        intentFilter.addAction("com.elmelia.tm.exitapp");
        intentFilter.addAction("com.hmp.setting.update");
        intentFilter.addAction("android.intent.action.MY_PACKAGE_REPLACED"); // 数据包更新
        intentFilter.addAction(RECONNECT_ERROR);
        intentFilter.addAction("com.elmelia.tm.net.error");
        registerReceiver(receiver, intentFilter);

        // Time-tick broadcasts, sent each minute, are only delivered to receivers registered in
        // code, so a separate TMCommonBroadcastReceiver instance is registered here.
        IntentFilter intentFilter2 = new IntentFilter(Intent.ACTION_TIME_TICK);

        registerReceiver(new TMCommonBroadcastReceiver(), intentFilter2);
    }

    @Override
    public void onCreate() {
        tmApplication = (TMCommonApplication) getApplication();
        // A failure reading preferences is only printed, which leaves userID at 0 and isLogin
        // false, so no login or warn task starts.
        try {
            SharedPreferences shareData = getApplication().getSharedPreferences("share_data",
                    Context.MODE_PRIVATE);
            userID = shareData.getLong("user_id", 0);
            isLogin = shareData.getBoolean("isLogin", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Receivers are registered before the login check, so they are active even when no user is
        // logged in.
        registerBr();
        if (isLogin) {
            LoginServerTask LoginServer = new LoginServerTask(this);
            // loginServer reaches TcpServer, so it runs on a new thread rather than on the main
            // thread that calls onCreate.
            Thread t2 = new Thread(LoginServer);
            t2.start();

            workExecutor = Executors.newSingleThreadScheduledExecutor();
            WarnInitTask task = new WarnInitTask(this);
            // The first run comes 20 seconds after creation, then one every 3600 seconds. Because
            // WarnInitTask passes isInit false, 11 of every 12 hourly runs return early at the
            // 12-hour check.
            workExecutor.scheduleAtFixedRate(task, 20, (long) 3600 * 1, TimeUnit.SECONDS);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A broadcast with the helpme action announces that the service is being destroyed, before
        // any teardown happens.
        Intent i = new Intent();
        i.setAction("com.elmelia.tm.helpme");
        sendBroadcast(i);
        try {
            // Unregistering throws if the receiver is not registered; the error is logged through
            // LogUtil and teardown continues.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logException(tmApplication, e);
        }
        if (workExecutor != null) {
            workExecutor.shutdownNow();
        }
        // Cancels the alarms set by setWarn and deletes the stored WarnTask rows for the current
        // user, so those alarms do not outlive the service.
        clearOldWarnNotifi(userID);
        super.onDestroy();
    }

    /**
     * 启动后台连接
     */
    final void loginServer() {
        try {
            // Stays 0 if the package lookup fails, and that 0 is then sent as the app version.
            int version = 0;
            SharedPreferences shareData = getApplication().getSharedPreferences(
                    "share_data", Context.MODE_PRIVATE);

            String account = "";
            String pwd = "";
            PackageManager manager = getApplication().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
                version = info.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            // The flag is read again on each call, so a login or logout saved after onCreate is
            // honoured on every reconnect.
            boolean isLogin = shareData.getBoolean("isLogin", false);
            account = shareData.getString("account", "");
            pwd = shareData.getString("pwd", "");
            final String deviceID = shareData.getString("deviceID", "");
            // versionCode is narrowed to a short for the login call, so codes above 32767 wrap:
            // 40000 becomes -25536.
            final short appVersion = (short) version;
            // When the saved flag is false, the method does nothing beyond reading preferences.
            if (isLogin) {
                // The TcpServer singleton and its AppTcpListener are attached once and stored on
                // the application, so later reconnects reuse the same instance and listener.
                if (tmApplication.tcpServer == null) {
                    tmApplication.tcpServer = TcpServer.getInstance();
                    tmApplication.tcpServer.setListener(new AppTcpListener(tmApplication));
                }
                LogUtil.log(tmApplication, "Service启动TCP监听！");
                tmApplication.tcpServer.login(true, account, pwd, deviceID, appVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化提醒，非强制时12小时内只执行一次
     * 
     * @param context
     * @param userID
     * @param isInit
     */
    final void initWarn(Context context, long userID, boolean isInit) {
        // 12个小时更新一次
        if (!isInit) {
            // Example: after a load at 08:00, a non-forced call at 19:59 returns because less than
            // 43,200,000 ms have passed, while one at 20:00 goes ahead. Passing isInit true skips
            // this check.
            if ((System.currentTimeMillis() - iniWarnDatePoint) < 12 * 60 * 60 * 1000) {
                return;
            }
        }
        Log.e("initWarn", "查询提醒数据");
        // The timestamp is set before the query, so even a failed load blocks non-forced retries
        // for the next 12 hours.
        iniWarnDatePoint = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        try {
            // Old alarms and rows are cleared first, so the rows from the previous load are
            // neither kept alongside the new ones nor left armed.
            clearOldWarnNotifi(userID);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Log.e("DataTest", "initWarn:" + userID);
        DbUtils db = DbUtils.create(context, AppUtils.getDbFileName(userID));
        // Fallback of 540 minutes after midnight (09:00), used only if getDefault throws.
        int pointTimeSum = 9 * 60;
        try {
            pointTimeSum = getDefault(userID);
            Log.i("默认提醒点", pointTimeSum + "分钟");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            Cursor taskCursor = null;
            try {
                // Today, tomorrow and the day after, formatted by DateUtils.formatDate, fill the
                // first three placeholders; cal moves forward one day between each.
                String todayDate = DateUtils.formatDate(cal.getTime());
                cal.add(Calendar.DAY_OF_YEAR, 1);
                String tomorrowDate = DateUtils.formatDate(cal.getTime());
                cal.add(Calendar.DAY_OF_YEAR, 1);
                String nextDayDate = DateUtils.formatDate(cal.getTime());

                // Placeholders in the asset SQL are filled by plain text replacement. %4$d and
                // %5$d both receive the default alert minute, and %6$d receives the user ID.
                String sqlQueryTasks = StringUtils.readWarnSqlAsset(context).replace("%1$s", todayDate);
                sqlQueryTasks = sqlQueryTasks.replace("%2$s", tomorrowDate);
                sqlQueryTasks = sqlQueryTasks.replace("%3$s", nextDayDate);

                sqlQueryTasks = sqlQueryTasks.replace("%4$d", pointTimeSum + "");
                sqlQueryTasks = sqlQueryTasks.replace("%5$d", pointTimeSum + "");
                sqlQueryTasks = sqlQueryTasks.replace("%6$d", "" + userID);
                taskCursor = db.execQuery(sqlQueryTasks);
                Log.i("查询提醒点", "提醒数据条数:" + taskCursor.getCount());
                // An empty result skips both saving and setWarn, which leaves no alarms because
                // the old ones were already cleared.
                if (taskCursor != null && taskCursor.getCount() > 0) {

                    try {

                        List<WarnTask> warnList = new ArrayList<WarnTask>();
                        taskCursor.moveToFirst();
                        while (!taskCursor.isAfterLast()) {
                            // alertTime is parsed as an ISO date-time and later becomes the alarm
                            // trigger time; every column is looked up by name.
                            Date warnDate = DateUtils.parseIsoDateTime(taskCursor.getString(taskCursor
                                    .getColumnIndex("alertTime")));
                            long serverId = taskCursor.getLong(taskCursor.getColumnIndex("SERVERID"));
                            String content = taskCursor.getString(taskCursor.getColumnIndex("CONTENT"));

                            WarnTask warn = new WarnTask();

                            // Each time column is read in its own try block, so a failure there
                            // leaves only that field unset and the row is still kept.
                            long startDateTime = 0;
                            try {
                                startDateTime = taskCursor.getLong(taskCursor
                                        .getColumnIndex("STARTDATETIME"));
                                warn.setStartTime(new Date(startDateTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            long endTime = 0;
                            try {
                                endTime = taskCursor.getLong(taskCursor.getColumnIndex("ENDDATETIME"));
                                warn.setEndTime(new Date(endTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            long deadTime = 0;
                            try {
                                deadTime = taskCursor.getLong(taskCursor.getColumnIndex("DEADTIME"));
                                warn.setDeadTime(new Date(deadTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // ISALLDAY is stored as an integer, and only the value 1 counts as
                            // all-day.
                            boolean isAllDay = taskCursor.getInt(taskCursor
                                    .getColumnIndex("ISALLDAY")) == 1;
                            int actorType = taskCursor.getInt(taskCursor.getColumnIndex("EVENTACTORTYPE"));
                            int eventType = taskCursor.getInt(taskCursor.getColumnIndex("EVENTTYPE"));
                            warn.setEventType(eventType);
                            warn.setActorType(actorType);
                            warn.setAllDay(isAllDay);
                            warn.setmContent(content);
                            warn.setTask(serverId);
                            
                            warn.setWarnTime(warnDate);

                            warnList.add(warn);

                            taskCursor.moveToNext();
                        }

                        Log.w("warnBR", warnList.size() + ("条提醒"));
                        // Rows are saved before setWarn runs because setWarn reads WarnTask rows
                        // back with findAll, so it only sees what has been stored.
                        if (warnList.size() > 0)
                            db.saveAll(warnList);
                        // 等保存完数据再来注册提醒
                        setWarn(db);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (taskCursor != null)
                        taskCursor.close();
                } catch (Exception e) {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getDefault(long userID) {
        try {
            LoginUserDBEntity loginUserDBEntity = null;
            DbUtils db = DbUtils.create(getApplication(), "tm.db");
            loginUserDBEntity = (LoginUserDBEntity) db.findFirst(Selector.from(LoginUserDBEntity.class).where(
                    "SERVERID", "=", userID));
            if (loginUserDBEntity != null && loginUserDBEntity.getAlerTime() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(loginUserDBEntity.getAlerTime());
                // Converts the stored alert time to minutes after midnight: 08:30 gives 8*60+30 =
                // 510.
                int pointTimeSum = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                return pointTimeSum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when there is no matching user row or no alert time, or when the lookup throws.
        int pointTimeSum = 9 * 60;
        return pointTimeSum;
    }

    /**
     * 注册提醒
     * 
     * @param db
     */
    private void setWarn(DbUtils db) {
        try {
            // Every WarnTask row in this database is scheduled, not just the rows inserted by the
            // current load.
            List<WarnTask> list = db.findAll(WarnTask.class);
            if (list != null && list.size() > 0) {
                for (WarnTask warnTask : list) {
                    Intent intent = new Intent(getApplicationContext(), TMCommonBroadcastReceiver.class);
                    Log.d("adadadad", "提醒ID" + warnTask.getId()+"----"+warnTask.getmContent());
                    intent.putExtra("index", warnTask.getId());
                    intent.putExtra("content", warnTask.getmContent());
                    Date date = null;
                    // Choice of the time extra: event type 1 uses the deadline when the actor type
                    // is 1 and the start time otherwise, and event type 2 uses the start time.
                    if (warnTask.getEventType() == 1) {
                        if (warnTask.getActorType() == 1) {
                            date = warnTask.getDeadTime();
                        } else {
                            date = warnTask.getStartTime();
                        }
                    } else if (warnTask.getEventType() == 2) {
                        date = warnTask.getStartTime();
                    }
                    intent.putExtra("time", date.getTime());
                    intent.putExtra("eventType", warnTask.getEventType());
                    intent.putExtra("actorType", warnTask.getActorType());
                    intent.putExtra("isAllDay", warnTask.isAllDay());
                    intent.setAction("com.elmelia.tm.warn");
                    // The row id serves as the request code, and FLAG_CANCEL_CURRENT replaces any
                    // earlier pending intent with the same id. clearOldWarnNotifi rebuilds the
                    // same component, action and id to match and cancel it.
                    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), warnTask.getId(), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP fires at the wall-clock alertTime and wakes the device if it is
                    // asleep.
                    alarm.set(AlarmManager.RTC_WAKEUP, warnTask.getWarnTime().getTime(), pi);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除提醒
     * 
     * @param userID
     */
    final void clearOldWarnNotifi(long userID) {
        Log.e("DataTest", "clearOldWarnNotifi:" + userID);
        DbUtils db = DbUtils.create(getApplication(), AppUtils.getDbFileName(userID));
        List<WarnTask> warnList = null;
        try {
            warnList = db.findAll(WarnTask.class);
            if (warnList != null) {
                for (WarnTask warnTask : warnList) {
                    Intent intent = new Intent(getApplicationContext(), TMCommonBroadcastReceiver.class);
                    intent.putExtra("index", warnTask.getId());
                    intent.setAction("com.elmelia.tm.warn");
                    // Only the component, action and request code have to match the intent built
                    // in setWarn for cancel to find the alarm, because extras are ignored when
                    // pending intents are matched.
                    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), warnTask.getId(), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarm.cancel(pi);
                    db.delete(warnTask);
                }
            }
            db.deleteAll(warnList);
        } catch (Exception e) {
        }

    }
}
