/*
 * Adding or resuming a record sets status 1 and queues it on one lazily started queue to
 * files/market/<package>.apk. The queue's callbacks then set 4, 5 or 6, and cancel drops the
 * requests tagged with the package.
 */
package com.huawei.client.market.download.manager;

import com.huawei.client.base.framework.app.AppContext;
import com.huawei.client.base.framework.download.record.TaskRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import www.esound.feimaoguanjia.common.download.DownloadObserver;
import www.esound.feimaoguanjia.common.download.DownloadQueue;
import www.esound.feimaoguanjia.common.download.DownloadRequest;
import www.esound.feimaoguanjia.common.download.DownloadStarter;

/**
 * Stand-in for the app-market client library's download task store: one record per package name,
 * each downloaded with the app's own download queue (common.download) into files/market/, tagged
 * with its package name. Status: 0 waiting, 1 downloading, 4 complete, 5 failed, 6 canceled
 * (MarketDownloadManager resumes records above 4).
 */
public class TaskStore {
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_COMPLETE = 4;
	private static final int STATUS_FAILED = 5;
	private static final int STATUS_CANCELED = 6;

	private final Map<String, TaskRecord> records = new HashMap<String, TaskRecord>();
	private DownloadQueue queue;

	public synchronized TaskRecord findRecord(String packageName) {
		return records.get(packageName);
	}

	public synchronized void addRecord(TaskRecord record) {
		records.put(record.getPackageName(), record);
		download(record);
	}

	public synchronized void resume(TaskRecord record) {
		download(record);
	}

	public synchronized void cancel(String packageName) {
		if (queue != null && packageName != null) {
			queue.cancelAll(packageName);
		}
	}

	private void download(final TaskRecord record) {
		if (queue == null) {
			queue = new DownloadQueue(new DownloadStarter(Executors.newCachedThreadPool()));
			queue.start();
		}
		File dir = new File(AppContext.getInstance().getContext().getFilesDir(), "market");
		dir.mkdirs();
		String path = new File(dir, record.getPackageName() + ".apk").getPath();
		record.setStatus(STATUS_DOWNLOADING);
		queue.add(new DownloadRequest(record.getDownloadUrl(), path, new DownloadObserver() {
			@Override
			public void onStart() {
				record.setStatus(STATUS_DOWNLOADING);
			}

			@Override
			public void onProgress(float progress) {
			}

			@Override
			public void onError(int errorCode) {
				record.setStatus(STATUS_FAILED);
			}

			@Override
			public void onComplete() {
				record.setStatus(STATUS_COMPLETE);
			}

			@Override
			public void onCancel() {
				record.setStatus(STATUS_CANCELED);
			}
		}), record.getPackageName());
	}
}
