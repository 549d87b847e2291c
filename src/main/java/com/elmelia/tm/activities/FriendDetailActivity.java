/*
 * Shows a contact's profile, built from the Friend passed in the "friend" extra. The main line
 * shows the note name or name, followed by phone, email and avatar. onCreate loads the local
 * friend ids (rows with STATE 4 or 2) before init, so initUserData can hide the add-friend button
 * when the shown user is already among them. Screen actions cover previewing the avatar, starting
 * a task, sending a TCP friend request, and a lazily built popup with edit-note-name and delete
 * entries. A receiver registered in onResume listens for delete and network-error broadcasts.
 * onActivityResult refreshes the name after an edit returns result code 1.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友详情
 */
public class FriendDetailActivity extends TMActivity {

	/**
	 * Sent as the "FLAG_KEY" extra so PreviewPictureActivity can tell that this screen opened it.
	 */
	public static final String FLAG_VALUE = "FROM_FRIEND";
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.friend_detail_name)
	TextView name;
	@ViewInject(R.id.friend_detail_notename)
	TextView noteName;
	@ViewInject(R.id.friend_detail_phone_phonenum)
	TextView phoneNum;
	@ViewInject(R.id.friend_detail_avatar)
	ImageView friendAvatar;
	@ViewInject(R.id.friend_detail_level)
	TextView userLevel;
	@ViewInject(R.id.friend_detail_level_parent)
	View levelParent;
	@ViewInject(R.id.friend_detail_email_email)
	TextView userEmail;
	@ViewInject(R.id.friend_detail_addfriend)
	Button addFriend;

	private ProgressDialog progressDialog;
	private PopupWindow moreActionPopMenu;
	Friend mFriend;
	private BitmapUtils bitmapUtils;
	private String avatarUrl;
	private View menuDelete;
	private View menuEditNoteName;
	private String userName;
	private String tel;
	private List<Long> friendsIDList;
	/**
	 * getFriendsList assigns this field and returns the same object, so friendsIDList and list
	 * refer to one list.
	 */
	private List<Long> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		ViewUtils.inject(this);
		bitmapUtils = StorageUtils.getBitmapUtils(this);
		// Must run before init, because initUserData reads friendsIDList to decide the add-friend
		// button.
		friendsIDList = getFriendsList();
		init();
	}

	@Override
	protected void onResume() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.hampoo.action.delete_friend_request.self");
		mFilter.addAction("com.elmelia.tm.net.error");
		registerReceiver(receiver, mFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Runs a raw query and appends each SERVERID to a fresh list. If a DbException occurs,
	 * whatever was collected so far, possibly nothing, is returned.
	 */
	private List<Long> getFriendsList() {
		try {
			list = new ArrayList<Long>();
			Cursor cursor = dbUtils.execQuery("select SERVERID from FRIEND where STATE=4 or STATE=2;");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(cursor.getLong(cursor.getColumnIndex("SERVERID")));			
				}					
			}
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("数据库查询错误");
		}
		return list;
	}

	/**
	 * 根据好友列表判断是否显示添加好友按钮
	 */
	private void showAddFriendButton(List<Long> list, long id) {
		// Only ever hides the button. When no id matches, the button keeps the visibility set by
		// the layout.
		for (long friendId:list) {
			if (friendId == id) {
				addFriend.setVisibility(View.GONE);
			}
		}
	}
	
	
	private void init() {
		titleBarText.setText(R.string.contact_friend_detail_title);
		Intent intent = getIntent();
		if (intent != null) {
			mFriend = (Friend) intent.getSerializableExtra("friend");
			if (mFriend != null) {
				initUserData();
			}
		}
	}

	private void initUserData() {	
		showName();
		tel = mFriend.getTel();
		userName = mFriend.getName();
		System.out.println("mFriend.getUserID()=" + mFriend.getUserID());
		showAddFriendButton(friendsIDList, mFriend.getUserID());
		phoneNum.setText(tel);
		userEmail.setText(mFriend.getEmail());
		// Points to the avatar's expected local copy in the photo directory. The preview screen is
		// given this same path.
		avatarUrl = StorageUtils.getPhotoDir(this) + File.separator
				+ mFriend.getPhoto();
		File file = new File(avatarUrl);
		if (mFriend.getPhoto() != null && mFriend.getPhoto().length() > 0) {
			// A cached file is displayed straight from disk. Otherwise AppendHttp is asked to load
			// the image by its photo name.
			if (file.exists()) {
				bitmapUtils.display(friendAvatar, avatarUrl);
			} else {
				AppendHttp appendHttp = new AppendHttp(this);
				appendHttp.displayImage(friendAvatar, mFriend.getPhoto(), bitmapUtils);
			}
		} else {
			friendAvatar.setImageResource(R.drawable.defaultheadpic_small);
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		createPopView(v);
	}

	@OnClick(R.id.friend_detail_avatar)
	public void onPreviewAvatar(View v) {
		if (mFriend != null) {
			Intent i = new Intent(this, PreviewPictureActivity.class);
			// Adds FLAG_ACTIVITY_NEW_TASK to the preview intent before starting it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("FILE_FULL_NAME", avatarUrl);
			i.putExtra("FLAG_KEY", FLAG_VALUE);
			this.startActivity(i);
		}
	}

	@OnClick(R.id.friend_detail_handle)
	public void onSendTaskClick(View v) {
		if (mFriend != null) {
			Intent i = new Intent(this, AddTaskActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", mFriend);
			i.putExtras(bundle);
			startActivity(i);
			// This screen closes after opening the task editor, so going back from there skips the
			// detail view.
			finish();
		}
	}

	/**
	 * 添加好友
	 */
	@OnClick(R.id.friend_detail_addfriend)
	public void addFriendNoGroup(View v) {
		try {
			TwoStringPacket packet = new TwoStringPacket();
			// Name and phone are joined with '|'. For example, a name "amy" and phone "555" give
			// "amy|555".
			packet.setFirstText(userName + "|" + tel);
			byte[] bs = packet.toBytes((byte) 1);
			if (bs != null && bs.length != 0) {
				TcpSender.sendPacket(application, bs);
				// The toast follows a successful local send only. It does not confirm that the
				// server accepted the request.
				Toast.makeText(this, "请求已发送", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void hidPopView() {
		if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
			moreActionPopMenu.dismiss();
		}
	}

	private void createPopView(View v) {
		// The popup is built only once. Whether the delete entry is hidden is decided at that
		// moment from mFriend.isFriend() and is not rechecked later.
		if (moreActionPopMenu == null) {
			final View view = LayoutInflater.from(this).inflate(R.layout.contact_friend_menu_action, null);
			moreActionPopMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			moreActionPopMenu.setContentView(view);
			// Not focusable but touchable outside, with a background drawable set. PopupWindow
			// needs that background for touches outside the window to dismiss it.
			moreActionPopMenu.setFocusable(false);
			moreActionPopMenu.setOutsideTouchable(true);
			moreActionPopMenu.setBackgroundDrawable(new BitmapDrawable());
			menuDelete = view.findViewById(R.id.contact_menu_friend_delete);
			// Reads mFriend directly, so the menu assumes init found a friend in the intent.
			if (!mFriend.isFriend()) {
				menuDelete.setVisibility(View.GONE);
			}
			menuEditNoteName = view.findViewById(R.id.contact_menu_friend_edit_notename);
			menuEditNoteName.setOnClickListener(new EditNoteNameClickListener(this));
			menuDelete.setOnClickListener(new DeleteFriendClickListener(this));		
		}
		moreActionPopMenu.showAsDropDown(v, 0, 0);
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing unless the dialog is showing. The message is set just before dismissing.
	 */
	public void hidePrgressDialog(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(result);
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when data is present. Only request code 10008 is acted on.
		if (requestCode != -1) {
			if (data != null) {
				switch (requestCode) {
				case 10008:
					// The value is read as a short with a default of 0, so a missing extra is
					// ignored and only 1 updates the friend.
					final short rsCode = data.getShortExtra("result_code", (short) 0);
					if (rsCode == 1) {
						String notename = data.getStringExtra("note_name");
						mFriend.setNoteName(notename);
						showName();
					}
					break;
				}
			}
		}
	}

	/**
	 * With a note name, the note name becomes the main line and the real name goes below it.
	 * Otherwise the real name is shown and the second line is cleared.
	 */
	private void showName() {
		if (mFriend.getNoteName() != null && mFriend.getNoteName().length() > 0) {
			name.setText(mFriend.getNoteName());
			noteName.setText(mFriend.getName());
		} else {
			name.setText(mFriend.getName());
			noteName.setText("");
		}
	}

	/**
	 * 0 reports a failed edit and 1 a failed delete. Any other value leaves the dialog unchanged.
	 */
	public void updateFail(int what) {
		if (what == 0) {
			hidePrgressDialog("修改失败");
		} else if (1 == what) {
			hidePrgressDialog("删除好友失败");
		}

	}

	/**
	 * Created when the activity is constructed, holding this activity. It is registered only
	 * between onResume and onPause.
	 */
	private BroadcastReceiver receiver = new FriendDetailReceiver(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes reach here and close an open popup before the default
		// handling runs.
		if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
			moreActionPopMenu.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Created when the activity is constructed, with a reference to this activity.
	 */
	private Handler handler = new FriendDetailHandler(this);
}
