/*
 * Lets the user enter a calendar name and either create a calendar or rename one, chosen by the
 * intent's "Catg" extra. On confirm the name must be non-empty and at most 16 characters; it is
 * then encoded into a CommandPacket and sent by a SendTcpDataRunnable on a new thread. Results
 * come back as broadcasts, and the receiver is registered in onResume and unregistered in onPause,
 * so it listens only between those calls.
 */
package com.elmelia.tm.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elmelia.tm.R;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.tcp.packet.command.CommandPacket;
import com.elmelia.tm.utils.NetworkUtils;

public class AddCalendarActivity extends TMActivity implements View.OnClickListener {

	private static final String TAG = "AddCalendarActivity";

	public static final String ADD_CALENDAR = "add calendar";
	public static final String MODIFY_CALENDAR = "modify calendar";

	private boolean isAdd = false;

	@ViewInject(R.id.edt_input_add)
	EditText mInputEditText;

	@ViewInject(R.id.imgv_back_add)
	ImageView mBackImageView;

	@ViewInject(R.id.imgv_checked_add)
	ImageView mCheckedImageView;

	@ViewInject(R.id.tv_desc_add)
	TextView mTitleTextView;

	long calendarID;
	String calendarName;

	private String passCatg;
	/**
	 * passID defaults to 0 when the "ID" extra is missing; a rename sends it as the session id.
	 */
	private long passID;

	CalendarHttp httpHandle;
	
	Handler handler = new AddCalendarHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_calendar);
		this.initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadCast();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		Intent i = getIntent();
		if (i != null) {
			passID = i.getLongExtra("ID", 0);
			passCatg = i.getStringExtra("Catg");
			// If Catg is missing or empty, only an error is logged and the confirm icon gets no
			// listener, so only the back icon responds.
			if (passCatg != null && passCatg.length() > 0) {
				if (passCatg.equals(ADD_CALENDAR)) {
					isAdd = true;
				} else if (passCatg.equals(MODIFY_CALENDAR)) {
					isAdd = false;
					calendarID = passID;
					String NAME = i.getStringExtra("CALENDARNAME");
					// Clearing the hint keeps it from showing when the passed name is null or
					// empty, leaving the field blank instead.
					mInputEditText.setHint("");
					mInputEditText.setText(NAME);

					mTitleTextView.setText(R.string.edit_calendar_text);
				}
				mCheckedImageView.setOnClickListener(this);
			} else
				Log.e(TAG, "Catg:" + passCatg + "---->passID:" + passID);
		}
		mBackImageView.setOnClickListener(this);
		httpHandle = new CalendarHttp(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private BroadcastReceiver receiver = new AddCalendarReceiver(this);
	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter();

		// 添加日历结果
		intentFilter
				.addAction("com.elmelia.tm.createcalendr.result");
		// 修改日历名称结果
		intentFilter
				.addAction("com.elmelia.tm.modifycalendr.name.result");

		intentFilter
				.addAction("com.elmelia.tm.net.error");

		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_back_add:
			finish();
			break;
		case R.id.imgv_checked_add:
			if (mInputEditText.getText().length() > 0) {
				calendarName = mInputEditText.getText().toString().trim();
				// Length is measured on the untrimmed text, so spaces count toward the
				// 16-character limit; for example, 15 letters plus two trailing spaces make 17 and
				// are rejected.
				if (mInputEditText.getText().length() > 16) {
					Toast.makeText(getApplicationContext(),
							"输入的日历名称不能大于16个字", Toast.LENGTH_SHORT).show();
				} else
					checkedClick(isAdd, calendarName);
			} else
				Toast.makeText(getApplicationContext(), "输入的日历名称不能为空",
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * @param bool true 为新建日历，false 为修改日历名称
	 * @param name 日历名称
	 */
	private void checkedClick(boolean bool, String name) {
		// Without a network a toast is shown and nothing is encoded or sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Runnable netThread = null;
		CommandPacket cp = new CommandPacket();
		byte[] sendData = null;
		// Create sends only the name; rename also carries passID as the session id, via
		// encodeTextWithId.
		if (bool) {
			cp.setText(name);
			sendData = cp.encodeText();
		} else {
			cp.setSessionId(passID);
			cp.setText(name);
			sendData = cp.encodeTextWithId();
		}
		
		// If application from TMActivity is null, nothing is sent and handler receives message 200
		// instead.
		if(application == null){
			handler.sendEmptyMessage(200);
		}else{
			netThread = new SendTcpDataRunnable(this,sendData);
			new Thread(netThread).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
}
