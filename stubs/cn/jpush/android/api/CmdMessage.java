package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's command result message (only passed along by the app).
 */
public class CmdMessage {
}
