/*
 * Handles JPush receiver callbacks. When a notification arrives, its extras are parsed as JSON,
 * and the Base64 "msg" field is decoded and passed to AppUtils.handlePushMessage. Opening a
 * notification launches the alarm message screen when AppExecutors.alarmMessage is set, and the
 * main screen otherwise. Registration binds the JPush registration ID only for AccountInfo.CN
 * accounts. The other callbacks log or defer to the superclass.
 */
package com.zendevo.apppush.JPush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.module.message.AlarmMessageActivity2;
import www.esound.feimaoguanjia.util.AppUtils;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom messages are ignored when no user is logged in; otherwise they are only logged,
        // not parsed.
        if(!UserSession.getInstance().isLoggedIn()){
            return;
        }
        Logger.info(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.info(TAG, "[onNotifyMessageOpened] " + message);
        Intent i = new Intent();

        // Parses only when AppExecutors.alarmMessage is null. If it is still null after parsing, the
        // main screen opens instead.
        if (null == AppExecutors.alarmMessage)
            parseNotificationMsg(message);
        if (null != AppExecutors.alarmMessage) {
            i.setClass(context, AlarmMessageActivity2.class);
        } else
            i.setClass(context, MainActivity.class);

        // The callback context is not an activity, and startActivity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK or it throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Logger.info(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Logger.info(TAG, "[onNotifyMessageArrived] " + message);
        // The open handler parses again only when AppExecutors.alarmMessage is null, so the same
        // extras can reach handlePushMessage both here and on open.
        parseNotificationMsg(message);
    }

    /**
     * Expects notificationExtras to be a JSON object with a string "msg" field. Extras that are
     * not JSON or lack "msg" throw JSONException, which is printed, and nothing is forwarded. An
     * empty "msg" is skipped.
     */
    private void parseNotificationMsg(NotificationMessage message){
        Logger.info(TAG, "message.extras= " + message.notificationExtras);
        String extra = message.notificationExtras;

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(extra);
            String jpushMessage = (String) jsonObject.get("msg");
            Logger.info(TAG, "jpush Message:" + jpushMessage);
            if (!TextUtils.isEmpty(jpushMessage)) {
                // Default charset. IllegalArgumentException from malformed Base64 is not caught,
                // because only JSONException is.
                String decryStr = new String(Base64.decode(jpushMessage, Base64.DEFAULT));
                Log.d(TAG, "decryStr=" + decryStr);
                // The third flag is true on this notification path, while the custom-message
                // parser below passes false.
                AppUtils.handlePushMessage(decryStr, true, true);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.info(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Logger.info(TAG, "[onRegister] " + registrationId);
        // Registration IDs are bound only for CN accounts. With no account info yet, or any other
        // account, the ID is only logged.
        if (UserSession.getInstance().getAccountInfo() != null && AccountInfo.CN == UserSession.getInstance().getAccountInfo()) {
            AppUtils.bindPushRegistration(registrationId, UserSession.getInstance().getUserTag());
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Logger.info(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Logger.info(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * This override and the next three only defer to the superclass.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * Follows the same JSON and Base64 steps as parseNotificationMsg, but reads
     * CustomMessage.extra and passes false as the third flag.
     */
    private void processCustomMessage(Context context, CustomMessage message) {
        String extra = message.extra;

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(extra);
            String jpushMessage = (String) jsonObject.get("msg");
            Logger.info(TAG, "jpush Message:" + jpushMessage);
            if (!TextUtils.isEmpty(jpushMessage)) {
                String decryStr = new String(Base64.decode(jpushMessage, Base64.DEFAULT));
                Log.d(TAG, "decryStr=" + decryStr);
                AppUtils.handlePushMessage(decryStr, true, false);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
