/*
 * Screen for sharing one calendar with chosen contacts under a single permission level. initData
 * reads the calendar ID and name from the launching Intent. addUser opens a contact picker, and
 * onActivityResult turns the returned members into semicolon-joined name and ID strings. The three
 * auth handlers keep one permission in flag, acting like a radio group. postDate checks the
 * network, the recipients and the permission, then encodes a CommandPacket and sends it on a
 * background thread. Results and network errors arrive through a broadcast receiver registered in
 * onStart, and SyncManagerInfo starts a calendar sync that reports to the handler.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.DataUpdateObject;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.tcp.packet.command.CommandPacket;
import com.elmelia.tm.utils.CalendarDbUtils;
import com.elmelia.tm.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 此界面是分享日历
 */
public class ShareCalendarActivity extends TMActivity {

	/**
	 * Request code for the contact picker; onActivityResult only processes results with this code.
	 */
	public static final int ADD_USER_REQUEST=5;
	public static final int ADD_USER_RESULT =6;
	public static final int SHARE_CALENDAR_RESULT = 7;

	@ViewInject(R.id.tv_share_name_share)
	TextView calendarNameTextView;
	@ViewInject(R.id.tv_share_toname_share)
	TextView toUserNameTextView;
	@ViewInject(R.id.imgv_check_share)
	ImageView checkImageView;
	@ViewInject(R.id.imgv_show_check_share)
	ImageView showImageView;
	@ViewInject(R.id.imgv_edit_chcek_share)
	ImageView editImageView;
	@ViewInject(R.id.imgv_detail_check_share)
	ImageView detailImageView;
	@ViewInject(R.id.rl_share_user)
	RelativeLayout shareLayout;
	@ViewInject(R.id.rl_auth_one)
	RelativeLayout lookLayout;
	@ViewInject(R.id.rl_auth_two)
	RelativeLayout showLayout;
	@ViewInject(R.id.rl_auth_three)
	RelativeLayout editLayout;
	@ViewInject(R.id.imgv_back_share)
	ImageView backImageView;

	/**
	 * Display names of the chosen recipients, joined by ';'; built in onActivityResult.
	 */
	private StringBuilder shareToUserNames;
	/**
	 * User IDs of the recipients, joined by ';' in the same order as the names; sent as the packet
	 * label.
	 */
	private StringBuilder shareToUserIDs;

	/**
	 * Read from the "ID" extra, or 0 when the extra is missing.
	 */
	private long calendarID;
	private String calendarName;

	private List<Friend> friends;
	private List<GroupMember> groupMembers;

	private CalendarHttp handle;

	// 权限的Flags
	private int flag = -1;

	public final static String TAG = "ShareCalendarActivity";

	private final int UPDATE_SAHRE_INFO = 100;

