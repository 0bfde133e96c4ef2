package com.huawei.client.market.service.task;

import android.os.Handler;
import android.os.Looper;

import com.huawei.client.base.framework.task.callback.DownloadCallback;
import com.huawei.client.base.framework.task.callback.DownloadTask;
import com.huawei.client.market.bean.task.TaskResult;

/**
 * Stand-in for the app-market client library's query service. This machine has no app market to
 * ask, so every query fails as it would on a phone without the market service: onStart, then
 * onFinish with response code {@link #NO_MARKET_SERVICE}, both on the main thread.
 */
public class TaskService {
	private static final int NO_MARKET_SERVICE = -1;

	public static void execute(String request, final DownloadCallback callback) {
		final DownloadTask task = new DownloadTask();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onStart(task, null);
				callback.onFinish(task, new TaskResult(NO_MARKET_SERVICE, NO_MARKET_SERVICE));
			}
		});
	}
}
