/*
 * Shows the about page in a JavaScript-enabled WebView, loaded from a URL that ApiUrls builds from
 * a fixed path. It sits beneath a title bar whose back icon finishes the activity and whose more
 * icon is hidden. The WebView client is built with this activity, and the public showProgress and
 * hideProgress let outside code toggle the progress bar.
 */
package com.elmelia.tm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.config.ApiUrls;

public class AboutUsActivity extends Activity {
	@ViewInject(R.id.progressbar) ProgressBar progressBar;
	@ViewInject(R.id.titlebar_title) TextView titleBarText;
	@ViewInject(R.id.titlebar_back) ImageView titleBarBack;
	@ViewInject(R.id.titlebar_more) ImageView titleBarMore;
	
	private WebView webView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Fills the annotated fields and binds onTitlebarBack; the title bar fields are null until
		// this runs, so it must come before their use below.
		ViewUtils.inject(this);
		titleBarText.setText(R.string.about_us);
		titleBarMore.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(ApiUrls.buildApiUrl("/about/IndexByPhone"));
		webView.setWebViewClient(new AboutUsWebViewClient(this));
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBack(View v){
		finish();
	}
	
	public void showProgress() {
		if (progressBar != null && !progressBar.isShown()) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgress() {
		if (progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
