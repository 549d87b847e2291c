/*
 * Creates a group or edits an existing group's name and description, depending on the
 * "is_to_edit_group" intent extra read in init. In create mode, members are picked through a
 * result with request code 10003 and shown in a grid, and submit sends them with the name and
 * description in a MixedListPacket. In edit mode the grid is hidden, and submit sends a
 * StringPairPacket carrying the group id. Both sends show a progress dialog. Replies and network
 * errors come back as broadcasts to AddGroupResultReceiver, which is registered only between
 * onResume and onPause.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.GroupMemberAdapter;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.group.MixedListPacket;
import com.elmelia.tm.tcp.group.StringPairPacket;

import java.util.ArrayList;
import java.util.List;

public class AddGroupActivity extends TMActivity {
	private static final String TAG = "===AddGroupActivity===";
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.add_group_groupname)
	EditText groupName;
	@ViewInject(R.id.add_group_groupdescription)
	EditText groupDescription;
	@ViewInject(R.id.add_friend_note_text)
	TextView noteTextCount;

	@ViewInject(R.id.add_group_gridview)
	GridView menberGridView;
	@ViewInject(R.id.grouplist_progressbar)
	ProgressBar progressBar;
	@ViewInject(R.id.add_group_group_numers_tip)
	TextView tipView;

	/**
	 * Current member selection, bound to the grid adapter in create mode and rewritten by each
	 * picker result.
	 */
	List<GroupMember> groupMembers = new ArrayList<GroupMember>();
	private ProgressDialog progressDialog;
	private GroupMemberAdapter mAdapter;
	Resources res;
	private boolean shouldUpdate;
	private boolean is2Edit;
	/**
	 * Original name and description from the intent, compared at submit time so an unchanged edit
	 * is not sent.
	 */
	private String groupNameStr;
	private String groupDes;
	/**
	 * Id of the group being edited; 0 when the extra is missing.
	 */
	private long groupId;

	private BroadcastReceiver mReceiver = new AddGroupResultReceiver(this);
	private Handler handler = new AddGroupMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		// 普通的View控件注入
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter fiter = new IntentFilter();
		fiter.addAction("com.hampoo.action.create_group_creator");
		fiter.addAction("com.hampoo.action.update_groupinfo");
		fiter.addAction("com.elmelia.tm.net.error");
		registerReceiver(mReceiver, fiter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	public void hideProgressDialog(String title) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.dismiss();
		}
	}

	private void init() {
		titleBarMore.setImageResource(R.drawable.nav_submit);
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			// The title extra is applied only when non-empty; otherwise the layout's own title
			// stays.
			if (!TextUtils.isEmpty(title)) {
				titleBarText.setText(title);
			}
			res = getResources();
			noteTextCount.setText(String.format(
					res.getString(R.string.add_friend_left_count), 0));
			groupDescription.addTextChangedListener(new GroupNoteWatcher(this));
			shouldUpdate = intent.getBooleanExtra("should_update", false);

			is2Edit = intent.getBooleanExtra("is_to_edit_group", false);
			// Edit mode hides the member tip and grid and prefills both fields; the adapter and
			// its member click listener are set up only in create mode.
			if (is2Edit) {
				tipView.setVisibility(View.GONE);
				menberGridView.setVisibility(View.GONE);
				groupNameStr = intent.getStringExtra("group_name");
				groupDes = intent.getStringExtra("group_description");
				groupName.setText(groupNameStr);
				groupDescription.setText(groupDes);
				groupId = intent.getLongExtra("group_id_to_edit", 0);

			} else {
				mAdapter = new GroupMemberAdapter(this, groupMembers);
				mAdapter.setClickListener(new AddGroupMembersListener(this));
				menberGridView.setAdapter(mAdapter);
			}
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View view) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View view) {
		// The dialog is shown before either action, and each action hides it again when it stops
		// early or the send fails.
		showProgressDialog();
		if (is2Edit) {
			editGroupInfoAction();
		} else {
			createGroupAction();
		}
	}

	private void editGroupInfoAction() {
		String gName = null;
		gName = groupName.getText().toString().trim();
		if (TextUtils.isEmpty(gName)) {
			// An empty name is reported through the field's hint instead of a toast.
			groupName.setHint(R.string.group_name_empty);
			hideProgressDialog("");
			return;
		}
		String groupDescrip = groupDescription.getText().toString().trim();
		// When neither field changed, nothing is sent and the screen just closes.
		if (gName.equals(groupNameStr) && groupDescrip.equals(groupDes)) {
			hideProgressDialog("");
			finish();
			return;
		}
		try {
			StringPairPacket updateGroup = new StringPairPacket();
			updateGroup.setId(groupId);
			updateGroup.setFirstText(gName);
			updateGroup.setSecondText(groupDescrip);
			byte[] buffer;
			buffer = updateGroup.toBytes();
			if (buffer != null && buffer.length != 0) {
				TcpSender.sendPacket(application, buffer);
				// showProgressDialog reuses the dialog the click handler already showed.
				showProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog("服务器断开连接...");
		}
	}

	private void createGroupAction() {
		String gName = null;
		gName = groupName.getText().toString().trim();
		if (TextUtils.isEmpty(gName)) {
			Toast.makeText(this, R.string.group_name_empty, Toast.LENGTH_LONG)
					.show();
			hideProgressDialog("");
			return;
		}
		String groupDes = groupDescription.getText().toString().trim();
		try {
			ArrayList<String> others = new ArrayList<String>();
			ArrayList<Long> members = new ArrayList<Long>();
			List<GroupMember> besideMeList = new ArrayList<GroupMember>();
			// Members with a user id of 0 or less are sent as "cardName|note" text entries; those
			// with a positive id are sent by id.
			for (GroupMember groupMember : groupMembers) {
				if (groupMember.getUser().getUserID() <= 0) {
					others.add(groupMember.getCardName() + "|"
							+ groupMember.getNote());
				} else {
					members.add(groupMember.getUser().getUserID());
					besideMeList.add(groupMember);
				}

			}
			MixedListPacket aPak = new MixedListPacket();
			// The packet's suffix holds the group name and its text holds the description.
			aPak.setSuffix(gName);
			aPak.setText(groupDes);
			aPak.setNumbers(members);
			aPak.setTexts(others);
			byte[] buffer = null;
			buffer = aPak.toBytes();
			if (buffer != null && buffer.length > 0) {
				TcpSender.sendPacket(application, buffer);
				showProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog("服务器断开连接...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Member picker result: merges by phone number so groupMembers ends up with the same
			// people as selectedMembers, keeping existing entries in order and appending new ones;
			// for example, current [A,B] with selection [B,C] becomes [A,B,C] after the first loop
			// and [B,C] after the second.
			case 10003:
				@SuppressWarnings("unchecked")
				List<GroupMember> selectedMembers = (ArrayList<GroupMember>) data
						.getSerializableExtra("member_list");
				boolean contain = false;
				for (GroupMember m : selectedMembers) {
					contain = false;
					String tel = m.getUser().getTel();
					for (GroupMember member : groupMembers) {
						if (member.getUser().getTel().equals(tel)) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						groupMembers.add(m);
					}
				}
				// Walks backwards so remove(i) does not shift entries that have not been visited
				// yet.
				for (int i = groupMembers.size() - 1; i >= 0; i--) {
					GroupMember m = groupMembers.get(i);
					String tel = m.getUser().getTel();
					contain = false;
					for (int j = 0; j < selectedMembers.size(); j++) {
						GroupMember nm = selectedMembers.get(j);
						if (nm.getUser().getTel().equals(tel)) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						groupMembers.remove(i);
					}
				}

				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
