package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's custom (in-app) message: the JSON extras sent with it.
 */
public class CustomMessage {
	public String extra;
}
