/*
 * Password-reset screen that validates a phone number, a new password with its confirmation, and
 * an SMS code, then posts the reset request. Clicks reach onClick, which either closes the screen,
 * requests a code, or submits the form. Requesting a code starts a 120-second countdown on the
 * code button and hands the send result to a FindPwdHandler. The receiver is registered in
 * initViews and unregistered in onDestroy. The reset response goes to a FindPwdCallBack.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelia.tm.R;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.http.SmsCodeType;
import com.elmelia.tm.http.UserHttp;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.StringUtils;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.ClearEditText;
import com.elmelia.tm.view.TimeCounter;

public class FindPwdActivity extends TMActivity {
	/* 电话号码 */
	private ClearEditText mTelEdt;
	/* 新密码 */
	private ClearEditText mPwdEdt;
	/* 确认密码 */
	private ClearEditText mEnterPwdEdt;
	/* 验证码 */
	private ClearEditText mCheckCodeEdt;
	/* 获取验证码按钮 */
	private Button mCheckCodeButton;

	private final int FIND_FAILURE = 120;
	private ProgressDialog progressDialog;
	/**
	 * Replaced with a new counter each time a code request passes validation.
	 */
	TimeCounter mTimeCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews, which onCreate always runs, so the receiver is
		// registered by this point.
		unregisterReceiver(receiver);
	}

	/* 初始化布局 */
	private void initViews() {
		setContentView(R.layout.activity_find_pwd);
		mTelEdt = (ClearEditText) findViewById(R.id.edt_tel);
		mPwdEdt = (ClearEditText) findViewById(R.id.edt_pwd);
		mEnterPwdEdt = (ClearEditText) findViewById(R.id.edt_confire_pwd);
		mCheckCodeEdt = (ClearEditText) findViewById(R.id.edt_checkcode);
		mCheckCodeButton = (Button) findViewById(R.id.btn_checkcode);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.checkcode.result");
		registerReceiver(receiver, filter);
	}

	/**
	 * Field initializers run during construction, before onCreate, so the receiver already exists
	 * when initViews registers it.
	 */
	Handler handler = new FindPwdHandler(this);
	private BroadcastReceiver receiver = new FindPwdReceiver(this);

	/**
	 * Any view ID other than these three does nothing.
	 */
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
		}
	}

	/* 提交数据 到服务器 */
	private void submitData() {
		String tel = mTelEdt.getText().toString().trim();
		String pwd = mPwdEdt.getText().toString();
		String confirmPwd = mEnterPwdEdt.getText().toString();
		String checkCode = mCheckCodeEdt.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is shown: all emptiness checks
		// come before format checks. For example, tel "123" with an empty password shows the
		// empty-password message, not the phone-format one.
		if (tel.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.tel_input_warn);
		} else if (pwd.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_null_warn);
		} else if (confirmPwd.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.two_pwd_null);
		} else if (checkCode.length() <= 0) {
			ToastUtils.showToast(getApplication(), R.string.checkcode_input_code);
		} else if (!StringUtils.isPhoneNumber(tel)) {
			ToastUtils.showToast(getApplication(), R.string.tel_formter_warn);
		} else if (pwd.length() < 6) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_less_warn);
		} else if (pwd.contains(" ")) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_cant_space);
		} else if (pwd.length() > 16) {
			ToastUtils.showToast(getApplication(), R.string.login_pwd_more_warn);
		} else if (!pwd.equals(confirmPwd)) {
			ToastUtils.showToast(getApplication(), R.string.two_pwd_diffent);
		} else if (TextUtils.isEmpty(checkCode)) {
			Toast.makeText(this, R.string.check_code_emty_erro, Toast.LENGTH_LONG).show();
		} else if (!StringUtils.isVerificationCode(checkCode)) {
			ToastUtils.showToast(getApplication(), R.string.checkcode_formter_error);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.net_error_unconnect);
		} else {
			// 5 * 1000 gives a 5000 ms timeout.
			HttpUtils httpUtils = new HttpUtils(5 * 1000);
			String path = ApiUrls.buildApiUrl("/api/FindPWD");
			// 令牌和新密码放在请求正文里，不进地址
			RequestParams params = new RequestParams();
			params.addBodyParameter("stoken", getToken());
			params.addBodyParameter("password", pwd);
			// Account and code go in the query string by plain concatenation. For example, tel
			// 13000000000 and code 123456 give path?account=13000000000&checkCode=123456.
			String url = path + "?account=" + tel + "&checkCode=" + checkCode;
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new FindPwdCallBack(this));
		}
	}

	public void showProgressDialog() {
		// Created on first use and reused for later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void getCheckCode() {
		String phoneNum = mTelEdt.getText().toString().trim();
		if (phoneNum.length() <= 0) {
			ToastUtils.showToast(this, R.string.tel_input_warn);
		} else if (!StringUtils.isPhoneNumber(phoneNum)) {
			ToastUtils.showToast(getApplication(), R.string.tel_formter_warn);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.net_error_unconnect);
		} else {
			// Runs 120000 ms in 1000 ms ticks on the code button, and starts before the send
			// request is issued.
			mTimeCounter = new TimeCounter(getApplication(), mCheckCodeButton, 120000L, 1000L);
			mTimeCounter.start();
			// The send result is delivered through handler, which holds a reference to this
			// activity.
			new UserHttp(getApplication()).sendVerificationCode(phoneNum, SmsCodeType.FIND_PWD_CODE, handler);
		}
	}

}
