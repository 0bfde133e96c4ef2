/*
 * Drives the app's push handling under Robolectric. Alarms are built as Base64-wrapped JSON and
 * delivered either through the Firebase messaging service's intent or through the JPush receiver's
 * onReceive. Setup gives each test a new user tag and exactly one camera whose MAC matches every
 * alarm. The tests then read the outcome from three places: stored alarms through DeviceDao,
 * posted notifications from the shadow NotificationManager, and the static
 * AppExecutors.alarmMessage field. The JPush arrival path sets that field, and showing the alarm
 * list clears it. Token tests check that a new FCM token and a JPush registration id each end up
 * where the session keeps them.
 */
package com.zendevo.apppush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zendevo.apppush.JPush.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.service.JPushMessageReceiver;
import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.AlarmMessage;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.message.AlarmMessageActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm pushes handed to the FCM service and the JPush receiver as the push services would: the
 * alarm is stored, notified, listed by the alarm screen and then marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The same value goes into the camera set up before each test and into the mac field of every
     * alarm built here.
     */
    private static final String MAC = "00626E5A0C01";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithOneCamera() {
        // nanoTime makes the tag differ from one test to the next, so each test runs under a tag
        // of its own.
        UserSession.getInstance().setUserTag("tag-" + System.nanoTime());
        // Static and shared by all tests; one test expects it set after a JPush arrival and
        // another expects it null after the list is shown, so it starts null.
        AppExecutors.alarmMessage = null;
        // The camera list is static, so it is cleared before exactly one camera is added.
        AppExecutors.cameraList.clear();
        CameraDevice camera = new CameraDevice();
        camera.setMacAddress(MAC);
        camera.setName("Front Door");
        AppExecutors.cameraList.add(camera);
    }

    /**
     * Builds the payload the push services carry in their msg field: JSON with mac, type, title,
     * message, date, times and a msgId made from times, Base64-encoded without line wraps.
     * Distinct times give distinct alarms, e.g. "101112" gives msgId "m101112"; building with the
     * same times twice gives a duplicate.
     */
    private static String alarm(String times) throws JSONException {
        String json = new JSONObject().put("mac", MAC).put("type", 1).put("title", "Motion")
                .put("message", "Motion at the front door").put("date", "2024-05-06 10:11:12")
                .put("times", times).put("msgId", "m" + times).toString();
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Asks for alarms of day 20240506, the day in every alarm built here; the two empty strings
     * and the 0 are passed as they stand.
     */
    private static AlarmMessage[] stored() {
        return DeviceDao.queryAlarmMsgs("", "", "20240506", 0);
    }

    @Test
    public void fcmAlarmIsStoredNotifiedAndListed() throws JSONException {
        Bundle data = new Bundle();
        data.putString("msg", alarm("101112"));
        // Mirrors a Firebase delivery: the data bundle plus title and body extras, so this message
        // has a notification part as well.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra(FirebaseMessagingService.EXTRA_DATA, data)
                .putExtra(FirebaseMessagingService.EXTRA_TITLE, "Motion").putExtra(FirebaseMessagingService.EXTRA_BODY, "Front door");
        // startCommand hands the intent to the service the way the push service would.
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("alarm_message_notification_channel_id", shown.get(0).getChannelId());
        // Tapping the notification opens the alarm list screen.
        assertEquals(AlarmMessageActivity2.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // the same alarm delivered again is stored once
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 2);
        assertEquals(1, stored().length);
        // A newly stored alarm starts unread.
        assertFalse(stored()[0].isRead());

        // setup runs create, start and resume, so the list loads its rows from storage.
        AlarmMessageActivity2 list = Robolectric.buildActivity(AlarmMessageActivity2.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_alarm_message);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Motion at the front door", ((AlarmMessage) rows.getAdapter().getItem(0)).getMessage());
        // Showing the list marks the stored alarm read and clears the pending alarm field.
        assertTrue(stored()[0].isRead());
        assertNull(AppExecutors.alarmMessage);
    }

    @Test
    public void fcmDataOnlyAlarmIsStoredAndNotified() throws JSONException {
        Bundle data = new Bundle();
        data.putString("msg", alarm("131415"));
        // no title and no body: the message carries no notification part
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra(FirebaseMessagingService.EXTRA_DATA, data);
        // With no title or body one notification is still posted, so the service builds it from
        // the data alone.
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        assertEquals(1, stored().length);
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void newFcmTokenIsKept() {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-1");
        Robolectric.buildService(FCMService.class, token).create().startCommand(0, 1);
        // The new token is kept in the application's static sessionKey.
        assertEquals("tok-1", ZendevoApplication.sessionKey);
    }

    @Test
    public void jpushAlarmIsStoredAndTapOpensAlarms() throws JSONException {
        // The receiver is called directly through onReceive; no broadcast registration is
        // involved.
        PushMessageReceiver receiver = new PushMessageReceiver();
        // JPush carries the payload inside a JSON extras string, so the Base64 alarm sits one
        // level deeper than in the FCM bundle.
        String extras = new JSONObject().put("msg", alarm("121314")).toString();
        receiver.onReceive(context, new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras));
        assertEquals(1, stored().length);
        // JPush showed the notification itself
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Arrival records the alarm in the shared field for the list screen to pick up.
        assertNotNull(AppExecutors.alarmMessage);

        // The opened action starts the alarm list screen.
        receiver.onReceive(context, new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extras));
        // The receiver was given the application context, so the start is recorded on the
        // application's shadow rather than an activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmMessageActivity2.class.getName(), opened.getComponent().getClassName());

        // The account info is set to CN before the registration id arrives; the id must then
        // become the session's push token.
        UserSession.getInstance().setAccountInfo(AccountInfo.CN);
        receiver.onReceive(context, new Intent(JPushMessageReceiver.ACTION_REGISTRATION)
                .putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, "reg-7"));
        assertEquals("reg-7", UserSession.getInstance().getPushToken());
    }
}
