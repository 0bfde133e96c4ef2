package com.huawei.client.base.framework.task.callback;

/**
 * Stand-in for the app-market client library's task callback.
 */
public interface DownloadCallback {
	void onStart(DownloadTask task, DownloadItem item);

	void onFinish(DownloadTask task, DownloadItem item);
}
