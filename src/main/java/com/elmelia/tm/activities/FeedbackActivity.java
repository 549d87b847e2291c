/*
 * Collects feedback text of 1 to 200 characters and submits it to the server as an HTTP GET
 * request. init sets the title, the submit icon and a character counter starting at 0, and
 * attaches a FeedbackTextWatcher that receives the activity. The submit button validates the
 * trimmed text and checks the network. It then builds a URL carrying the session token, the user
 * id and the URL-encoded message, and hands the response to a FeedbackCallBack. showProgressbar
 * and hideProgressbar share one lazily created TMProgressDialog.
 */
package com.elmelia.tm.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.utils.NetworkUtils;
import com.elmelia.tm.view.dialog.TMProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends TMActivity  {
	@ViewInject(R.id.feedback_content)
	EditText feedbackContext;
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;
	@ViewInject(R.id.feedback_textcount)
	TextView textCount;
	private TMProgressDialog progressDialog;
	/**
	 * Kept after init so the counter's format string can be looked up again.
	 */
	Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleBarText.setText(R.string.feedback);
		titleBarMore.setImageResource(R.drawable.btn_submit_bg);
		res = getResources();
		// The counter's resource string is a format pattern. Filling it with 0 matches the field
		// starting empty.
		textCount.setText(String.format(res
				.getString(R.string.feedback_left_count), 0));

		feedbackContext.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		finish();
	}

	@OnClick(R.id.titlebar_more)
	public void onRightActionClick(View v) {
		// Trimming happens first, so text made only of spaces counts as empty and shows the empty
		// tip.
		String mCotnext = feedbackContext.getText().toString().trim();
		if (TextUtils.isEmpty(mCotnext)) {
			Toast.makeText(getApplication(), R.string.feedback_empty_tip, Toast.LENGTH_SHORT)
					.show();
		} else if (mCotnext.length() > 0 && 200 >= mCotnext.length()) {
			sendToServer(mCotnext);
		} else {
			Toast.makeText(getApplication(), R.string.feedback_content_length_tip, Toast.LENGTH_LONG).show();
		}

	}

	private void sendToServer(String msg) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			//发送http请求
			HttpUtils httpUtils = new HttpUtils(5*1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("msg", msg);
			String path = ApiUrls.buildApiUrl("/api/SendFeedback");
			String encodedMsg;
			try {
				// Encoding keeps characters such as '&' and spaces from breaking the query string:
				// "a&b c" becomes "a%26b+c". If UTF-8 were unsupported, the raw text is used
				// instead.
				encodedMsg = URLEncoder.encode(msg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedMsg = msg;
			}
			// The token from getToken and the inherited userId are placed in the query next to the
			// message.
			String url = path + "?stoken=" + getToken() + "&id=" + userId + "&msg=" + encodedMsg;
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new FeedbackCallBack(this));	
		} else {
			Toast.makeText(getApplication(), R.string.error_net_unable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes the same dialog instance that showProgressbar created.
	 */
	protected void hideProgressbar() {
		progressDialog.closeDialog();
	}

	protected void showProgressbar() {
		if (progressDialog == null) {
			progressDialog = new TMProgressDialog(this);
		}
		progressDialog.show();
	}
}
