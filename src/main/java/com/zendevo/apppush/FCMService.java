/*
 * Receives Firebase Cloud Messaging callbacks. Freshchat-originated messages go to the Freshchat
 * SDK. Other data messages carrying a "msg" field are Base64-decoded and handed to
 * AppUtils.handlePushMessage. A refreshed token is written to the application's static sessionKey,
 * saved through AppPreferences and registered with Freshchat, so all three hold the same value.
 */
package com.zendevo.apppush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.util.AppUtils;

public class FCMService extends FirebaseMessagingService {

    private final String TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.debug(TAG, "FCMServicedata:" + remoteMessage.getData());
        //Check for FreshChat notifications
        if(remoteMessage.getData() != null && remoteMessage.getData().get("source") != null
                && remoteMessage.getData().get("source").equals("freshchat_user")
                && Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        } else {
            Logger.debug(TAG, "FCM onMessageReceived,from:" + remoteMessage.getFrom()
                    + (remoteMessage.getNotification() == null ? "" : ",title:" + remoteMessage.getNotification().getTitle() + ",body:" + remoteMessage.getNotification().getBody()));
            // A message that has a notification block but an empty data map is only logged.
            if (remoteMessage.getData().size() > 0) {
                Logger.debug(TAG, "msg data payload:" + remoteMessage.getData().get("msg"));
                if(remoteMessage.getData().containsKey("msg")) {
                    String message = remoteMessage.getData().get("msg");
                    // Decodes with the platform default charset. The text is passed with flags
                    // true, false, the same pair PushService.onMessage uses, while the JPush
                    // notification path passes true, true.
                    String decryStr = new String(Base64.decode(message, Base64.DEFAULT));
                    Log.d(TAG, decryStr);
                    AppUtils.handlePushMessage(decryStr, true, false);
                }
            }
        }
    }

    @Override
    public void onNewToken(String currToken) {
        super.onNewToken(currToken);
        Logger.debug(TAG, "onNewToken:" + currToken);
        ZendevoApplication.sessionKey = currToken;
        new AppPreferences(ZendevoApplication.getInstance()).saveToken(currToken);
        Freshchat.getInstance(this).setPushRegistrationToken(currToken);
    }

    @Override
    public void onDeletedMessages() {
        // This only defers to the superclass; nothing is done locally when messages are dropped.
        super.onDeletedMessages();
    }

    private void sendNotification(String msgText, String msgTitle) {
        Intent intent = new Intent(this, ZendevoApplication.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = "alarm_message_notification_channel_id";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.my_plan_cloud_logo)
                        .setContentTitle(msgTitle)
                        .setContentText(msgText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Posting with the fixed id 0 replaces any earlier notification this method posted.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
