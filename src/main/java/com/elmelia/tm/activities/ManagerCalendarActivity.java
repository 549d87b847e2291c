package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.ManagerCalendarAdapter;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.tcp.packet.command.CommandPacket;
import com.elmelia.tm.utils.CalendarDbUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 日历管理界面：我的日历列表，显示/隐藏、改名、分享与删除分享人
 */
public class ManagerCalendarActivity extends TMActivity implements
		ManagerCalendarAdapter.ManagerCalendarCallback {

	private static final String TAG = "ManagerCalendarActivity";

	/**
	 * Request code for ShareCalendarActivity.
	 */
	private static final int SHARE_CALENDAR_REQUEST = 7;

	@ViewInject(R.id.lv_manager_calendar)
	ListView mListView;

	/**
	 * Message 110 redraws the list from the database.
	 */
	Handler handler = new ManagerCalendarHandler(this);

	List<ManagerCalendarEntity> entitiesList = new ArrayList<ManagerCalendarEntity>();

	ManagerCalendarAdapter adapter;

	/** 删除分享人时的日历位置和分享人位置 */
	int removePosition, removeSposition;
	/** 修改显示状态时的日历位置和新状态 */
	int showPosition, flag;

	private BroadcastReceiver receiver = new ManagerCalendarReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_manager_calendar);
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.deletecalendr.result");
		filter.addAction("com.elmelia.tm.modifycalendr.state.result");
		filter.addAction("com.elmelia.tm.net.error");
		// Registered in onCreate and removed in onDestroy, so results arrive even while the screen
		// is in the background.
		registerReceiver(receiver, filter);
		// 先显示本地数据，再从服务器取最新的日历
		new CalendarHttp(this).initManagerCalendars(userId, handler);
	}

	/**
	 * 从改名、分享界面回来时按数据库重新显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, including the first, so local data shows before the server
		// replies.
		handler.sendEmptyMessage(110);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@OnClick(R.id.imgv_back_manager)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.ll_add_manager)
	public void addCalendar(View view) {
		Intent intent = new Intent(this, AddCalendarActivity.class);
		intent.putExtra("Catg", AddCalendarActivity.ADD_CALENDAR);
		startActivity(intent);
	}

	/**
	 * 从数据库读取我的日历及其分享人
	 */
	final List<ManagerCalendarEntity> getTaskInDB() {
		List<ManagerCalendarEntity> list = new ArrayList<ManagerCalendarEntity>();
		List<TaskCalendar> calendars = CalendarDbUtils.getUserCalendars(
				getApplicationContext(), userId);
		for (TaskCalendar calendar : calendars) {
			ManagerCalendarEntity entity = new ManagerCalendarEntity();
			entity.setTaskCalendar(calendar);
			// A failed share query leaves the calendar with an empty share list rather than
			// dropping the calendar.
			List<CalendarShare> shares = null;
			try {
				shares = dbUtils.findAll(Selector.from(CalendarShare.class).where(
						"CALENDAR_ID", "=", calendar.getCalendarID()));
			} catch (DbException e) {
				Log.e(TAG, "Erro:" + e.getMessage());
			}
			entity.setManagerShareList(shares != null ? shares
					: new ArrayList<CalendarShare>());
			list.add(entity);
		}
		return list;
	}

	@Override
	public void mModifyName(int position) {
		// Positions come from the adapter and index entitiesList directly.
		TaskCalendar calendar = entitiesList.get(position).getTaskCalendar();
		Intent intent = new Intent(this, AddCalendarActivity.class);
		intent.putExtra("Catg", AddCalendarActivity.MODIFY_CALENDAR);
		intent.putExtra("ID", calendar.getCalendarID());
		intent.putExtra("CALENDARNAME", calendar.getName());
		startActivity(intent);
	}

	@Override
	public void mIsShow(int position, int type) {
		// Stored so the reply can be applied to the right calendar.
		showPosition = position;
		flag = type;
		CommandPacket packet = new CommandPacket();
		packet.setSessionId(entitiesList.get(position).getTaskCalendar()
				.getCalendarID());
		// type is narrowed to a byte, so values outside -128..127 wrap.
		packet.setStatus((byte) type);
		new ManagerCalendarSendTask(this, packet.encodeStatus()).execute();
	}

	@Override
	public void mAddShare(int position) {
		TaskCalendar calendar = entitiesList.get(position).getTaskCalendar();
		Intent intent = new Intent(this, ShareCalendarActivity.class);
		intent.putExtra("ID", calendar.getCalendarID());
		intent.putExtra("CALENDARNAME", calendar.getName());
		startActivityForResult(intent, SHARE_CALENDAR_REQUEST);
	}

	@Override
	public void cancle(int position) {
		entitiesList.get(position).setCancle(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * index是显示出来的（状态大于0的）分享人中的位置，换算成分享人列表中的位置
	 */
	@Override
	public void mRemove(int position, int index) {
		removePosition = position;
		List<CalendarShare> shares = entitiesList.get(position)
				.getManagerShareList();
		int shown = -1;
		for (int i = 0; i < shares.size(); i++) {
			// For example, states [0, 2, 0, 1] with index 1 give removeSposition 3, the second
			// share with state above 0.
			if (shares.get(i).getState() > 0 && ++shown == index) {
				removeSposition = i;
				return;
			}
		}
		// If no shown share matches, index itself is used.
		removeSposition = index;
	}

	@Override
	public void mAllCheck(int position) {
		entitiesList.get(position).setCancle(true);
		adapter.notifyDataSetChanged();
	}
}
