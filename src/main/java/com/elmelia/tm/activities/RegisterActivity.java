/*
 * Registration screen. A phone number, name, password with confirmation and SMS code are checked
 * locally before UserHttp.register is called. Requesting a code starts a 120-second TimeCounter on
 * the code button and calls sendVerificationCode. The JSON replies are handled by
 * handleCodeResultData and handleResultData. A receiver for two result actions is registered in
 * initViews and removed in onDestroy. On success the account and password are broadcast inside
 * this package and the screen closes.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.http.SmsCodeType;
import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.StringUtils;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.TimeCounter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements
		android.view.View.OnClickListener {

	private RelativeLayout mRegisterLL;

	EditText mPwdEdt;
	private EditText mTelEdt, mNameEdt;
	
	
	private Button mCheckCodeButton;
	
	private EditText mCheckCodeEdt;

	/**
	 * 计时器
	 */
	TimeCounter mTimeCounter;

	private Handler handler = new RegisterHandler(this);
	private Handler codeHandler = new RegisterCodeHandler(this);

	/**
	 * Registered in initViews and unregistered in onDestroy; that call throws if registration
	 * never happened.
	 */
	private BroadcastReceiver receiver = new RegisterResultReceiver(this);

	private EditText mEnterPwdEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initViews() {
		mCheckCodeButton = (Button) findViewById(R.id.btn_checkcode);
		mTelEdt = (EditText) findViewById(R.id.edt_tel);
		mNameEdt = (EditText) findViewById(R.id.edt_name);

		mPwdEdt = (EditText) findViewById(R.id.edt_pwd);
		mEnterPwdEdt = (EditText) findViewById(R.id.edt_confire_pwd);
		mCheckCodeEdt = (EditText) findViewById(R.id.edt_checkcode);
		this.mRegisterLL = (RelativeLayout) findViewById(R.id.register_ll);
		this.mRegisterLL
				.setOnClickListener(new RegisterHideKeyboardListener(this));

		this.mRegisterLL.setOnTouchListener(new RegisterTouchListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.checkcode.result");
		filter.addAction("com.elmelia.tm.register.result");
		registerReceiver(receiver, filter);
	}

	/**
	 * Chooses by view id: back closes, submit validates and sends, checkcode requests a code.
	 * Other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.btn_checkcode:
			getCheckCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交注册信息
	 */
	private void submitData() {
		// Phone, name and code are trimmed, but passwords are not, so a space in a password is
		// rejected below rather than silently removed.
		String tel = mTelEdt.getText().toString().trim();
		String userName = mNameEdt.getText().toString().trim();
		String pwd = mPwdEdt.getText().toString();
		String enterPwd = mEnterPwdEdt.getText().toString();
		String checkCode = mCheckCodeEdt.getText().toString().trim();

		// Empty fields are checked first in form order, then formats and lengths. Only the first
		// failure is shown, followed by return.
		if (tel.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.tel_input_warn);
			return;
		}
		if (userName.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.name_less_warn);
			return;
		}
		if (pwd.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_null_warn);
			return;
		}
		if (enterPwd.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.two_pwd_null);
			return;
		}
		if (checkCode.length() <= 0) {
			ToastUtils
					.showToast(getApplication(), R.string.checkcode_input_code);
			return;
		}
		if (!StringUtils.isPhoneNumber(tel)) {
			ToastUtils.showToast(getApplication(), R.string.tel_formter_warn);
			return;
		}

		// Limits: name at most 16 chars; password 6 to 16 chars with no space. E.g. "abc12" (5
		// chars) gets login_pwd_less_warn.
		if (userName.length() > 16) {
			ToastUtils.showToast(getApplication(), R.string.name_more_warn);
			return;
		}
		if (pwd.length() < 6) {
			ToastUtils
					.showToast(getApplication(), R.string.login_pwd_less_warn);
			return;
		}
		if (pwd.contains(" ")) {
			ToastUtils.showToast(getApplication(),
					R.string.login_pwd_cant_space);
			return;
		}
		if (pwd.length() > 16) {
			ToastUtils
					.showToast(getApplication(), R.string.login_pwd_more_warn);
			return;
		}
		// An exact match with the untrimmed confirmation is required.
		if (!pwd.equals(enterPwd)) {
			ToastUtils.showToast(getApplication(), R.string.two_pwd_diffent);
			return;
		}
		if (!StringUtils.isVerificationCode(checkCode)) {
			ToastUtils.showToast(getApplication(),
					R.string.checkcode_formter_error);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Only errors thrown while starting the request land here; the reply arrives later through
		// handler.
		try {
			UserHttp mHttp = new UserHttp(getApplication());
			mHttp.register(tel, userName, pwd, checkCode, handler);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplication(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		String tel = mTelEdt.getText().toString().trim();
		if (tel.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.tel_input_warn);
		} else if (!StringUtils.isPhoneNumber(tel)) {
			ToastUtils.showToast(getApplication(), R.string.tel_formter_warn);
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showToast(this, R.string.net_error_unconnect);
			} else {
				// Runs for 120 s in 1 s ticks, bound to the code button. It starts before the
				// request, and each request replaces the previous counter.
				mTimeCounter = new TimeCounter(getApplication(),
						mCheckCodeButton, 1000L * 120, 1000L);
				mTimeCounter.start();
				UserHttp mHttp = new UserHttp(getApplication());
				mHttp.sendVerificationCode(tel,SmsCodeType.RIGSTER_CODE, codeHandler);
			}
		}
	}

	/**
	 * status stays 0 when the JSON cannot be read, so a bad reply counts as failure. On failure
	 * the counter is finished and the server message is shown; 1 means the code was sent.
	 */
	final void handleCodeResultData(String jsonString) {

		int status = 0;
		String msg = "";
		try {
			JSONObject object = new JSONObject(jsonString);
			status = object.getInt("Status");
			msg = object.getString("Message");

			// Drops the last character, e.g. "Too frequent." becomes "Too frequent".
			if (msg != null && msg.length() > 0)
				msg = msg.substring(0, msg.length() - 1);
		} catch (JSONException jex) {
			jex.printStackTrace();
		}

		if (status == 0) {
			this.mTimeCounter.finish();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else if (status == 1) {
			ToastUtils.showToast(getApplication(),
					R.string.get_checkcode_success);
		}
	}

	/**
	 * A missing or null Status or ErrorCode stays 0, so an empty reply goes to ErrorCodeUtil with
	 * code 0. Status 1 counts as success; any other value does nothing.
	 */
	final void handleResultData(String jsonString) {
		Log.i("Register", "JsonStr:" + jsonString);
		int status = 0, errorCode = 0;
		try {
			JSONObject object = new JSONObject(jsonString);

			if (!object.isNull("Status"))
				status = object.getInt("Status");

			if (!object.isNull("ErrorCode"))
				errorCode = object.getInt("ErrorCode");

		} catch (JSONException jex) {
			Log.i("RegisterActivity", "JsonErro:" + jex.getMessage());
			jex.printStackTrace();
		}

		if (status == 0) {
			new ErrorCodeUtil(this).showError(errorCode);
		} else if (status == 1) {
			// mTimeCounter is null if no code was requested on this screen.
			if (this.mTimeCounter != null)
				this.mTimeCounter.finish();

			Intent intent = new Intent();
			String account = mTelEdt.getText().toString().trim();
			String Pwd = mPwdEdt.getText().toString().trim();
			intent.putExtra("account", account);
			intent.putExtra("pwd", Pwd);
			intent.setAction("com.elmelia.tm.register.ok");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

			ToastUtils.showToast(getApplication(), R.string.register_success);

			finish();
		}
	}
}
