/*
 * Screen that lists system messages from the local database and lets the user act on or delete
 * them. onResume registers a receiver for friend and group event actions and network errors, then
 * reloads the list; onPause unregisters it, so the two calls stay paired. loadFromLocal merges
 * database rows into systemMessage, which the adapter shows, and toggles the empty view.
 * Swipe-menu deletion goes through onDelete, which sends a GET request whose callback gets the
 * message. On leaving, changeMsgState sends the IDs of messages in state 4 to the server.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.SysMessageAdapter;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.db.entity.SysMessage;
import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.view.swipe_listview.SwipeMenuCreator;
import com.elmelia.tm.view.swipe_listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends TMActivity {

	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.system_message_listview)
	SwipeMenuListView messageListView;
	@ViewInject(R.id.progressbar)
	ProgressBar progressBar;

	@ViewInject(R.id.tv_no_data)
	TextView mNoData;

	protected static final String TAG = "===SystemMessageActivity===";
	/**
	 * Backing list shared with SysMessageAdapter, so changes appear after notifyDataSetChanged.
	 */
	List<SysMessage> systemMessage = new ArrayList<SysMessage>();
	private ProgressDialog progressDialog;

	SysMessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hampoo.action.add_friend_response");
		intentFilter.addAction("com.hampoo.action.invited_joingroup.self");
		intentFilter.addAction("com.hampoo.action.create_group_memer");
		intentFilter.addAction("com.hampoo.action.agree_joingroup.agreer");
		intentFilter.addAction("com.hampoo.action.refuse_joingroup.member");
		intentFilter.addAction("com.hampoo.init.system.message.list");
		intentFilter.addAction("com.elmelia.tm.net.error");
		registerReceiver(mReceiver, intentFilter);
		loadFromLocal();

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	private void init() {
		titleBarText.setText(R.string.system_messgae);
		titleBarMore.setVisibility(View.GONE);

		// 消息列表
		mAdapter = new SysMessageAdapter(this, systemMessage);

		messageListView.setAdapter(mAdapter);

		// The menu creator and click listener are fields initialized at declaration, so they
		// already exist when init runs from onCreate.
		messageListView.setMenuCreator(menuCreator);

		messageListView.setOnMenuItemClickListener(onMenuItemClickListener);

		mAdapter.setActionListener(new SystemMessageActionListener(this));

	}

	final void onDelete(int position) {
		// 删除系统消息

		SysMessage message = systemMessage.get(systemMessage.size() - position
				- 1);

		String url = ApiUrls.buildApiUrl("/api/SetSysRecord");

		// state=0 is sent with the message's ID as sid. loadFromLocal only shows rows whose STATE
		// is not 0.
		url = url + "?stoken=" + this.getToken() + "&uid=" + userId + "&sid="
				+ message.getId() + "&state=0";
		// 只记录消息id，不把令牌写进日志
		Log.i(TAG, "sid=" + message.getId());
		// 5000 is the HttpUtils constructor's timeout argument. SystemMessageDeleteCallback gets
		// the message for handling the response.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new SystemMessageDeleteCallback(this, message));

	}

	

	final void loadFromLocal() {

		List<SysMessage> list;
		try {
			// Loads every message whose STATE is not 0, ordered by EDT with the descending flag
			// set to false.
			list = dbUtils
					.findAll(Selector
							.from(SysMessage.class)
							.where("STATE", "!=", 0)
							.orderBy("EDT", false));

			if (list != null && list.size() > 0) {
				for (SysMessage message : list) {
					// Matches by equals: an existing entry is replaced in place and a new one is
					// appended. A row absent from the result keeps its entry unless the query
					// returns nothing.
					if (systemMessage.contains(message)) {
						int index = systemMessage.indexOf(message);
						systemMessage.set(index, message);
					} else {
						systemMessage.add(message);
					}

				}
			} else {
				// An empty or null result clears the whole list, which then shows the no-data
				// view.
				systemMessage.clear();
			}

			if (systemMessage.size() <= 0) {
				mNoData.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
			} else {
				mNoData.setVisibility(View.GONE);
				messageListView.setVisibility(View.VISIBLE);
			}

			mAdapter.notifyDataSetChanged();

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	public void hidePrgressDialog(String message) {
		// Only acts on a dialog that is showing. The message is set just before dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			progressDialog.dismiss();
		}
	}

	private SwipeMenuCreator menuCreator = new SystemMessageMenuCreator(this);
	private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SystemMessageMenuClickListener(
			this);

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		changeMsgState();
		finish();
	}

	/**
	 * 更多
	 * 
	 * @param v
	 */
	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {

	}

	private BroadcastReceiver mReceiver = new SystemMessageReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same path as the title-bar back button: report message states, then
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeMsgState();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void changeMsgState() {

		List<Long> list = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// Collects the ID of every message with STATE 4. The list is sent even when empty.
			cursor = dbUtils
					.execQuery("select ID from SYSTEMMSG where STATE = 4");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					long sysMsgId = cursor
							.getLong(cursor
									.getColumnIndex("ID"));
					list.add(sysMsgId);
					cursor.moveToNext();
				}

			}
			if (cursor != null) {
				cursor.close();
			}
			// Both FriendHttp calls get the same ID list, one after the other. A DbException from
			// the query skips both.
			new FriendHttp(this).updateMessageStates(list);
			new FriendHttp(this).markSysMessagesRead(list);
		} catch (DbException e) {
			LogUtil.logException(this, e);
			e.printStackTrace();
		}
	}
}
