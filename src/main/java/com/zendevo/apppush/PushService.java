/*
 * Runs a native push client inside an Android service. onCreate initializes the client, then a
 * timer polls every two minutes until a user is logged in with a non-empty user tag, requests one
 * start and cancels itself. Start and stop run on AppExecutors.executor under a lock on the class,
 * and each reads the native state first. A running or starting client is not started again, and a
 * stopped or stopping one is not stopped again. On Oreo and later, each start command moves the
 * service to the foreground.
 */
package com.zendevo.apppush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;

public class PushService extends Service{
	static {
		// Unlike in FosNVRJNI, an UnsatisfiedLinkError here is not caught, so class initialization
		// fails.
		System.loadLibrary("Common");
		System.loadLibrary("AppPush");
	}

	private final static String TAG = "PushService";

	private Timer startPushTimer;

	/**
	 * These are compared with GetCurrentState() to decide whether a start or stop request goes
	 * ahead.
	 */
	private static final int STATE_STOP = 0;
	private static final int STATE_START = 1;
	private static final int STATE_STARTING = 2;
	private static final int STATE_STOPING = 3;

    /**
     * Passes the string on as received, with flags true, false. Unlike the FCM and JPush paths, no
     * Base64 decoding happens here.
     */
    public static void onMessage(String mes) {
        Logger.info(TAG, "推送消息來了 onMessage start " + ",  message =  "
                + mes);
        AppUtils.handlePushMessage(mes, true, false);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients that try to bind get no interface.
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "FosPush Service onCreate");

		// Runs once per service creation, before the timer below can call Start.
		Init("", false, "1.1.2_22");

		startPushTimer = new Timer();

        // 启动推送服务
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// If either check fails, the task waits for the next tick two minutes later, and
				// the timer keeps running.
				if (!UserSession.getInstance().isLoggedIn()) {
					return;
				}
				if (TextUtils.isEmpty(UserSession.getInstance().getUserTag())) {
					return;
				}
				startZendevoPush();

