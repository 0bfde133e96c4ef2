package com.huawei.client.base.framework.task.callback;

/**
 * Stand-in for the app-market client library's running task handle (only passed along).
 */
public class DownloadTask {
}
