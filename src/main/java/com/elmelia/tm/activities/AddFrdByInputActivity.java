/*
 * Lets the user type one or more phone numbers, separated by ASCII or full-width semicolons, plus
 * an invite note, and sends them as a friend request over TCP. A submit click validates the
 * numbers and rejects the request when every number is already a friend. It then adds contact
 * names picked earlier through onActivityResult, packs everything into a TwoStringPacket and shows
 * a progress dialog. The server reply and network errors arrive as broadcasts to
 * AddFrdByInputResultReceiver, which is registered only between onResume and onPause.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet2.TwoStringPacket;
import com.elmelia.tm.utils.AppUtils2;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.view.ClearEditText;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.util.HashMap;
import java.util.List;

/**
 * 用户输入方式添加好友
 * 
 */
public class AddFrdByInputActivity extends TMActivity {
	/**
	 * Character counter for the invite note; init fills its format string with 0.
	 */
	@ViewInject(R.id.add_friend_note_text)
	TextView leftTextCount;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;

	@ViewInject(R.id.add_friend_phonenums)
	ClearEditText phoneNums;
	@ViewInject(R.id.add_friend_invite_info)
	EditText inviteInfo;
	private ProgressDialog progressDialog;
	Resources res;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
	 * paused are not delivered here.
	 */
	private BroadcastReceiver mReceiver = new AddFrdByInputResultReceiver(this);
	/**
	 * Cached accepted-friend rows, loaded from the database on the first isFriend call and reused
	 * for the life of the activity.
	 */
	private List<Friend> friendList = null;
	/**
	 * Maps a phone number (spaces removed) to a contact name, filled from the picker result so
	 * submit can send entries as name|number.
	 */
	private HashMap<String, String> nameMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_input);
		// 普通的View控件注入
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.action.create_add_friend.tocreator");
		filter.addAction("com.elmelia.tm.net.error");
		registerReceiver(mReceiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	private void init() {
		titleBarText.setText(R.string.contact_action_menu_add);
		titleBarMore.setImageResource(R.drawable.btn_submit_bg);
		res = getResources();
		leftTextCount.setText(String.format(
				res.getString(R.string.add_friend_left_count), 0));
		inviteInfo.addTextChangedListener(new AddFrdByInputTextWatcher(this));
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View view) {
		KeyboardUtils.hideSoftInput(this, titleBarBack);
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View view) {
		String nums = phoneNums.getText().toString();
		if (TextUtils.isEmpty(nums)) {
			Toast.makeText(this, R.string.add_friend_empty_tip,
					Toast.LENGTH_LONG).show();
			return;
		}
		// Drops one trailing separator of either kind so the split yields no empty last entry; for
		// example "111;" becomes "111".
		if (nums.lastIndexOf(";") == nums.length() - 1
				|| nums.lastIndexOf("；") == nums.length() - 1) {
			nums = nums.substring(0, nums.length() - 1);
		}
		// A separator at index 0 does not count as a list, so that input falls to the
		// single-number branch and its format check.
		if (nums.indexOf(";") > 0 || nums.indexOf("；") > 0) {
			String[] numArray = nums.split("[;；]");
			boolean result = true;
			for (String num : numArray) {
				if (!AppUtils2.isPhoneNumber(num)) {
					Toast.makeText(this, "号码  " + num + "  格式不正确",
							Toast.LENGTH_LONG).show();
					result = false;
					break;
				}
			}
			if (!result) {
				return;
			}
			// Normalises full-width separators to ';' so the later split and the packet text use a
			// single separator.
			nums = nums.replaceAll("[；;]", ";");
			String[] phones = nums.split(";");
			boolean friend = false;
			// Stops at the first non-friend, so friend stays true only when every number is
			// already a friend; a mix of friends and new numbers is still sent.
			for (String tel : phones) {
				if (isFriend(tel)) {
					friend = true;
				} else {
					friend = false;
					break;
				}
			}
			if (friend) {
				Toast.makeText(this, "输入的手机号码已经全部是好友，不能重复添加为好友",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (!AppUtils2.isPhoneNumber(nums)) {
				Toast.makeText(this, "号码  " + nums + "  格式不正确",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				boolean retult = isFriend(nums);
				if (retult) {
					Toast.makeText(this, nums + "已经是好友，不能重复添加为好友",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// With picker names present, rebuilds the list as name|number for known numbers and plain
		// number otherwise, skipping numbers already in the buffer; for example "111;222" with
		// nameMap {111=A} becomes "A|111;222".
		if (nameMap.size() > 0) {
			String[] telStrArray = nums.split(";");
			StringBuffer BackupNums = new StringBuffer();
			int size = telStrArray.length;
			for (int n = 0; n < size; n++) {
				String tel = telStrArray[n];
				if (!BackupNums.toString().contains(tel)) {
					BackupNums.append(nameMap.containsKey(tel)
							&& nameMap.get(tel) != null ? nameMap.get(tel)
							+ "|" + tel : tel);
					if (n != size - 1) {
						BackupNums.append(";");
					}
				}
			}
			nums = BackupNums.toString();
		}

		String note = inviteInfo.getText().toString().trim();
		Log.i("AddFriend", "Note:" + note + "===>Phones:" + nums);
		try {
			// First text carries the numbers and second text the trimmed note.
			TwoStringPacket aPak = new TwoStringPacket();
			aPak.setSecondText(note);
			aPak.setFirstText(nums);
			byte[] b = aPak.toBytes((byte) 1);
			if (b != null && b.length != 0) {
				TcpSender.sendPacket(application, b);
				showProgressDialog();
			}
		} catch (Exception e) {
			// A failure while building or sending dismisses the dialog, with its title set to a
			// not-connected message.
			hideProgressDialog("服务器未连接...");
			e.printStackTrace();
		}
	}

	/**
	 * Compares tel exactly against each friend in state 4 whose server id differs from the current
	 * user's; a database error counts as not a friend.
	 */
	private boolean isFriend(String tel) {
		try {
			// Loaded once, so numbers checked later on this screen are compared against this
			// snapshot.
			if (friendList == null) {
				friendList = dbUtils.findAll(Selector
						.from(Friend.class)
						.where("STATE", "=", 4).and("SERVERID", "<>", userId));
			}
			if (friendList == null) {
				return false;
			}
			for (Friend f : friendList) {
				if (f.getTel().equals(tel)) {
					return true;
				}
			}
			return false;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Contact picker result: replaces the field with the chosen numbers joined by ';' and
			// rebuilds nameMap, so names from an earlier pick are dropped.
			case 10007:
				phoneNums.setText("");
				nameMap.clear();
				@SuppressWarnings("unchecked")
				List<SortModel> list = (List<SortModel>) data
						.getSerializableExtra("selected_list");
				StringBuilder sb = new StringBuilder();
				if (list != null && list.size() != 0) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						SortModel sm = list.get(i);
						// Spaces are stripped so the nameMap key matches the number the user sees
						// in the field at submit time.
						String item = sm.getPhoneNum().replaceAll(" ", "");
						sb.append(item);
						if (i != size - 1) {
							sb.append(";");
						}
						if (sm.getName() != null && sm.getName().length() > 0) {
							nameMap.put(item, sm.getName());
						}
					}
					phoneNums.setText(sb.toString());
					phoneNums.setSelection(sb.length());
				}
				break;

			}
		}

	}

	/**
	 * Creates one dialog lazily and reuses it on later calls.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * The title is set just before dismissing, and only while the dialog is showing.
	 */
	public void hideProgressDialog(String title) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.dismiss();
		}
	}
}
