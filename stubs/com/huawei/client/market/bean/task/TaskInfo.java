/*
 * Bare public fields, each returned unchanged by its getter, with no checks.
 */
package com.huawei.client.market.bean.task;

/**
 * Stand-in for the app-market client library's description of one downloadable app.
 */
public class TaskInfo {
	public String packageName;
	public String downloadUrl;
	public String appName;
	public String sha256;
	public String detailId;
	public String iconUrl;
	public int versionCode;
	public long size;

	public String getPackageName() {
		return packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getSha256() {
		return sha256;
	}

	public String getDetailId() {
		return detailId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getSize() {
		return size;
	}
}