	/**
	 * Receives the sync result started by SyncManagerInfo under the UPDATE_SAHRE_INFO code.
	 */
	Handler handler = new ShareCalendarHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_calendar);
		ViewUtils.inject(this);
		initData();

	}

	@OnClick(R.id.imgv_check_share)
	public void postDate(View view) {

		// The checks run in order: network, recipients, then permission. Only the first failure
		// shows a toast, and nothing is sent until all pass.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			CommandPacket commandPacket = new CommandPacket();
			// The calendar ID travels in the session ID field of the packet.
			commandPacket.setSessionId(calendarID);
			if (shareToUserIDs == null || shareToUserNames == null
					|| shareToUserNames.length() <= 0
					|| shareToUserIDs.length() <= 0) {
				Toast.makeText(this, "请选择分享人", Toast.LENGTH_SHORT).show();
			} else {
				commandPacket.setLabel(shareToUserIDs.toString());
				// flag is -1 when no permission is selected. 1, 2 and 3 fit in the byte cast
				// below.
				if (flag <= 0) {
					Toast.makeText(this, "请选择权限", Toast.LENGTH_SHORT).show();
				} else {
					commandPacket.setKind((byte) flag);
					byte[] buf = commandPacket.encodeLabel();
					handle = new CalendarHttp(this);
					// The encoded bytes go to ShareSendRunnable on a new thread, so the network
					// send stays off the UI thread. handle is assigned first for the runnable's
					// use.
					new Thread(new ShareSendRunnable(this,buf)).start();
				}
			}
		}

	}

	@OnClick(R.id.rl_share_user)
	public void addUser(View view) {
		Intent intent = new Intent(this, ContactToSelectActivity.class);
		intent.putExtra("is_input_able", false);// 是否可以输入 false表示不可以输入
		intent.putExtra("is_single_choice", false);// 是否是单选，false表示不是单选
		intent.putExtra("is_canto_self", false);// 是否可以添加自己
		intent.putExtra("is_can_from_group", true);// 是否可以从群组中添加
		intent.putExtra("title", "选择日历分享人");
		// Passes the current members so the picker can show them as already selected.
		intent.putExtra("selected_list", (Serializable) groupMembers);
		startActivityForResult(intent, ADD_USER_REQUEST);
	}

	@OnClick(R.id.imgv_back_share)
	public void back(View view) {
		this.setResult(RESULT_OK);
		this.finish();
	}

	/*
	 * 权限的选择
	 */
	@OnClick(R.id.rl_auth_one)
	public void authOne(View view){
		// flag 1 is the first row. Tapping it when it is already chosen clears the choice to -1.
		// Otherwise it unchecks the row that was chosen, for example from flag 2 the second row's
		// icon resets and flag becomes 1.
		if (flag == -1) {
			detailImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 1;
		} else if (flag == 1) {
			detailImageView
			.setBackgroundResource(R.drawable.g_radio);
			flag = -1;
		} else if (flag == 2) {
			showImageView.setBackgroundResource(R.drawable.g_radio);
			detailImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 1;
		} else if (flag == 3) {
			editImageView.setBackgroundResource(R.drawable.g_radio);
			detailImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 1;
		}
	}
	
	/*
	 * 权限的选择
	 */
	@OnClick(R.id.rl_auth_two)
	public void authTwo(View view){
		// flag 2 is the second row, with the same toggle rule. From flag 1 the first row's icon is
		// reset, and from 3 the third row's icon is reset.
		if (flag == -1) {
			showImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 2;
		} else if (flag == 2) {
			showImageView
			.setBackgroundResource(R.drawable.g_radio);
			flag = -1;
		} else if (flag == 1) {
			detailImageView
			.setBackgroundResource(R.drawable.g_radio);
			showImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 2;
		} else if (flag == 3) {
			editImageView.setBackgroundResource(R.drawable.g_radio);
			showImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 2;
		}
	}
	
	/*
	 * 权限的选择
	 */
	@OnClick(R.id.rl_auth_three)
	public void authThree(View view){
		// flag 3 is the third row, with the same toggle rule. At most one permission icon is
		// checked at a time.
		if (flag == -1) {
			editImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			flag = 3;
		} else if (flag == 3) {
			editImageView
			.setBackgroundResource(R.drawable.g_radio);
			flag = -1;
		} else if (flag == 2) {
			editImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			showImageView.setBackgroundResource(R.drawable.g_radio);
			flag = 3;
		} else if (flag == 1) {
			editImageView
			.setBackgroundResource(R.drawable.g_radio_checked);
			detailImageView
			.setBackgroundResource(R.drawable.g_radio);
			flag = 3;
		}
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		friends = new ArrayList<Friend>();
		groupMembers = new ArrayList<GroupMember>();
		shareToUserNames = new StringBuilder();
		shareToUserIDs = new StringBuilder();
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the "ID" extra is absent. A null name leaves the layout's text
			// unchanged.
			calendarID = intent.getLongExtra("ID", 0);
			calendarName = intent
					.getStringExtra("CALENDARNAME");
			if (calendarName != null) {
				calendarNameTextView.setText(calendarName);
			}

		} else {
			Log.e(TAG, "intent is null");
		}
	}

	@Override
	protected void onStart() {
		registerBroadCast();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	final void SyncManagerInfo() {
		handle = new CalendarHttp(this);
		// The last calendar update time, or null when no record exists, decides how much
		// syncCalendar fetches.
		DataUpdateObject dataUpdateObject = CalendarDbUtils
				.getDataUpdateObject(userId, dbUtils);

		Date updateTimeL = dataUpdateObject != null ? dataUpdateObject
				.getUpdateCalendarTime() : null;

		handle.syncCalendar(updateTimeL, userId, handler, UPDATE_SAHRE_INFO);

	}

	private BroadcastReceiver receiver = new ShareCalendarReceiver(this);

	/*
	 * 注册广播方法
	 */
	private void registerBroadCast() {
		IntentFilter intent = new IntentFilter();
		// Subscribes to the share result and the shared network-error action.
		intent.addAction("com.elmelia.tm.sharecalendr.result");
		intent.addAction("com.elmelia.tm.net.error");
		registerReceiver(receiver, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_USER_REQUEST && resultCode == RESULT_OK) {
			// The selection replaces any earlier one: the list and both strings start fresh on
			// each picker result.
			groupMembers = new ArrayList<GroupMember>();
			groupMembers = (ArrayList<GroupMember>) data
					.getSerializableExtra("member_list");
			shareToUserIDs = new StringBuilder();
			shareToUserNames = new StringBuilder();
			Friend user;
			// Separators go after every member except the last. Picking members A, B and C gives
			// "A;B;C", and their IDs join the same way. A non-empty note name is used in place of
			// the name.
			for (int i = 0; i < groupMembers.size(); i++) {
				user = groupMembers.get(i).getUser();
				if (user != null) {
					if(i==(groupMembers.size()-1)){
						
						if(user.getNoteName()!=null&&user.getNoteName().length()>0){
							shareToUserNames.append(user.getNoteName());
						}else{
							shareToUserNames.append(user.getName());
						}
						
						shareToUserIDs.append(user.getUserID());
					}else{
						
						if(user.getNoteName()!=null&&user.getNoteName().length()>0){
							shareToUserNames.append(user.getNoteName()).append(";");
						}else{
							shareToUserNames.append(user.getName()).append(";");
						}
						
						shareToUserIDs.append(user.getUserID()).append(";");
					}
					// Members with no user are skipped in the strings and in friends.
					friends.add(user);
				}
			}
			toUserNameTextView.setText(shareToUserNames.toString());
		}
	}
}
