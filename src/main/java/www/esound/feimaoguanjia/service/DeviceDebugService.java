package www.esound.feimaoguanjia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Runs while the device list has cameras under remote debugging (started after the device-debug
 * check, stopped with the list).
 */
public class DeviceDebugService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("DeviceDebugService", "device debugging started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
