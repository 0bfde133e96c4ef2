package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's notification message: the JSON extras sent with a notification.
 */
public class NotificationMessage {
	public String notificationExtras;
}
