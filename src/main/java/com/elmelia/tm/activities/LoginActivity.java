package com.elmelia.tm.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.app.TMCommonApplication;
import com.elmelia.tm.db.TableCreator;
import com.elmelia.tm.http.CalendarHttp;
import com.elmelia.tm.http.FriendHttp;
import com.elmelia.tm.http.GroupHttp;
import com.elmelia.tm.http.InfoGroupHttp;
import com.elmelia.tm.http.TaskHttp;
import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.utils.ErrorCodeUtil;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.StringUtils;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.dialog.TMProgressDialog;

/**
 * 登录界面：TCP登录，成功后保存帐号密码并进入主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	TMCommonApplication mTMApplication;
	String deviceID;
	/**
	 * Created on the main thread, so messages from the login thread are handled on the UI thread.
	 */
	Handler handler = new LoginHandler(this);

	private BroadcastReceiver receiver = new LoginResultReceiver(this);
	private SharedPreferences sp;
	private EditText mAccountEdt, mPwdEdt;
	private TMProgressDialog progressDialog;
	/* 正在登录的帐号与密码，登录成功后保存 */
	private String account, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTMApplication = (TMCommonApplication) getApplication();
		sp = getSharedPreferences("share_data", MODE_PRIVATE);
		deviceID = sp.getString("deviceID", "");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.login.result");
		filter.addAction("com.elmelia.tm.register.ok");
		// Registered before the early return, so onDestroy can always unregister it, even when the
		// form is skipped.
		registerReceiver(receiver, filter);

		// 已登录：直接进入主界面，由后台服务重新连接
		if (sp.getBoolean("isLogin", false) && sp.getLong("user_id", 0L) != 0L) {
			startMain();
			return;
		}
		// The views exist only from here on. fillAccount checks mAccountEdt for this reason.
		setContentView(R.layout.activity_login);
		mAccountEdt = (EditText) findViewById(R.id.edt_account);
		mPwdEdt = (EditText) findViewById(R.id.edt_password);
		mAccountEdt.setText(sp.getString("account", ""));
		((LinearLayout) findViewById(R.id.login_ll))
				.setOnClickListener(new LoginEmptyClickListener(this));
		((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_register)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_pwd)).setOnClickListener(this);
		progressDialog = new TMProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forgot_pwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		// Only the account is trimmed. The password is sent as typed, spaces included.
		String name = mAccountEdt.getText().toString().trim();
		String pass = mPwdEdt.getText().toString();
		// Checks run in this order, and only the first failure is shown.
		if (name.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.login_phone_zero_warn);
		} else if (!StringUtils.isPhoneNumber(name)) {
			ToastUtils.showToast(getApplication(), R.string.tel_formter_warn);
		} else if (pass.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_null_warn);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(getApplication(), R.string.net_error_unconnect);
		} else {
			// Kept until a result arrives. onLoginResult ignores results while account is null.
			account = name;
			pwd = pass;
			progressDialog.showDialog(R.string.login, R.string.logining);
			// Connecting runs off the UI thread. Failures come back through handler as what -1.
			new Thread(new LoginConnectRunnable(this, name, pass)).start();
		}
	}

	/**
	 * 连接或登录出错
	 */
	final void onLoginException() {
		progressDialog.closeDialog();
		ToastUtils.showToast(getApplication(), R.string.login_exception);
	}

	/**
	 * 登录结果：1成功，149附带提示（旧版应用），其他为错误码
	 */
	final void onLoginResult(int resultCode, String hint) {
		// With no login in progress, for example after a result was already handled, the broadcast
		// is ignored.
		if (account == null) {
			return;
		}
		progressDialog.closeDialog();
		if (resultCode == 1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("account", account);
			editor.putString("pwd", pwd);
			editor.putBoolean("isLogin", true);
			editor.commit();
			// loadData reads user_id from these prefs. If it is missing, the tables are built for
			// 0.
			loadData();
			startMain();
		} else if (resultCode == 149) {
			new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(hint)
					.setPositiveButton(R.string.ok, new UninstallOnClickListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else {
			new ErrorCodeUtil(this).showError(resultCode);
		}
		// Cleared on every outcome, so a late or repeated broadcast does nothing.
		account = null;
	}

	/**
	 * 注册成功后填入帐号密码
	 */
	final void fillAccount(String name, String pass) {
		// Null when onCreate went straight to the main screen without building the form.
		if (mAccountEdt != null) {
			mAccountEdt.setText(name);
			mPwdEdt.setText(pass);
		}
	}

	/**
	 * 登录后初始化本地数据
	 */
	private void loadData() {
		// Tables are created before the requests that fill them are started.
		new TableCreator(getApplication(), sp.getLong("user_id", 0L)).createTables();
		new UserHttp(getApplication()).requestUserInfo();
		new TaskHttp(getApplication()).fetchEvents(TaskHttp.INIT_DATA_ACTION);
		new CalendarHttp(getApplication()).initMyCalendars(1);
		new FriendHttp(getApplication()).syncFriendsRefresh();
		new FriendHttp(getApplication()).syncSystemMessagesVerbose();
		new GroupHttp(getApplication()).syncGroups(false);
		new InfoGroupHttp(getApplication()).uploadContacts();
		new FriendHttp(getApplication()).uploadFootprint();
		// A failure here is only logged and does not stop the login.
		try {
			sp.edit().putInt("version_code",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish takes the login screen off the back stack.
		finish();
	}
}
