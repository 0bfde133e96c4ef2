package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's notification look (icon, flags, defaults), given to
 * JPushInterface.setDefaultPushNotificationBuilder.
 */
public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
