/*
 * Builds a list of Entry rows in create, choosing the rows by the device type extra, and shows
 * them through an ArrayAdapter that renders each Entry with toString. Only one of camera, nvr and
 * station is taken from its application attribute, and if that attribute is missing the list stays
 * empty. A tapped row puts the held device back under its attribute key and starts the row's
 * target screen with a params map. The map holds the channel as "setting_bpi_channel" when the row
 * has one, plus "device_type" for an NVR.
 */
package www.esound.feimaoguanjia.module.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.setting.alert.IODetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.SoundDetectionActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;

/**
 * The settings of one device as a plain list; each row opens a settings screen with the attribute
 * and extras that screen reads. With no extra "device_type" (as the live screen opens it) the
 * device is the camera in attr "global_current_camera"; with "device_type" =
 * DeviceType.NVR.getValue() it is the NVR in attr "global_current_nvr", and with
 * DeviceType.BASE_STATION.getValue() the base station in attr "global_current_station".
 */
public class CameraSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** One row: its text, the screen it opens and the channel it is for (-1: the whole device). */
    private static class Entry {
        final String title;
        final Class<? extends Activity> target;
        /**
         * -1 marks a device-wide row, for which onItemClick adds no channel extra. Values from 0
         * up index NVR channels or bpi slots.
         */
        final int channel;

        Entry(String title, Class<? extends Activity> target, int channel) {
            this.title = title;
            this.target = target;
            this.channel = channel;
        }

        @Override
        public String toString() {
            // simple_list_item_1 rows show toString(), so this is the row text.
            return title;
        }
    }

    /**
     * List order is row order: onItemClick looks up the tapped row by the same index.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    private CameraDevice camera;
    private NvrDevice nvr;
    private BaseStation station;

    @Override
    public void create() {
        setContentView(R.layout.activity_camera_setting);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.settings_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        // A missing extra defaults to the camera value, so any type other than NVR or base station
        // takes the camera branch.
        int deviceType = getIntent().getIntExtra("device_type", DeviceType.CAMERA.getValue());
        if (deviceType == DeviceType.NVR.getValue()) {
            nvr = (NvrDevice) ZendevoApplication.getInstance().takeAttribute("global_current_nvr", false);
            if (nvr != null) {
                add(R.string.settings_nvr_info, CameraInfoActivity.class);
                add(R.string.sda_nvr_firmware, NvrFirmwareUpgradeActivity.class);
                // Math.max(1, ...) gives at least one channel row even when the NVR reports 0
                // channels. With 4 channels, the rows read channels 1 to 4 and carry indexes 0 to
                // 3.
                for (int i = 0; i < Math.max(1, nvr.getChannelCount()); i++) {
                    String name = getString(R.string.settings_channel, i + 1);
                    entries.add(new Entry(getString(R.string.settings_record_mode_of, name), RecordModeActivity.class, i));
                }
            }
        } else if (deviceType == DeviceType.BASE_STATION.getValue()) {
            station = (BaseStation) ZendevoApplication.getInstance().takeAttribute("global_current_station", false);
            if (station != null) {
                add(R.string.station_maintain, MaintainActivity.class);
                AlarmRecord[] bpis = station.getBpiList();
                // Rows keep their slot index, not a count of non-null slots. A null at index 1
                // skips channel 2 while indexes 0 and 2 keep their own numbers.
                for (int i = 0; i < bpis.length; i++) {
                    if (bpis[i] == null) {
                        continue;
                    }
                    // An unnamed slot is labelled by its one-based channel number, so index 2
                    // becomes channel 3.
                    String name = TextUtils.isEmpty(bpis[i].getName()) ? getString(R.string.settings_channel, i + 1) : bpis[i].getName();
                    // Each slot gives two rows, video quality and then record mode, both with the
                    // slot index as their channel.
                    entries.add(new Entry(getString(R.string.settings_video_quality_of, name), BpiVideoSettingActivity.class, i));
                    entries.add(new Entry(getString(R.string.settings_record_mode_of, name), RecordModeActivity.class, i));
                }
            }
        } else {
            camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
            if (camera != null) {
                add(R.string.setting_cameraInfo, CameraInfoActivity.class);
                add(R.string.setting_network, NetworkActivity.class);
                add(R.string.settings_wifi_password, ModifyWifiPasswordActivity.class);
                add(R.string.setting_security_settings, SecuritySettingActivity.class);
                add(R.string.sim_card_info, SIMCardInfoActivity.class);
                add(R.string.alexa_title, AlexaControlActivity.class);
                add(R.string.setting_firmwareupgrade, FirmwareUpgradeActivity.class);
                add(R.string.sd_playback_setting, SDPlayBackSetting.class);
                add(R.string.sda_sd_timeline, SdTimelineActivity.class);
                add(R.string.enable_io_detection, IODetectionActivity.class);
                add(R.string.enable_sound_detection, SoundDetectionActivity.class);
                add(R.string.sda_infraled_schedule, InfraledScheduleActivity.class);
                add(R.string.sda_share_member, ShareMemberActivity.class);
                add(R.string.sda_config_value, ConfigValueActivity.class);
            }
        }

        ListView list = (ListView) findViewById(R.id.lv_camera_setting);
        list.setAdapter(new ArrayAdapter<Entry>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(this);
    }

    private void add(int titleRes, Class<? extends Activity> target) {
        // Device-wide rows carry channel -1.
        entries.add(new Entry(getString(titleRes), target, -1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches the index in entries, because the adapter wraps this same list.
        Entry entry = entries.get(position);
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        // The attribute is set again on every open: a screen opened before may have stored another
        // device under the same key.
        if (camera != null) {
            ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
        } else if (nvr != null) {
            ZendevoApplication.getInstance().setAttribute("global_current_nvr", nvr);
            // RecordModeActivity takes a base station before an NVR.
            ZendevoApplication.getInstance().takeAttribute("global_current_station", true);
            // Only NVR rows carry device_type. Camera and base station screens get no type extra
            // from here.
            params.put("device_type", DeviceType.NVR.getValue());
        } else if (station != null) {
            ZendevoApplication.getInstance().setAttribute("global_current_station", station);
        }
        // Channel 0 is a real channel, so the test is >= 0 rather than > 0.
        if (entry.channel >= 0) {
            params.put("setting_bpi_channel", entry.channel);
        }
        ActivityUtils.startActivityWithExtrasAndTransition(this, entry.target, false, params, true);
    }

    @Override
    protected void releaseResources() {
    }
}
