package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's tag / alias / mobile-number operation result (only passed along).
 */
public class JPushMessage {
}
