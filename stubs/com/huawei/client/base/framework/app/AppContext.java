package com.huawei.client.base.framework.app;

import android.content.Context;

import www.esound.feimaoguanjia.ZendevoApplication;

/**
 * Stand-in for the app-market client library's application-context holder: the app's own
 * Application.
 */
public class AppContext {
	private static final AppContext instance = new AppContext();

	public static AppContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return ZendevoApplication.getInstance();
	}
}
