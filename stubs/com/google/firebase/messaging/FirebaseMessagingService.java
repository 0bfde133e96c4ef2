package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's service base. There is no Firebase on this machine; a
 * message or a new token is handed in as the service would, by starting the app's service with one
 * of the actions below, and onStartCommand passes it to the matching callback.
 */
public class FirebaseMessagingService extends Service {
	public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
	public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
	public static final String ACTION_DELETED_MESSAGES = "com.google.firebase.messaging.DELETED_MESSAGES";
	/** Sender (String). */
	public static final String EXTRA_FROM = "from";
	/** Data payload (Bundle of Strings). */
	public static final String EXTRA_DATA = "data";
	/** Notification title and body (Strings); with neither, the message has no notification. */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_BODY = "body";
	public static final String EXTRA_TOKEN = "token";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			Map<String, String> data = new HashMap<String, String>();
			Bundle bundle = intent.getBundleExtra(EXTRA_DATA);
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					data.put(key, bundle.getString(key));
				}
			}
			String title = intent.getStringExtra(EXTRA_TITLE);
			String body = intent.getStringExtra(EXTRA_BODY);
			RemoteMessage.Notification notification = title == null && body == null
					? null : new RemoteMessage.Notification(title, body);
			onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_FROM), data, notification));
		} else if (ACTION_NEW_TOKEN.equals(action)) {
			onNewToken(intent.getStringExtra(EXTRA_TOKEN));
		} else if (ACTION_DELETED_MESSAGES.equals(action)) {
			onDeletedMessages();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	public void onDeletedMessages() {
	}
}
