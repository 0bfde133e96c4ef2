/*
 * Edits three time slots of the camera's infrared LED schedule. On open the presenter reads the
 * schedule, and showSchedule writes each slot as zero-padded text. Save parses every field with
 * SLOT and isTime and fills a ScheduleInfraledConfig by slot index; it sends the config only when
 * all three fields pass. Each InfraledScheduleView callback from the presenter hides the progress.
 * releaseResources detaches this view from the presenter.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellara.sdk.ipc.ScheduleInfraledConfig;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.presenter.InfraledSchedulePresenter;
import www.esound.feimaoguanjia.module.setting.view.InfraledScheduleView;

/**
 * The night-vision LED schedule of the camera in attr "global_current_camera": three slots, each
 * typed as "HH:MM-HH:MM", read from the device on open and sent back on Save.
 */
public class InfraledScheduleActivity extends BaseActivity implements InfraledScheduleView, View.OnClickListener {
    /**
     * Hours take one or two digits and minutes exactly two. For example "7:05-18:30" matches and
     * "7:5-18:30" does not; hour and minute ranges are checked by isTime.
     */
    private static final Pattern SLOT = Pattern.compile("(\\d{1,2}):(\\d{2})-(\\d{1,2}):(\\d{2})");

    private CameraDevice camera;
    private InfraledSchedulePresenter presenter;
    /**
     * Field i in the layout fills index i of each array in ScheduleInfraledConfig.
     */
    private final EditText[] slots = new EditText[3];

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_infraled_schedule);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_infraled_schedule);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.tv_infraled_save).setOnClickListener(this);
        slots[0] = (EditText) findViewById(R.id.et_infraled_slot0);
        slots[1] = (EditText) findViewById(R.id.et_infraled_slot1);
        slots[2] = (EditText) findViewById(R.id.et_infraled_slot2);

        presenter = new InfraledSchedulePresenter();
        presenter.setView(this);
        if (camera != null) {
            showProgress();
            presenter.getInfraledSchedule(camera);
        }
    }

    @Override
    protected void releaseResources() {
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.tv_infraled_save:
                save();
                break;
        }
    }

    private void save() {
        if (camera == null) {
            return;
        }
        ScheduleInfraledConfig config = new ScheduleInfraledConfig();
        for (int i = 0; i < slots.length; i++) {
            Matcher m = SLOT.matcher(slots[i].getText().toString().trim());
            // Stops at the first bad field and marks only that one. Nothing is sent, even though
            // earlier slots were already copied into config.
            if (!m.matches() || !isTime(m.group(1), m.group(2)) || !isTime(m.group(3), m.group(4))) {
                slots[i].setError(getString(R.string.sda_infraled_format_error));
                return;
            }
            config.startHour[i] = Integer.parseInt(m.group(1));
            config.startMin[i] = Integer.parseInt(m.group(2));
            config.endHour[i] = Integer.parseInt(m.group(3));
            config.endMin[i] = Integer.parseInt(m.group(4));
        }
        showProgress();
        presenter.setInfraledSchedule(camera, config);
    }

    private static boolean isTime(String hour, String minute) {
        // Only digit groups reach this method, so parseInt gets a number. For example ("24", "00")
        // fails and ("23", "59") passes. Start and end are not compared with each other.
        return Integer.parseInt(hour) < 24 && Integer.parseInt(minute) < 60;
    }

    @Override
    public void showSchedule(ScheduleInfraledConfig config) {
        for (int i = 0; i < slots.length; i++) {
            // Locale.US keeps ASCII digits, so text written here matches SLOT if it is saved
            // unchanged.
            slots[i].setText(String.format(Locale.US, "%02d:%02d-%02d:%02d",
                    config.startHour[i], config.startMin[i], config.endHour[i], config.endMin[i]));
        }
        hideProgress(null);
    }

    @Override
    public void showScheduleError() {
        hideProgress(R.string.failed_get_device_info);
    }

    @Override
    public void onScheduleSaved() {
        hideProgress(R.string.sda_saved);
    }

    @Override
    public void onSaveError() {
        hideProgress(R.string.set_fail);
    }
}