				// Cancelling from inside the task stops all later runs, so each timer requests a
				// start at most once. startZendevoPush itself only queues the work.
				startPushTimer.cancel();
			}
		};

		// A delay of 0 runs the first check at once; the period is 2 × 60 × 1000 = 120000 ms.
		startPushTimer.schedule(task, 0, 2 * 60 * 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "FosPush Service onStartCommand");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startMyOwnForeground();
		}
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then initializes and polls again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "FosPush Service onDestroy");
		// Cancels any pending poll, then queues the stop; the stop itself runs later on the
		// executor.
		startPushTimer.cancel();
		stopZendevoPush();
		super.onDestroy();
	}

	private void startZendevoPush() {
        AppExecutors.executor.submit(new Runnable() {
			@Override
			public void run() {
				// Locking on the class serializes this with stopZendevoPush, so no stop runs
				// between the state read and the Start call.
				synchronized (PushService.class) {
					String[] IP_PORT = null;
                    int pushServiceCurrentState = GetCurrentState();

                    if (pushServiceCurrentState != STATE_START && pushServiceCurrentState != STATE_STARTING) {
						// The international domain picks the first fixed URL and any other domain
						// picks the second. Neither URL carries a port, so the port comes from
						// AppConfig.httpsPort.
						if (AppConfig.cloudPlatformDomainName.equals(AppConfig.internationalDomain)) {
                            IP_PORT = parseHostAndPort("https://api.pushcloud.example");
						} else {
                            IP_PORT = parseHostAndPort("https://api-cn.pushcloud.example");
						}
                        Logger.warn(TAG,
                                "push service not start,run PushService.Start(), \r\n"
                                        + "pushServiceCurrentState = "
                                        + pushServiceCurrentState + "\r\n"
                                        + "PUSH_HOST = "
                                        + IP_PORT[0] + "\r\n"
                                        + "PUSH_PORT = "
                                        + IP_PORT[1]
														+ "\r\n"
														+ "Global.deviceUnique = "
														+ AppExecutors.deviceId
														+ "\r\n"
														+ "Global.cloudPlatformDomainName = "
														+ AppConfig.cloudPlatformDomainName
														+ "\r\n" + " Account.getInstance().getUserTag()="
														+ UserSession.getInstance().getUserTag());
                        Logger.warn(TAG, "startPush : "
                                        + PushService
                                                .Start(IP_PORT[0],
                                                        Integer.parseInt(IP_PORT[1]),
                                                        AppExecutors.deviceId,
                                                        UserSession.getInstance()
                                                                .getUserTag())
														+ ",currThreadID = "
														+ Thread.currentThread());
                    } else {
                        if (pushServiceCurrentState == STATE_START) {
                            Logger.warn(TAG, " push service has start  ,"
                                    + " pushServiceCurrentState = "
                                    + pushServiceCurrentState);
                        } else {
                            Logger.warn(TAG, " push service is starting  ,"
                                    + " pushServiceCurrentState = "
                                    + pushServiceCurrentState);
                        }
                    }
				}
			}
		});
	}

	private void stopZendevoPush() {
        AppExecutors.executor.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (PushService.class) {
					int pushServiceCurrentState = GetCurrentState();

                    // Stop runs for the start and starting states and for any unknown value. An
                    // already stopped or stopping client is left alone.
                    if (pushServiceCurrentState != STATE_STOP && pushServiceCurrentState != STATE_STOPING) {
                        Logger.info(TAG, "开始：PushService.Stop()");
                        Stop();
                        Logger.info(TAG, "结束：PushService.Stop()");
					}
				}
			}
		});
	}

	public static native int Init(String appVersion, boolean isDebug,String version);

	public static native int Start(String hostOrIp, int port, String deviceUniqueId,
                                   String userTag);

	public static native int Stop();

	public static native int GetCurrentState();


    /**
     * @description 解析host + port，
     * @return String[]:位置0存放的是host或ip；位置1存放的是端口
     */
    private String[] parseHostAndPort(String mOSPath) {
        String[] IP_PORT = new String[2];

        if (!TextUtils.isEmpty(mOSPath)) {
            try {

                boolean isHttps = true;
                if (mOSPath.contains("https://")) {
                    mOSPath = mOSPath.substring(mOSPath.indexOf("https://") + 8);
                }
                if (mOSPath.contains("http://")) {
                    mOSPath = mOSPath.substring(mOSPath.indexOf("http://") + 7);
                    // An http prefix switches the default port to AppConfig.httpPort.
                    isHttps = false;
                }
                if (mOSPath.contains(":")) {
                    IP_PORT[0] = mOSPath.split(":")[0];
                    IP_PORT[1] = mOSPath.split(":")[1];
                } else {
                    IP_PORT[0] = mOSPath;
                    if (isHttps) {
                        IP_PORT[1] = AppConfig.httpsPort + "";
                    } else {
                        IP_PORT[1] = AppConfig.httpPort + "";
                    }
				}
            } catch (Exception e) {
                Logger.info(TAG, "methodName:" + "parseHostAndPort"
                        + ",exception:" + e.getMessage());
			}
		}
		return IP_PORT;
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startMyOwnForeground() {
		// This is the same channel id as FCMService's sendNotification, but here the channel is
		// created with IMPORTANCE_NONE.
		String CHANNEL_ID = "alarm_message_notification_channel_id";
		String CHANNEL_NAME = getResources().getString(R.string.alarm_message_channel_name);
		NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
				NotificationManager.IMPORTANCE_NONE);
		chan.setLightColor(Color.BLUE);
		chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(chan);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
		Notification notification;
		notificationBuilder.setOngoing(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.icon_notification_logo);
		}
		notificationBuilder.setPriority(NotificationManager.IMPORTANCE_MIN);
		notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);

		notification = notificationBuilder.build();
		// Id 2 identifies the ongoing foreground notification, and startForeground requires a
		// non-zero id.
		startForeground(2, notification);
	}
}
