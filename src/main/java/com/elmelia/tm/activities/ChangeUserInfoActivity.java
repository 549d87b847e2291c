/*
 * Edits one profile field (name, phone or email), chosen by the "action_to" extra, which selects a
 * page of the ViewFlipper. The name and phone pages are committed from the titlebar button, and
 * the email page from a separate send button. A valid value is stored with its action number in
 * the pending result Intent `data` and sent to the server as a NotifyPacket, with a progress
 * dialog shown. `updateToDb` later reads that pending Intent, writes the value into the current
 * user's FRIEND row, and returns it as the activity result. A phone change also needs an SMS code,
 * requested through `getCheckCode`.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.http.SmsCodeType;
import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.command.NotifyPacket;
import com.elmelia.tm.utils.AppUtils2;
import com.elmelia.tm.view.ClearEditText;
import com.elmelia.tm.view.TimeCounter;

import java.util.regex.Pattern;

//修改用户资料activity
@SuppressWarnings("deprecation")
public class ChangeUserInfoActivity extends TMActivity implements View.OnClickListener {

	@ViewInject(R.id.change_username)
	ClearEditText userName;
	@ViewInject(R.id.change_phonenum)
	ClearEditText userPhone;
	@ViewInject(R.id.change_email)
	ClearEditText userEmail;
	@ViewInject(R.id.titlebar_more)
	ImageView more;
	@ViewInject(R.id.change_checkcode)
	ClearEditText checkCode;

	@ViewInject(R.id.btn_send_data)
	Button sendDataButton;

	@ViewInject(R.id.activity_changeuserinfo_viewswitcher)
	ViewFlipper flipper;

	@ViewInject(R.id.titlebar_title)
	TextView title;

	@ViewInject(R.id.change_get_checkcode)
	Button codeButton;

	/**
	 * Created anew on every code request and bound to the code button, counting 120000 ms (two
	 * minutes) in 1000 ms ticks.
	 */
	TimeCounter mTimeCounter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_userinfo);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * The dialog is created once and reused on later sends.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing unless the dialog is currently showing; the title is set just before the dialog
	 * is dismissed.
	 */
	public void hideProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(message);
			progressDialog.dismiss();
		}
	}

	private void init() {
		Intent intent = getIntent();
		// A missing extra gives 0, the name page; 1 is the phone page, and any other value shows
		// the email title.
		int actionTo = intent.getIntExtra("action_to", 0);
		boolean isActiveEmail = intent.getBooleanExtra("isActiveEmail", false);
		String name = intent.getStringExtra("name");
		String email = intent.getStringExtra("email");
		name = TextUtils.isEmpty(name) ? "" : name;
		email = TextUtils.isEmpty(email) ? "" : email;
		userName.setText(name);
		userEmail.setText(email);
		showPagerAt(actionTo);
		if (actionTo == 2) {
			// The email page hides the commit button because email is sent from `sendDataButton`
			// instead.
			more.setVisibility(View.GONE);
		}

		// The send button starts enabled only when an email was passed in and it is not yet
		// active; otherwise it is disabled and greyed.
		if (!TextUtils.isEmpty(userEmail.getText().toString())
				&& !isActiveEmail) {
			sendDataButton.setText(R.string.new_send_email);
		} else {
			sendDataButton.setEnabled(false);
			sendDataButton.setTextColor(Color.parseColor("#DDDDDD"));
		}
		sendDataButton.setOnClickListener(this);
		userEmail.addTextChangedListener(new ChangeUserInfoTextWatcher(this));
	}

	private BroadcastReceiver mReceiver = new ChangeUserInfoReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.action.update_userinfo");
		filter.addAction("om.hampoo.tm.update_userinfo");
		// Registered here and unregistered in onPause, so the receiver listens only while the
		// activity is in the foreground.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	private void showPagerAt(int page) {
		if (flipper != null) {
			flipper.setDisplayedChild(page);
		}
		if (page == 0) {
			title.setText(R.string.modify_username);
		} else if (page == 1) {
			title.setText(R.string.modify_user_phonenum);
		} else {
			title.setText(R.string.email);
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onTitlebarCommitClick(View v) {
		// The visible page decides which field is committed. A fresh Intent replaces any earlier
		// pending one, so only the last submitted field reaches `updateToDb`.
		int action = flipper.getDisplayedChild();
		if (data != null) {
			data = null;
		}
		data = new Intent();
		switch (action) {
		case 0:
			String name = userName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.modify_username_tip,
						Toast.LENGTH_LONG).show();
				return;
			} else {
				// The trimmed name must be 1 to 15 characters. A 16-character name shows the
				// length tip and sends nothing.
				if (name.length() < 16) {
					data.putExtra("field_value", name);
					data.putExtra("action", 0);
					sendMessageToTcpServer(0, name, "");
				} else {
					Toast.makeText(this, R.string.modify_username_lenght_tip,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 1:
			String phone = userPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this,
						R.string.modify_user_phonenum_empty_tip,
						Toast.LENGTH_LONG).show();
				return;
			} else {
				if (!AppUtils2.isPhoneNumber(phone)) {
					Toast.makeText(this,
							R.string.modify_user_phonenum_format_error,
							Toast.LENGTH_LONG).show();
					return;
				}
				// The phone number and its verification code are sent together in one packet.
				String code = checkCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(this,
							R.string.modify_checkcode_empty_tip,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					data.putExtra("field_value", phone);
					data.putExtra("action", 1);
					sendMessageToTcpServer(1, phone, code);
				}
			}
			break;
		}
	}

	/**
	 * Maps the action to a status byte: 0 gives 0x01 with plain bytes, 1 gives 0x03 with the code
	 * as prefix, and 2 gives 0x02. Any other action leaves `data` null, and nothing is sent.
	 */
	private void sendMessageToTcpServer(int actionTo, String text, String code) {
		NotifyPacket np = new NotifyPacket();
		byte[] data = null;
		np.setText(text);
		switch (actionTo) {
		case 0: 
			np.setStatus((byte) 0x01);
			data = np.toBytes();
			break;
		case 1: 
			np.setStatus((byte) 0x03);
			np.setPrefix(code);
			data = np.toPrefixedBytes();
			break;
		case 2:
			np.setStatus((byte) 0x02);
			data = np.toBytes();
			break;
		}
		if (data != null && data.length > 0) {
			try {
				TcpSender.sendPacket(application, data);
				// The dialog appears only after sendPacket returns without throwing.
				showProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				hideProgressDialog("服务器断开连接...");
			}
		}
	}

	private Handler codeHandler = new ChangeUserInfoHandler(this);
	/**
	 * Pending result holding "field_value" and "action"; `updateToDb` does nothing while it is
	 * null.
	 */
	private Intent data;

	@OnClick(R.id.change_get_checkcode)
	public void getCheckCode(View view) {
		String phone = userPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.modify_user_phonenum_empty_tip,
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// The countdown starts before the HTTP request. The request's outcome is delivered to
			// `codeHandler`.
			mTimeCounter = new TimeCounter(getApplication(), codeButton,
					120000, 1000);
			mTimeCounter.start();
			new UserHttp(getApplication()).sendVerificationCode(
					phone, SmsCodeType.UPDATE_MOBILE_CODE,
					codeHandler);
		}
	}

	/**
	 * A missing "action" reads as -1, which builds no SQL but still returns the result and
	 * finishes. The value is bound as a parameter, while `userId` is concatenated into the
	 * statement.
	 */
	final void updateToDb() {
		if (data != null) {
			try {
				String field_value = data.getStringExtra("field_value");
				int action_to = data.getIntExtra("action", -1);
				SqlInfo sql = null;
				if (action_to == 0) {
					sql = new SqlInfo("update FRIEND set NAME=?"
							+ " where SERVERID= " + userId, field_value);
				} else if (action_to == 1) {
					sql = new SqlInfo("update FRIEND set TEL=?"
							+ " where SERVERID= " + userId, field_value);
				} else if (action_to == 2) {
					sql = new SqlInfo("update FRIEND set EMAIL=?"
							+ " where SERVERID= " + userId, field_value);
				}
				if (sql != null) {
					dbUtils.execNonQuery(sql);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Runs even after a DbException, so the caller receives the new value whether or not
			// the local row changed.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send_data) {
			if (data != null) {
				data = null;
			}
			data = new Intent();
			String email = userEmail.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				Toast.makeText(this, R.string.modify_user_email_empty_tip,
						Toast.LENGTH_LONG).show();
				return;
			} else {
				if (email != null && email.trim().length() != 0
						&& Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
								.matcher(email).matches()) {
					data.putExtra("field_value", email);
					data.putExtra("action", 2);
					sendMessageToTcpServer(2, email, "");
				} else {
					Toast.makeText(this,
							R.string.modify_user_email_format_error,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
	}

}
