package www.esound.feimaoguanjia.common.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.service.UserBehaviorReportService;

/**
 * Usage statistics: connection and firmware-upgrade rows go to the BI tables; the text of those
 * tables is collected by {@link #report(String)} and uploaded by UserBehaviorReportService.
 */
public class Analytics {
    private static final List<String> pending = new ArrayList<>();

    /** Queues a BI table text for upload; empty text is skipped. */
    public static synchronized void report(String biText) {
        if (!TextUtils.isEmpty(biText)) {
            pending.add(biText);
        }
    }

    /** The queued texts, removed from the queue. */
    public static synchronized List<String> takePending() {
        List<String> reports = new ArrayList<>(pending);
        pending.clear();
        return reports;
    }

    /** Called once the server has told the last report block: uploads what is queued. */
    public static void reportBlockId(Context context) {
        context.startService(new Intent(context, UserBehaviorReportService.class));
    }

    /** Stores the camera's last connection result (one row per MAC). */
    public static void reportConnect(int result, long durationMs, CameraDevice camera) {
        ContentValues values = new ContentValues();
        values.put("mac", camera.getMacAddress());
        values.put("uid", camera.getUid());
        values.put("connresult", String.valueOf(result));
        values.put("conntime", String.valueOf(durationMs));
        values.put("endtime", String.valueOf(System.currentTimeMillis()));
        DatabaseHelper.getInstance().insertOrUpdate("tab_biconnection", values);
    }

    /** Stores that the user started a firmware upgrade of the camera to version. */
    public static void recordUpgrade(CameraDevice camera, String version) {
        ContentValues values = new ContentValues();
        values.put("mac", camera.getMacAddress());
        values.put("uid", camera.getUid());
        values.put("firmwareUpgradeEvent", "upgrade");
        values.put("firmwareUpgradeVersion", version);
        DatabaseHelper.getInstance().insertOrUpdate("tab_bi_firmware_upgrade_conversion", values);
    }
}
