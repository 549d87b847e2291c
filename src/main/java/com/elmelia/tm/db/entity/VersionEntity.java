package com.elmelia.tm.db.entity;

import java.io.Serializable;

/**
 * 版本信息：本机安装的版本，或服务器检查更新返回的版本
 */
public class VersionEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int versionType;// 版本类型：-1 强制更新，0 有新版本，1 已是最新版本

	private String currentVersion;// 版本名称

	private String versionCode;// 版本号

	private String versionName;// 本机版本名称

	private String downLoadUrl;// 下载地址

	private String versionContent;// 更新内容

	public int getVersionType() {
		return versionType;
	}

	public void setVersionType(int versionType) {
		this.versionType = versionType;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}
}
