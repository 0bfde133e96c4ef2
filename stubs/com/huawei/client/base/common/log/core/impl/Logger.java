package com.huawei.client.base.common.log.core.impl;

import android.util.Log;

/**
 * Stand-in for the app-market client library's logger: writes to the Android log.
 */
public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
