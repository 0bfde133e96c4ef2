/*
 * Looks up the app market package and starts, resumes or cancels its download through the shared
 * task store. registerAppMarketListener sends a package query whose result reaches
 * DownloadCallbackAdapter, which calls the single static listener with the market task, an empty
 * result or a failure code. saveTask and cancelTask act directly on the store from
 * DownloadManagerFactory, and saveTask also tells the listener when it adds a new record.
 */
package com.huawei.c.d.downloadzone;

import com.huawei.client.base.common.log.core.impl.Logger;
import com.huawei.client.base.framework.download.record.TaskRecord;
import com.huawei.client.base.framework.task.callback.DownloadCallback;
import com.huawei.client.base.framework.task.callback.DownloadItem;
import com.huawei.client.base.framework.task.callback.DownloadTask;
import com.huawei.client.market.bean.task.PackageInfoHelper;
import com.huawei.client.market.bean.task.TaskInfo;
import com.huawei.client.market.bean.task.TaskResult;
import com.huawei.client.market.download.manager.DownloadManagerFactory;
import com.huawei.client.market.download.manager.DownloadRecord2;
import com.huawei.client.market.download.manager.TaskStore;
import com.huawei.client.market.service.task.TaskService;

import java.util.List;

/**
 * Manages download tasks of the app market package.
 */
public class MarketDownloadManager {
    /**
     * A single static slot: setListener replaces any earlier listener, and every notification is
     * skipped while it is null.
     */
    private static AppMarketListener listener;

    public static void registerAppMarketListener() {
        TaskService.execute(PackageInfoHelper.buildRequest("com.huawei.appmarket"), new DownloadCallbackAdapter());
    }

    public static void saveTask(TaskInfo taskInfo) {
        TaskStore taskStore = DownloadManagerFactory.getInstance().getTaskStore();
        if (null != taskStore) {
            TaskRecord record = taskStore.findRecord(taskInfo.getPackageName());
            // A new record starts at status 0 and copies the download fields from taskInfo; only
            // this path notifies onTaskAdded.
            if (null == record) {
                record = new DownloadRecord2();
                record.setStatus(0);
                record.setDownloadUrl(taskInfo.getDownloadUrl());
                record.setAppName(taskInfo.getAppName());
                record.setPackageName(taskInfo.getPackageName());
                record.setVersionCode(taskInfo.getVersionCode());
                record.setFileSize((long) taskInfo.getSize());
                record.setHash(taskInfo.getSha256());
                record.setDetailId(taskInfo.getDetailId());
                record.setIconUrl(taskInfo.getIconUrl());
                taskStore.addRecord(record);
                if (null != listener) {
                    listener.onTaskAdded(taskInfo);
                }
            } else if (record.getStatus() > 4) {
                taskStore.resume(record);
            }
        } else {
            Logger.info("MarketDownloadManager", "downloadService == NULL");
        }
    }

    public static void setListener(AppMarketListener listener) {
        MarketDownloadManager.listener = listener;
    }

    public static void cancelTask(String packageName) {
        DownloadManagerFactory manager = DownloadManagerFactory.getInstance();
        // If there is no factory or store, this does nothing.
        if (null != manager && null != manager.getTaskStore()) {
            manager.getTaskStore().cancel(packageName);
        }
    }

    private static class DownloadCallbackAdapter implements DownloadCallback {

        @Override
        public void onStart(DownloadTask task, DownloadItem item) {
            // nothing to do
        }

        @Override
        public void onFinish(DownloadTask task, DownloadItem item) {
            if (item instanceof TaskResult) {
                TaskResult taskResult = (TaskResult) item;
                // Both the response code and the result code must be 0; otherwise the listener
                // gets onQueryFailed with the response code.
                if (item.getResponseCode() == 0 && item.getResultCode() == 0) {
                    // When both lists are null or empty, onNoMarketInfo receives the response
                    // code, which is 0 on this path.
                    if ((null == taskResult.appList ||
                            taskResult.appList.size() == 0) &&
                            (null == taskResult.otherAppList || taskResult.otherAppList.size() == 0)) {
                        if (null != listener) {
                            listener.onNoMarketInfo(item.getResponseCode());
                        }
                        return;
                    }
                    // Only appList is searched, so a result with entries only in otherAppList
                    // reaches onMarketInfo with null.
                    TaskInfo taskInfo = findAppMarketTask(taskResult.appList);
                    if (null != listener) {
                        listener.onMarketInfo(taskInfo);
                    }
                } else {
                    if (null != listener) {
                        listener.onQueryFailed(item.getResponseCode());
                    }
                }
            } else {
                // An item that is not a TaskResult is treated as having no market info.
                if (null != listener) {
                    listener.onNoMarketInfo(item.getResponseCode());
                }
            }
        }
    }

    /**
     * Returns the first entry whose package name matches, or null when the list is null or has no
     * match.
     */
    private static TaskInfo findAppMarketTask(List<TaskInfo> downloadTasks) {
        if (null == downloadTasks) {
            return null;
        }
        TaskInfo appInfo = null;
        for (TaskInfo taskInfo : downloadTasks) {
            if ("com.huawei.appmarket".equals(taskInfo.getPackageName())) {
                appInfo = taskInfo;
                break;
            }
        }
        return appInfo;
    }
}
