package com.huawei.client.market.download.manager;

/**
 * Stand-in for the app-market client library's download manager: holds the one task store.
 */
public class DownloadManagerFactory {
	private static final DownloadManagerFactory instance = new DownloadManagerFactory();

	private final TaskStore taskStore = new TaskStore();

	public static DownloadManagerFactory getInstance() {
		return instance;
	}

	public TaskStore getTaskStore() {
		return taskStore;
	}
}
