package com.huawei.c.d.downloadzone;

import com.huawei.client.market.bean.task.TaskInfo;

/**
 * Told by MarketDownloadManager about market download tasks and market package queries.
 */
public interface AppMarketListener {
    void onTaskAdded(TaskInfo taskInfo);

    void onNoMarketInfo(int responseCode);

    void onMarketInfo(TaskInfo taskInfo);

    void onQueryFailed(int responseCode);
}
