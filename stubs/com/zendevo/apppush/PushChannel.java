package com.zendevo.apppush;

/**
 * Stand-in for the push cloud's channel to the native push client (libAppPush, stubs/native): no
 * push server can be had on this machine, so a message is handed in here, as the server would
 * send it. The client passes it to {@link PushService#onMessage(String)} only while it is started.
 */
public class PushChannel {
	static {
		// The same libraries PushService loads; loading them again from this class loader is a no-op.
		System.loadLibrary("Common");
		System.loadLibrary("AppPush");
	}

	/**
	 * @return 0 when the message was handed to PushService.onMessage, -1 when the client is not
	 *         started
	 */
	public static native int deliver(String message);
}
