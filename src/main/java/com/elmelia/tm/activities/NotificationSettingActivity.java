/*
 * Shows and edits the logged-in user's notification settings: voice and vibrate switches derived
 * from one alert type, a show-in-bar switch, a do-not-disturb switch and three HH:mm times.
 * onCreate inflates the layout, injects views, loads the user row through UserDao, then fills the
 * views from it. Switch changes go to listener objects and time picks to TimeSelectorDialog
 * listeners, each built with this activity. NotificationSettingHandler also gets this activity.
 * Each time dialog is seeded from the text already shown.
 */
package com.elmelia.tm.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.UserDao;
import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.view.dialog.TimeSelectorDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationSettingActivity extends TMActivity {
	
	public static final int UPDATE_DEFAULT_SET = 1400;
	
	public static final int UPDATE_SUCCESS = 1200;
	public static final int UPDATE_FAILURE = 1000;
	public static final String UPDATE_DEFAULT_DIS_BR = "com.hmp.setting.update";

	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;

	@ViewInject(R.id.notification_setting_voice_switch)
	CheckBox voiceBox;
	@ViewInject(R.id.notification_setting_vibrate_switch)
	CheckBox vibrateBox;
    @ViewInject(R.id.notification_setting_showinbar_switch)
	CheckBox showInbarBox;
	@ViewInject(R.id.notification_setting_disturb_switch)
	CheckBox noDisturbBox;
	
	@ViewInject(R.id.notification_setting_starttime)
	View startTimeView;
	@ViewInject(R.id.notification_setting_endtime)
	View endTimeView;
	@ViewInject(R.id.notification_setting_defaulttime)
	View defaultTimeView;
	@ViewInject(R.id.notification_setting_starttime_text)
	TextView startTime;
	@ViewInject(R.id.notification_setting_endtime_text)
	TextView endTime;
	@ViewInject(R.id.notification_setting_defaulttime_text)
	TextView defaultTime;
	
	private String startTimeNum;//开始时间数值
	private String endTimeNum;//结束时间数值
	
    UserDao dbHandler;
    
    LoginUserDBEntity userDBEntity;
    
    Handler handler = new NotificationSettingHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		// Must follow setContentView so the @ViewInject fields resolve against this layout and the
		// @OnClick methods get bound; before it every injected field is null.
		ViewUtils.inject(this);
		// initData must run first, because initView dereferences userDBEntity with no null check.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData()
	{
		dbHandler = new UserDao(NotificationSettingActivity.this, userId);
		userDBEntity = dbHandler.getLoginUser(userId);
	}
	
	/**
	 * 初始化界面
	 */
	final void initView() 
	{
		titleBarText.setText(R.string.setting_notification);
		titleBarMore.setVisibility(View.GONE);
		
		boolean isVoice = false;//是否通知声音
		boolean isVibrate = false;//是否震动
		// 24-hour format, e.g. a Date at 21:05 shows "21:05". The same formatter goes to
		// NoDisturbCheckListener.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String sTime, eTime, dTime = "";//开始时间、结束时间、默认时间
		// A null time falls back to a fixed text: start "08:00", end "00:00", default "09:00".
		// These texts are parsed again by the click handlers, so they must keep the "H:mm" form.
		if(userDBEntity.getStartDND() !=null)
			sTime = sdf.format(userDBEntity.getStartDND());
		else
			sTime = "08:00";
		if(userDBEntity.getEndDND() !=null)
			eTime = sdf.format(userDBEntity.getEndDND());
		else
		    eTime = "00:00";
		if(userDBEntity.getAlerTime() !=null)
			dTime = sdf.format(userDBEntity.getAlerTime());
		else
			dTime = "09:00";
		
		startTime.setText(sTime);
		endTime.setText(eTime);
		defaultTime.setText(dTime);
		
        int alertType = userDBEntity.getAlerType();
		
		boolean isShow = userDBEntity.isShowMsg();
		// Alert type 3 checks both boxes, 2 only vibrate, 1 only voice. Any other value, including
		// values above 3, leaves both unchecked, since the flags start false.
		if (alertType == 3)
        { //震动和声音
           isVoice = true;
           isVibrate = true;
		}else if (alertType == 2) //震动通知
		{
           isVibrate = true;
		} else if (alertType ==1) //声音
		{ //仅仅声音
           isVoice = true;
		} else
        {   //震动和声音都不需要
            if (alertType<=0)
            {
				isVoice = false;
				isVibrate = false;
            }
        }
		voiceBox.setChecked(isVoice);
		vibrateBox.setChecked(isVibrate);
		showInbarBox.setChecked(isShow);
		
		boolean isDisturb = userDBEntity.getIsDND();//是否开启免打扰
		noDisturbBox.setChecked(isDisturb);
		//根据是否打开免打扰，显示或隐藏开始和结束时间
		hideOrShow(isDisturb);
		
		//是否允许打扰 点击事件
		noDisturbBox.setOnCheckedChangeListener(new NoDisturbCheckListener(this,sdf));
		voiceBox.setOnCheckedChangeListener(new VoiceCheckListener(this));
		vibrateBox.setOnCheckedChangeListener(new VibrateCheckListener(this));
		showInbarBox.setOnCheckedChangeListener(new NotificationCheckListener(this));
		
	}
	@OnClick(R.id.titlebar_back)
    public void onTitlebarBackClick(View v)
    {
    	finish();
    }

	@OnClick({R.id.notification_setting_voice,R.id.notification_setting_voice_switch})
	public void onVoiceSwithClick(View v) 
	{
		
	}
	@OnClick({R.id.notification_setting_vibrate, R.id.notification_setting_vibrate_switch})
	public void onVibrateSwithClick(View v) 
	{
		
	}
	@OnClick({R.id.notification_setting_show_in_bar, R.id.notification_setting_showinbar_switch})
	public void onShowInbarSwithClick(View v) 
	{
		
	}
	@OnClick({R.id.notification_setting_is_disturb, R.id.notification_setting_disturb_switch})
	public void onNoDisturbSwithClick(View v) 
	{
		
	}

	@OnClick({R.id.notification_setting_starttime,R.id.notification_setting_starttime_line,R.id.notification_setting_starttime_text})
	public void onStartTimeClick(View v)
	{
		// Splits the shown text, e.g. "08:00" gives hour 8 and minute 0. A text without ':' or
		// with a non-number would throw here.
		String[] s = startTime.getText().toString().split(":");
		int i = Integer.parseInt(s[0]);
		int j = Integer.parseInt(s[1]);
		// Only the hour and minute of d carry meaning; the date parts are fixed values that only
		// seed the picker.
		Date d = new Date(2015, 10, 1, i, j);
		//时间选择控件弹出后，将选择的时间列表移到当前选中的位置
		final TimeSelectorDialog dialog = new TimeSelectorDialog(this, "开始时间",TimeSelectorDialog.TimeType.HM,d);
		dialog.setOnItemClickListener(new StartTimeSelectListener(this));
		dialog.showDialog(v);
	}
	
	@OnClick({R.id.notification_setting_endtime,R.id.notification_setting_endtime_line,R.id.notification_setting_endtime_text})
	public void onEndTimeClick(View v) 
	{
		String[] s = endTime.getText().toString().split(":");
		int i = Integer.parseInt(s[0]);
		int j = Integer.parseInt(s[1]);
		Date d = new Date(2015, 10, 1, i, j);
		//时间选择控件弹出后，将选择的时间列表移到当前选中的位置
		final TimeSelectorDialog dialog = new TimeSelectorDialog(this, "结束时间",TimeSelectorDialog.TimeType.HM,d);
		dialog.setOnItemClickListener(new EndTimeSelectListener(this));
		dialog.showDialog(v);
	}
	
	@OnClick({R.id.notification_setting_defaulttime,R.id.notification_setting_defaulttime_line,R.id.notification_setting_defaulttime_text})
	public void onDefaultTimeClick(View v) 
	{
		// Unlike the start and end pickers, no current Date is passed here.
		final TimeSelectorDialog dialog = new TimeSelectorDialog(this, "默认时间",TimeSelectorDialog.TimeType.HM);
		dialog.setOnItemClickListener(new DefaultTimeSelectListener(this));
		dialog.showDialog(v);
	}
	
	protected void hideOrShow(boolean isDisturb) 
	{
		// The start and end rows are shown only while the do-not-disturb box is checked. GONE also
		// removes them from layout. The default-time row is not affected.
		startTimeView.setVisibility(noDisturbBox.isChecked() ? View.VISIBLE : View.GONE);
		endTimeView.setVisibility(noDisturbBox.isChecked() ? View.VISIBLE : View.GONE);
	}
}
