package com.elmelia.tm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.utils.ToastUtils;

/**
 * 修改密码
 */
public class ModifyUserPasswordActivity extends TMActivity {
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.modify_password_old)
	EditText oldPassword;
	@ViewInject(R.id.modify_password_new)
	EditText newPassword;
	@ViewInject(R.id.modify_password_confirm)
	EditText confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		ViewUtils.inject(this);
		titleBarText.setText(getIntent().getStringExtra("title"));
		titleBarMore.setImageResource(R.drawable.btn_submit_bg);
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onSubmitClick(View v) {
		String oldPwd = oldPassword.getText().toString();
		String newPwd = newPassword.getText().toString();
		String confirmPwd = confirmPassword.getText().toString();
		if (oldPwd.length() <= 0) {
			ToastUtils.showToast(this, R.string.modify_pwd_old_empty_tip);
		} else if (newPwd.length() <= 0) {
			ToastUtils.showToast(this, R.string.modify_pwd_new_empty_tip);
		} else if (confirmPwd.length() <= 0) {
			ToastUtils.showToast(this, R.string.new_pwd_enter_empty);
		} else if (newPwd.length() < 6) {
			ToastUtils.showToast(this, R.string.login_pwd_less_warn);
		} else if (newPwd.contains(" ")) {
			ToastUtils.showToast(this, R.string.login_pwd_cant_space);
		} else if (newPwd.length() > 16) {
			ToastUtils.showToast(this, R.string.login_pwd_more_warn);
		} else if (!newPwd.equals(confirmPwd)) {
			ToastUtils.showToast(this, R.string.new_pwd_not_same);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.net_error_unconnect);
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("stoken", getToken());
			params.addQueryStringParameter("id", String.valueOf(userId));
			params.addBodyParameter("oldPwd", oldPwd);
			params.addBodyParameter("newPwd", newPwd);
			HttpUtils httpUtils = new HttpUtils(5 * 1000);
			httpUtils.configHttpCacheSize(0);
			httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.buildApiUrl(ApiUrls.EDIT_PWD_URL),
					params, new ModifyPasswordCallback(this, newPwd));
		}
	}

	/**
	 * 修改成功：保存新密码，后台自动登录使用
	 */
	final void postUI(String newPwd) {
		sp.edit().putString("pwd", newPwd).commit();
		ToastUtils.showToast(this, R.string.password_modify_success);
		finish();
	}
}
