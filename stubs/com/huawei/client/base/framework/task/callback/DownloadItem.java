package com.huawei.client.base.framework.task.callback;

/**
 * Stand-in for the app-market client library's task result: the transport and service codes
 * (0 and 0 on success).
 */
public interface DownloadItem {
	int getResponseCode();

	int getResultCode();
}
