/*
 * Settings screen that reads and changes the user's preferences: earpiece playback, the local
 * option, default calendar, first day of the week, plus links to notification settings, about,
 * password change and logout. onCreate injects the views and runs init, which loads the checkbox
 * states from the "share_data" preferences and loads the default calendar and week start from the
 * local database. While started, a broadcast receiver listens for default-calendar results and
 * network errors. The receiver, handler, dialogs and listeners are separate classes given this
 * activity. The activity implements ExitDialog.CommonCallback so that confirming logout comes back
 * to onExitApp.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.LoginPrefs;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.view.dialog.CalendarDialog;
import com.elmelia.tm.view.dialog.CommonDialog;
import com.elmelia.tm.view.dialog.ExitDialog;

public class SettingActivity extends TMActivity implements ExitDialog.CommonCallback {
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.cb_setting_mediaplayermode)
	CheckBox cbMediaplayermode;
	@ViewInject(R.id.cb_setting_localischeck)
	CheckBox localiCheck;
	@ViewInject(R.id.setting_default_calendar_person)
	TextView defaultCalendar;
	/** 设置一周的第一天*/
	@ViewInject(R.id.setting_firstdayofweek_day)
	TextView firstDayOfWeek;
	
	

	/**登录的用户信息 */
	LoginUserDBEntity userDBEntity;
	/** 日历的名字*/
	String calendarName;

	public static final int LOCATION = 272;
	public static final String UPDATE_CALENDAR_INFO = "com.elmelia.tm.update.calendar";
	private final int UPDATE_CALENDAR = 123;
	private final int UPDATE_WEEK_START = 120;
	private final int INTERNET_ERRO = 124;
	private final int UPDATE_CALENDAR_SP = 125;
	private final int UPDATE_CALENDAR_ERRO = 127;

	private final String TAG = "SettingActivity";
	
	private ExitDialog mExitDialog;
	
	private CommonDialog levelDialog;
	

	Handler handler = new SettingHandler(this);

	private BroadcastReceiver receiver = new SettingReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		init();
		application.addActivity(this);
	}

	/**
	 * mediaPlayerCBCheck must run before localiCBCheck, because it is the one that assigns sp;
	 * reversing the calls would read preferences before sp is set here. userDBEntity is
	 * dereferenced for the week start, so getLoginUser must find the user.
	 */
	private void init() {
		mediaPlayerCBCheck();
		localiCBCheck();
		titleBarText.setText(R.string.setting);
		titleBarMore.setVisibility(View.GONE);
		UserDao userDao = new UserDao(this, userId);
		userDBEntity = userDao.getLoginUser(userId);
		LogUtil.log(this,""+userDBEntity+"=="+userId);
		calendarName = getDefaultCalendarName(userId);
		defaultCalendar.setText(calendarName);
		// A weekStart of 0 means the week begins on Sunday; any other value shows Monday.
		String firstDay = (userDBEntity.getWeekStart() == 0) ? "周日" : "周一";
		firstDayOfWeek.setText(firstDay);
	}

	/**
	 * 本地选项的勾选状态
	 */
	private void localiCBCheck() {
		// Writing the value back saves the default of true, so the key exists after the first
		// visit.
		boolean speak = sp.getBoolean("local_ischecked", true);
		sp.edit().putBoolean("local_ischecked", speak).commit();
		localiCheck.setChecked(speak);
		localiCheck.setOnCheckedChangeListener(new LocalCheckListener(this));
	}

	/*
	 * 听筒播放开关
	 */
	private void mediaPlayerCBCheck() {
		sp = getSharedPreferences("share_data", Context.MODE_PRIVATE);
		// The checkbox shows the inverse of is_speaker: a stored true (loudspeaker, the default)
		// leaves the box unchecked, so checked means earpiece playback.
		boolean speaker = sp.getBoolean("is_speaker", true);
		sp.edit().putBoolean("is_speaker", speaker).commit();
		cbMediaplayermode.setChecked(!speaker);
		cbMediaplayermode.setOnCheckedChangeListener(new SpeakerCheckListener(this));
	}
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	/**
	 * 
	 * 通知设置
	 * @param v
	 */
	@OnClick(R.id.relayout_setting_notification)
	public void onNotificationClick(View v) {
		Intent i = new Intent(this, NotificationSettingActivity.class);
		startActivity(i);
	}
	
	/**
	 * Subscribes to the default-calendar result and the shared network-error action. It is called
	 * from onStart, before super.onStart.
	 */
	private void registerBrg() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.elmelia.tm.defaultcalendar.result");
		intent.addAction("com.elmelia.tm.net.error");
		this.registerReceiver(receiver, intent);
	}
	
	@Override
	protected void onStart() {
		registerBrg();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onStart.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 获取默认的日历名字*/
	final String getDefaultCalendarName(long userId) {
		// The result stays "" when userId is not positive, when no row matches, or when the query
		// throws. An empty result is also saved to preferences.
		String name = "";
		if(userId>0){
			String sql = "SELECT NAME FROM TASKCALENDAR WHERE USER_ID=" + userId + " AND IsDefault>0";
			Cursor cursor = null;
			try {
				cursor = dbUtils.execQuery(sql);
				if(cursor!= null){
					cursor.moveToFirst();
					// Walks every matching row and keeps the last name. With two default rows "A"
					// then "B", the result is "B".
					while(!cursor.isAfterLast()){
						name = cursor.getString(cursor.getColumnIndex("NAME"));
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"getDefaultCalendarName Erro:"+ e.getMessage());
			}
		}
		// Caches the name under default_calendar_name so that other code can read it without
		// querying.
		if(sp!=null){
			sp.edit().putString("default_calendar_name",name).commit();
		}

		return name;
	}
	/**
	 * 默认日历
	 * @param v
	 */
	@OnClick(R.id.relayout_setting_defaultcalendar)
	public void onDefaultCalendarClick (View v){
		TaskCalendar calendar = null;
		try {
			// Takes the first calendar flagged IsDefault = 1 and passes it to the dialog as the
			// current choice. It may be null if none is flagged. CalendarSelectListener handles
			// the selection.
			calendar = dbUtils.findFirst(Selector.from(TaskCalendar.class).where("IsDefault","=",1));
			CalendarDialog dialog = new CalendarDialog(SettingActivity.this,calendar,userId,0);
			dialog.setOnSelectedFinishListener(new CalendarSelectListener(this));
			dialog.show();
		} catch (DbException e) {
			LogUtil.logException(this,e);
			e.printStackTrace();
		}
		
	}

	/**
	 * 开始时间
	 * @param v
	 */
	@OnClick(R.id.relayout_setting_firstdayofweek)
	public void onFirstDayOfWeekClick(View v){
		// The dialog is built once and reused, so its preselected label comes from weekStart at
		// the first click.
		if(levelDialog == null){
			String selected = (userDBEntity.getWeekStart() == 0) ? "周日" : "周一";
			levelDialog = new CommonDialog(this,"一周开始时间","周一","周日",selected);
		}
		levelDialog.show(new SettingFirstDayCallback(this));
	}

	/**
	 * 关于我们
	 * @param view
	 */
	@OnClick(R.id.aboutUs)
	public void onAboutUsClick(View view){
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 修改密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.modifyPass)
	public void onMofidyPasswordClick(View view) {
		Intent intent = new Intent(this, ModifyUserPasswordActivity.class);
		intent.putExtra("title", "修改密码");
		startActivity(intent);
	}
	
	
	
	/**
	 * 退出登录
	 * 
	 * @param view
	 */
	@OnClick(R.id.logout)
	public void onLogout(View view) {
		// The exit dialog is created lazily and kept. Passing this as the callback leads to
		// onExitApp when the user confirms.
		if (null == mExitDialog) {
			mExitDialog = new ExitDialog(this);
		}

		mExitDialog.show(this);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onExitApp() {
		// With a network connection, application.exit handles logout. Offline, only the stored
		// login info is cleared. Either way the login screen opens next.
		if (NetworkUtils.isNetworkAvailable(this)) {
			application.exit();
		} else {
			LoginPrefs.clearLoginInfo(this);
		}
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back from the
		// login screen cannot return to the settings.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.go_right_in, 0);
	}
}
