/*
 * Plain field holder; only the status is read and written under a lock, since TaskStore's download
 * callbacks change it.
 */
package com.huawei.client.base.framework.download.record;

/**
 * Stand-in for the app-market client library's download record of one app (see TaskStore for the
 * status values).
 */
public class TaskRecord {
	private int status;
	private String downloadUrl;
	private String appName;
	private String packageName;
	private String hash;
	private String detailId;
	private String iconUrl;
	private int versionCode;
	private long fileSize;

	public synchronized int getStatus() {
		return status;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
