/*
 * onReceive compares the intent's action against the six ACTION constants and ignores any other
 * action. A missing extra arrives as a null string, or as false for the connection flag.
 * onMultiActionClicked, onCommandResult and the tag, alias and mobile-number result callbacks are
 * never called from onReceive, and every callback body here is empty.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush SDK's message receiver base. There is no JPush service on this machine;
 * a message is handed in as the service would, by a broadcast to the app's receiver with one of the
 * actions below, and onReceive passes it to the matching callback.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_ARRIVED = "cn.jpush.android.intent.NOTIFICATION_ARRIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
	public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE";
	public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_CONNECTION = "cn.jpush.android.intent.CONNECTION";
	/** JSON extras of a notification or custom message (String). */
	public static final String EXTRA_EXTRAS = "cn.jpush.android.EXTRA";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_CONNECTED = "cn.jpush.android.CONNECTED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotifyMessageArrived(context, notification(intent));
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			onNotifyMessageOpened(context, notification(intent));
		} else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
			onNotifyMessageDismiss(context, notification(intent));
		} else if (ACTION_MESSAGE.equals(action)) {
			CustomMessage message = new CustomMessage();
			message.extra = intent.getStringExtra(EXTRA_EXTRAS);
			onMessage(context, message);
		} else if (ACTION_REGISTRATION.equals(action)) {
			onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		} else if (ACTION_CONNECTION.equals(action)) {
			onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
		}
	}

	private static NotificationMessage notification(Intent intent) {
		NotificationMessage message = new NotificationMessage();
		message.notificationExtras = intent.getStringExtra(EXTRA_EXTRAS);
		return message;
	}

	public void onMessage(Context context, CustomMessage customMessage) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
	}

	public void onMultiActionClicked(Context context, Intent intent) {
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onConnected(Context context, boolean isConnected) {
	}

	public void onCommandResult(Context context, CmdMessage cmdMessage) {
	}

	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
	}
}
