package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the Freshchat support-chat SDK. There is no Freshchat service on this machine: no
 * message is a Freshchat message, and handing one over or registering a push token does nothing.
 */
public class Freshchat {
	private static Freshchat instance;

	public static synchronized Freshchat getInstance(Context context) {
		if (instance == null) {
			instance = new Freshchat();
		}
		return instance;
	}

	public static boolean isFreshchatNotification(RemoteMessage message) {
		return false;
	}

	public void handleFcmMessage(RemoteMessage message) {
	}

	public void setPushRegistrationToken(String token) {
	}
}
