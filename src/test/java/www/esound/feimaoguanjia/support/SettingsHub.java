package www.esound.feimaoguanjia.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.module.setting.CameraSettingActivity;

/**
 * Opens a device's settings list (CameraSettingActivity) and taps one row, for tests of the screens
 * the list opens: they get the same intent and attributes as from the app.
 */
public final class SettingsHub {

    private SettingsHub() {
    }

    /**
     * Puts device under attr, opens the list (deviceType -1: no "device_type" extra, as for a
     * camera), taps the row titled title and returns the intent it starts.
     */
    public static Intent tapRow(int deviceType, String attr, Object device, String title) {
        return tapRow(open(deviceType, attr, device), title);
    }

    /** Puts device under attr and opens its settings list. */
    public static CameraSettingActivity open(int deviceType, String attr, Object device) {
        ZendevoApplication.getInstance().setAttribute(attr, device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        if (deviceType >= 0) {
            intent.putExtra("device_type", deviceType);
        }
        return Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
    }

    /** Taps the row titled title in the open list hub and returns the intent it starts. */
    public static Intent tapRow(Activity hub, String title) {
        ListView list = (ListView) hub.findViewById(R.id.lv_camera_setting);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shadowOf(hub).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }
}
