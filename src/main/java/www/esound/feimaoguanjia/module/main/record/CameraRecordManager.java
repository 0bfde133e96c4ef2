package www.esound.feimaoguanjia.module.main.record;

import android.app.Activity;

/**
 * Started each time the device list shows and stopped when the list goes away. Local recording
 * is run by the live screen's presenter, and nothing in the app says what else this manager
 * records, so it only keeps whether the list is showing.
 */
public class CameraRecordManager {

    private boolean started;

    public CameraRecordManager(Activity activity) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
