/*
 * Ties the page loading of a WebView to the about screen's progress indicator: the activity's
 * showProgress runs when a page starts loading and hideProgress runs once it finishes, each after
 * the default WebViewClient handling.
 */
package com.elmelia.tm.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutUsWebViewClient extends WebViewClient{
	final AboutUsActivity activity ;
	
	AboutUsWebViewClient(AboutUsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onPageStarted(WebView view, String url,Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showProgress();
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideProgress();
	}
}
