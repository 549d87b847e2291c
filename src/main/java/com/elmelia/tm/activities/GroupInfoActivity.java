/*
 * Shows one group's details, passed in as the serialized "group" extra, and lets the current user
 * join, leave, show a join QR code or, as creator, open an edit menu. init reads the local
 * database to decide whether the user is an active member, and that choice picks between the join
 * and exit buttons. Join and exit send a packet through TcpSender and show a progress dialog,
 * while the receiver registered between onResume and onPause listens for the three actions added
 * in onResume. Edits go to AddGroupActivity with request code 10008, and onActivityResult copies
 * the returned name and description into both the views and the group object.
 */
package com.elmelia.tm.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.scanqrcode.encoding.QRCodeEncoder;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.group.IdPacket;
import com.elmelia.tm.tcp.group.PaddedPacket;
import com.elmelia.tm.utils.ErrorCodeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends TMActivity {

	private static final String TAG = "===GroupInfoActivity===";

	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;

	@ViewInject(R.id.group_info_group_creator)
	TextView groupCreator;
	@ViewInject(R.id.group_info_group_create_time)
	TextView groupCreateTime;
	@ViewInject(R.id.group_info_group_flag)
	TextView groupFlag;
	@ViewInject(R.id.groupinfo_groupdescription)
	TextView groupDescription;
	@ViewInject(R.id.groupinfo_groupname)
	TextView groupName;

	@ViewInject(R.id.groupinfo_joingroup)
	Button joinGroup;

	@ViewInject(R.id.groupinfo_exitgroup)
	Button exitGroup;

	Group group;

	private PopupWindow moreActionPopMenu;

	private ProgressDialog progressDialog;
	/**
	 * Built with a reference back to this activity; it is registered only while the activity is
	 * resumed.
	 */
	private BroadcastReceiver receiver = new GroupInfoReceiver(this);
	/**
	 * Set once in init from the local database; it decides which of the join and exit buttons is
	 * visible.
	 */
	private boolean isGroupMember;

	/**
	 * Kept from the display metrics so the QR bitmap can be sized in density-independent units.
	 */
	private int densityDpi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		ViewUtils.inject(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 屏幕宽度(像素)
		int screenHeight = dm.heightPixels;// 屏幕高度(像素)
		float density = dm.density;// 屏幕密度(0.75/1.0/1.5)
		densityDpi = dm.densityDpi;// 屏幕密度DPI(120 / 160 / 240)

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause so the two calls stay paired; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.action.joingroup.self");
		filter.addAction("com.elmelia.tm.net.error");
		filter.addAction("com.hampoo.action.exit_group.applyer");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	private void init() {
		titleBarText.setText(R.string.group_detail);
		// The extra may be absent, which is why later actions check group for null; in that case
		// init leaves every view unfilled.
		group = (Group) getIntent().getSerializableExtra("group");
		if (group != null) {
			try {

				// Looks up the current user's membership row for this group with STATE 3; a
				// database error leaves isGroupMember false, so the join button is shown.
				GroupMember member = dbUtils.findFirst(Selector
						.from(GroupMember.class)
						.where(WhereBuilder.b("GROUPINFO_ID", "=",
								group.getGroupID())
								.and("USER", "=", userId))
						.and("STATE", "=", 3));
				if (member != null && member.getUser() != null
						&& member.getUser().getUserID() == userId) {
					isGroupMember = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			Friend creator = group.getUser();
			// Only the creator gets the more menu that leads to editing; for anyone else it is
			// hidden and made unclickable.
			if (creator != null && creator.getUserID() == userId) {
				joinGroup.setVisibility(View.GONE);
				titleBarMore.setVisibility(View.VISIBLE);
			} else {
				titleBarMore.setVisibility(View.GONE);
				titleBarMore.setClickable(false);
			}

			// These two lines set the final button state from membership alone, so the join
			// visibility set for the creator above is overwritten here.
			joinGroup.setVisibility(isGroupMember ? View.GONE : View.VISIBLE);
			exitGroup.setVisibility(isGroupMember ? View.VISIBLE : View.GONE);
			initGroupInfo(group);
		}
	}

	private void initGroupInfo(Group group) {
		groupName.setText(group.getName());
		groupDescription.setText(group.getNote());
		// Creator name, creation date and group ID are shown only when the group carries a
		// creator; this.group is the same object that init passes in.
		if (group.getUser() != null) {
			Friend creator = this.group.getUser();
			groupCreator.setText(creator.getName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			groupCreateTime.setText(sdf.format(this.group.getRegisterTime()));
			groupFlag.setText(String.valueOf(this.group.getGroupID()));
		}
	}

	@OnClick({ R.id.titlebar_back })
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick({ R.id.titlebar_more })
	public void onTitlebarMoreClick(View v) {
		createPopView(v);
	}

	@OnClick({ R.id.group_info_scan_qr })
	public void createQRCode(View v) {
		if (group != null) {
			// The payload is a small JSON object holding the group ID as a string. The size
			// converts 185 dp to pixels: at 240 dpi, 185 * 240 / 160 = 277 after integer division,
			// and at 160 dpi it is exactly 185.
			Bitmap qr = QRCodeEncoder.encode(
					"{\"oper\":\"joingroup\",\"groupid\":\""
							+ group.getGroupID() + "\"}", 185 * densityDpi / 160,
					185 * densityDpi / 160);

			displayQRCode(qr);
		} else {
			Toast.makeText(this, "没有适当的群ID", Toast.LENGTH_SHORT).show();
		}

	}

	private void displayQRCode(final Bitmap qr) {

		final Dialog dialog = new Dialog(this, R.style.dialog_displayqr);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		dialog.setContentView(R.layout.dialog_groupinfoactivity_displayqr);

		dialog.getWindow().getAttributes();

		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.iv_dialog_groupinfoactivity_displayqr);
		TextView cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_groupinfo_dispalyqr_cancle);
		TextView save = (TextView) dialog
				.findViewById(R.id.tv_dialog_groupinfo_dispalyqr_save);

		imageView.setImageBitmap(qr);

		// Cancel is given only the dialog; save is given the same bitmap shown in the image view,
		// plus the dialog.
		cancel.setOnClickListener(new DismissDialogListener(this, dialog));
		save.setOnClickListener(new SaveImageClickListener(this, qr, dialog));

		dialog.show();
	}

	@OnClick({ R.id.groupinfo_joingroup })
	public void onJoinGroupClick(View v) {
		if (group != null) {
			// The dialog is shown before sending and is closed here only if sending throws; the
			// packet carries just the group ID.
			showProgressDialog();
			PaddedPacket packet = new PaddedPacket();
			packet.setId(group.getGroupID());
			byte[] data = packet.toBytes();
			if (data != null && data.length != 0) {
				try {
					TcpSender.sendPacket(application, data);
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog("服务器断开连接...");
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@OnClick({ R.id.groupinfo_exitgroup })
	public void onExitGroupClick(View v) {
		if (group != null) {

			// Collects the USER ids of rows with GROUPMEMBERTYPE 2 for this group, with the
			// numeric ID concatenated into the SQL. A database error leaves users empty, which
			// blocks leaving below.
			String sql = "select USER from GROUPMEMBER where GROUPINFO_ID = "
					+ group.getGroupID() + " and GROUPMEMBERTYPE = 2";
			List<Long> users = new ArrayList<Long>();
			try {
				Cursor cursor = this.dbUtils.execQuery(sql);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long groupId = cursor.getLong(cursor
								.getColumnIndex("USER"));
						users.add(groupId);
						cursor.moveToNext();
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

			// leaving is only allowed if another manager remains in the group
			boolean canExit = false;
			// With managers [5, 9], user 9 may leave because 5 remains; with [9] alone, user 9 may
			// not; user 7, who is not in the list, may leave. An empty list always refuses.
			if (users.size() > 0) {
				if (!users.contains(userId)) {
					canExit = true;
				} else if (users.contains(userId) && users.size() > 1) {
					canExit = true;
				}
			}
			if (canExit) {

				// Unlike join, the progress dialog is shown only after sendPacket returns, so on
				// an exception hideProgressDialog finds nothing showing.
				IdPacket packet = new IdPacket();
				packet.setId(group.getGroupID());
				byte[] data = packet.toBytes();
				if (data != null && data.length != 0) {
					try {
						TcpSender.sendPacket(application, data);
						showProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						hideProgressDialog("服务器断开连接...");
					}
				}
			} else {
				Toast.makeText(this, R.string.add_other_groupmanager,
						Toast.LENGTH_LONG).show();
			}

		}

	}

	public void showProgressDialog() {
		// One dialog is created lazily and reused by both join and exit.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	public void hideProgressDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
			progressDialog.dismiss();
		}
	}

	private void createPopView(View anchor) {
		// The popup is built on first use and then reused; a background drawable is set together
		// with outside-touchable so that touches outside the popup can dismiss it.
		if (moreActionPopMenu == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.group_info_menu, null);
			moreActionPopMenu = new PopupWindow(popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			moreActionPopMenu.setContentView(popView);
			moreActionPopMenu.setFocusable(false);
			moreActionPopMenu.setOutsideTouchable(true);
			moreActionPopMenu.setBackgroundDrawable(new BitmapDrawable());// 设置背景
			View cont = popView.findViewById(R.id.group_info_menu_edit);

			cont.setOnClickListener(new GroupInfoEditClickListener(this));

		}

		moreActionPopMenu.showAsDropDown(anchor, 0, 0);

	}

	/**
	 * Media scanner client that scans the file at bitmapPath as image/jpeg once connected, clears
	 * bitmapPath so a later connection does not rescan it, and disconnects after the scan
	 * finishes. It shares both fields with the activity, so bitmapPath has to be set before
	 * mediaScanConn connects or nothing is scanned.
	 */
	final class MediaScanCallback implements
			MediaScannerConnection.MediaScannerConnectionClient {

		@Override
		public final void onMediaScannerConnected() {
			if (null != bitmapPath) {
				mediaScanConn.scanFile(bitmapPath, "image/jpeg");
			}
			bitmapPath = null;
		}

		@Override
		public final void onScanCompleted(String path, Uri uri) {
			mediaScanConn.disconnect();
		}
	}

	MediaScannerConnection mediaScanConn;
	String bitmapPath;

	/**
	 * Opens AddGroupActivity in edit mode with the current name, description and ID; 10008 is the
	 * request code that onActivityResult matches.
	 */
	protected void onEditAction() {

		Intent intent = new Intent(this, AddGroupActivity.class);
		intent.putExtra("group_name", group.getName());
		intent.putExtra("group_description", group.getNote());
		intent.putExtra("title", "编辑群组");
		intent.putExtra("is_to_edit_group", true);
		intent.putExtra("group_id_to_edit", group.getGroupID());
		startActivityForResult(intent, 10008);
	}

	final void hidePopView() {
		if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
			moreActionPopMenu.dismiss();
		}
	}

	/**
	 * The popup is not focusable, so touches that reach the activity dismiss it here before normal
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hidePopView();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 10008) {
				Log.i(TAG, "com.hampoo.action.update_groupinfo");
				// A missing result_code defaults to 0 and so takes the error branch; only 1 counts
				// as success.
				short result = data.getShortExtra("result_code", (short) 0);

				if (result == 1) {

					String groupName = data.getStringExtra("group_name");

					String groupDescription = data
							.getStringExtra("group_description");

					// If either value came back, both views and both group fields are overwritten,
					// so a null value clears its field.
					if (groupName != null || groupDescription != null) {
						this.groupName.setText(groupName);
						this.group.setName(groupName);
						this.groupDescription.setText(groupDescription);
						this.group.setNote(groupDescription);
					}

				} else {
					ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(this);
					errorCodeUtil.showError(result);
				}
			}
		}
	}

	private void postUI(Group group) {

		groupName.setText(group.getName());
		groupDescription.setText(group.getNote());

	}

}
