/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (an analytics service; nothing is
 * sent from here). The app marks page views with it; they have no effect on the app.
 */
package com.umeng.analytics;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPageStart(String pageName) {
		// 统计服务不在此处: 页面访问不上报
	}

	public static void onPageEnd(String pageName) {
		// 统计服务不在此处: 页面访问不上报
	}
}
