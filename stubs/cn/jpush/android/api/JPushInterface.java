package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's entry point. There is no JPush push service on this machine, so it
 * answers as a phone without one: no registration id, push never stopped, the rest does nothing.
 */
public class JPushInterface {

	public static boolean isPushStopped(Context context) {
		return false;
	}

	public static void resumePush(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** No push service, so no registration id. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}
}
