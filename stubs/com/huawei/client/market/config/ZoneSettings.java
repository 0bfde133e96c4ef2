package com.huawei.client.market.config;

/**
 * Stand-in for the app-market client library's zone settings: the account's home country and the
 * cached zone data, kept in memory.
 */
public class ZoneSettings {
	private static final ZoneSettings instance = new ZoneSettings();

	private String homeCountry = "";
	private String zoneCache = "";

	public static ZoneSettings getInstance() {
		return instance;
	}

	public synchronized String getHomeCountry() {
		return homeCountry;
	}

	public synchronized void setHomeCountry(String homeCountry) {
		this.homeCountry = homeCountry;
	}

	public synchronized void setZoneCache(String zoneCache) {
		this.zoneCache = zoneCache;
	}
}
