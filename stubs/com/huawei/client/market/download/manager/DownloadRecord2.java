package com.huawei.client.market.download.manager;

import com.huawei.client.base.framework.download.record.TaskRecord;

/**
 * Stand-in for the app-market client library's market download record.
 */
public class DownloadRecord2 extends TaskRecord {
}
