/*
 * Both codes are fixed at construction; the app lists stay null unless assigned.
 */
package com.huawei.client.market.bean.task;

import com.huawei.client.base.framework.task.callback.DownloadItem;

import java.util.List;

/**
 * Stand-in for the app-market client library's answer to a package-info query.
 */
public class TaskResult implements DownloadItem {
	public List<TaskInfo> appList;
	public List<?> otherAppList;
	private final int responseCode;
	private final int resultCode;

	public TaskResult(int responseCode, int resultCode) {
		this.responseCode = responseCode;
		this.resultCode = resultCode;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public int getResultCode() {
		return resultCode;
	}
}
