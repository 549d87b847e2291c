/*
 * Lets the user change a friend's note name or a group member's card name, and sends the change to
 * the server over TCP. init reads the intent extras: "is_from_group" decides whether the
 * "groupMember" or the "friend" extra fills the text field. The submit button trims the text and
 * rejects anything over 16 characters. It then builds the matching packet, sends its bytes with
 * TcpSender and shows a progress dialog. The server's answer is not awaited here: a broadcast
 * receiver listens for two update actions, but only between onResume and onPause.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.group.OptionalStringPacket;
import com.elmelia.tm.tcp.packet2.StringTailPacket;

public class EditNoteNameActivity extends TMActivity {
	@ViewInject(R.id.edit_notename_edittext)
	EditText noteName;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	private Friend friend;
	GroupMember gm;
	/**
	 * Set once in init. It decides which of gm or friend is filled and which packet type the
	 * submit button builds.
	 */
	private boolean isFromGroup;
	private ProgressDialog progressDialog;
	protected boolean isSucc;

	/**
	 * Built when the activity is constructed, with a reference to it. Broadcasts that arrive while
	 * the activity is paused are missed, because the receiver is registered only while it is
	 * resumed.
	 */
	private BroadcastReceiver mReceiver = new EditNoteNameReceiver(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.activity_edit_notename);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.action.update_notename");	
		filter.addAction("com.hampoo.action.update_groupmember.notename");
		registerReceiver(mReceiver, filter);	
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume. Unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(mReceiver);
		super.onPause();	
	}


	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			titleBarMore.setImageResource(R.drawable.btn_submit_bg);
			isFromGroup = intent.getBooleanExtra("is_from_group", false);
			String title = intent.getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				titleBarText.setText(title);
			}
			if (isFromGroup) {
				 // If the extra is missing, gm stays null and the group branch of the submit
				 // handler does nothing.
				 gm = (GroupMember) intent.getSerializableExtra("groupMember");
				 if (gm != null && !TextUtils.isEmpty(gm.getCardName())) {
					noteName.setText(gm.getCardName());
				 }
			} else {
				friend = (Friend) intent.getSerializableExtra("friend");
				if (friend != null && !TextUtils.isEmpty(friend.getNoteName())) {
					noteName.setText(friend.getNoteName());
				}
			}
		}
	}

	/**
	 * The dialog is created on first use and reused for later submissions.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing unless a dialog is currently showing. This makes it safe to call from the
	 * validation branches before anything was sent.
	 */
	public void hideProgressDialog(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(result);
			progressDialog.dismiss();
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		if (isFromGroup) {
			String mText = noteName.getText().toString().trim();
			// The limit is checked after trimming. For example, "  abc  " counts as 3 characters,
			// and 17 visible characters trigger the tip.
			if (mText.length() > 16) {
				Toast.makeText(this, R.string.cardname_length_tip, Toast.LENGTH_LONG).show();
				hideProgressDialog("");
			} else if (gm != null && gm.getUser() != null && gm.getGroup() != null){
				try {
					OptionalStringPacket packet = new OptionalStringPacket();
					packet.setText(mText);
					packet.setFirstId(gm.getGroup().getGroupID());
					packet.setSecondId(gm.getUser().getUserID());
					packet.setMode((byte) 2);										
					byte[] bs = packet.toBytes();
					// The packet is sent, and the dialog shown, only when serialisation produced
					// at least one byte.
					if (bs != null && bs.length > 0) {
						TcpSender.sendPacket(application, bs);		
						// The dialog is shown after sendPacket returns, so a send that throws
						// jumps straight to the catch without showing it.
						showProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The dialog is dismissed with a server-disconnected message as its title.
					hideProgressDialog("服务器断开连接...");
				}
			}
		} else {
			String mText = noteName.getText().toString().trim();
			if (mText.length() > 16) {
				Toast.makeText(this, R.string.notename_length_tip, Toast.LENGTH_LONG).show();
				hideProgressDialog("");
			} else {
				
				try {
					StringTailPacket packet = new StringTailPacket();
					packet.setText(mText);
					packet.setId(friend.getUserID());					
					byte[] bs = packet.toBytes();
					if (bs != null && bs.length > 0) {
						TcpSender.sendPacket(application, bs);		
						showProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog("修改失败");
				}
			}
		}
	}
}
