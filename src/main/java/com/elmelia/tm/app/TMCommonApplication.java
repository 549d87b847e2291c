package com.elmelia.tm.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elmelia.tm.tcp.TcpServer;
import com.elmelia.tm.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用程序类，保存全局的TCP连接、下载状态和界面列表
 */
public class TMCommonApplication extends Application {

	/** 后台服务的完整类名，用于判断服务是否在运行 */
	public static final String serviceName = "com.elmelia.tm.service.TMCommonService";

	/**
	 * Set in onCreate; null before that.
	 */
	private static TMCommonApplication instance;

	/** TCP长连接，登录时创建 */
	public TcpServer tcpServer;

	/** 正在下载的安装包文件名 */
	public String mDownLoadName = "";
	/** 正在下载的安装包的下载ID */
	public long mDownLoadID = 0;
	/** 正在打开安装包 */
	public boolean mIsInstalling = false;

	/** 日程界面选中的日期 */
	public Date selectedDate = new Date();

	/**
	 * Holds each activity until exit() clears the list.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private byte dataNo = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static TMCommonApplication getInstance() {
		return instance;
	}

	/**
	 * 取下一个消息序号（数据包第4个字节），0表示没有序号，所以跳过0
	 */
	public synchronized byte getDataNo() {
		dataNo++;
		if (dataNo == 0) {
			dataNo = 1;
		}
		return dataNo;
	}

	/**
	 * 记录界面，退出时一起关闭
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出：断开TCP连接，清除登录信息和提醒，关闭记录的界面
	 */
	public void exit() {
		if (tcpServer != null) {
			tcpServer.close();
			// Cleared so a closed connection is never reused.
			tcpServer = null;
		}
		LoginPrefs.clearLoginInfo(this);
		sendBroadcast(new Intent("com.elmelia.tm.exitapp"));
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared so finished activities are not kept.
		activityList.clear();
	}
}
