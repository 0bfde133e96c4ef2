package com.huawei.client.market.bean.task;

/**
 * Stand-in for the app-market client library's query builder: the query for one package is its
 * package name.
 */
public class PackageInfoHelper {

	public static String buildRequest(String packageName) {
		return packageName;
	}
}
