/*
 * Edits one alarm's weekly schedule. The alarm is chosen by alertType, and its seven day masks
 * come from the cached alarm config into a ScheduleTimeEditor, which shows one day at a time
 * behind a row of day tabs. On Save every day is read back out of the editor into a new mask
 * array, which replaces the cached one before it is sent. If the device refuses, the undo passed
 * to send puts the old array back; on success the screen closes. Save stays disabled until the
 * editor reports a change or a removal, or until a repeat copy is confirmed.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.AlarmConfigs;
import www.esound.feimaoguanjia.module.setting.adapter.ScheduleTimeEditor;
import www.esound.feimaoguanjia.module.setting.view.ScheduleCallback;

/**
 * The weekly schedule of the IO alarm or of sound detection ("alertType"), for the camera in attr
 * "global_current_camera". Each day's half-hour mask from the cached config is edited as time
 * slots in ScheduleTimeEditor; Save sends all seven masks to the device.
 */
public class AlertCycleActivity2 extends AlarmSettingActivity implements ScheduleCallback, View.OnClickListener {
    private AlertType alertType;
    private ScheduleTimeEditor editor;
    private RadioGroup dayTabs;
    private View saveView;
    /**
     * The index of the visible day, 0 to 6. It is both the tab's child index and the editor's
     * schedule index.
     */
    private int shownDay = 0;

    @Override
    public void create() {
        // This must be read before openScreen, because hasConfig goes through getMasks, which
        // branches on alertType. A missing extra leaves it null, which takes the sound branch.
        alertType = (AlertType) getIntent().getSerializableExtra("alertType");
        if (!openScreen(R.layout.activity_alert_cycle)) {
            return;
        }
        editor = new ScheduleTimeEditor(this, (ViewGroup) findViewById(R.id.ll_schedule_items));
        // The editor receives all seven masks at once; selectSchedule then shows day shownDay,
        // which is 0 on first open.
        editor.applyMasks(getMasks(camera.getAlarmConfigs()));
        editor.selectSchedule(shownDay);

        dayTabs = (RadioGroup) findViewById(R.id.rg_schedule_days);
        String[] days = getResources().getStringArray(R.array.sda_week_days);
        // One equally weighted tab per day name. The tab order must match the mask order for index
        // 0..6 to mean the same day on both sides.
        for (int i = 0; i < days.length; i++) {
            RadioButton tab = new RadioButton(this);
            tab.setId(View.generateViewId());
            tab.setText(days[i]);
            dayTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The first tab is checked before the listener is attached, so this initial check does not
        // call selectSchedule a second time.
        dayTabs.check(dayTabs.getChildAt(shownDay).getId());
        dayTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked tab's position among its siblings becomes the day index. For
                // example, the third tab gives 2.
                shownDay = group.indexOfChild(group.findViewById(checkedId));
                editor.selectSchedule(shownDay);
            }
        });

        findViewById(R.id.tv_schedule_add).setOnClickListener(this);
        saveView = findViewById(R.id.tv_schedule_save);
        saveView.setOnClickListener(this);
        // Saving is disabled until an edit arrives through onScheduleChanged, onItemRemoved or a
        // confirmed repeat copy.
        saveView.setEnabled(false);
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_schedule_title;
    }

    @Override
    protected boolean hasConfig() {
        return getMasks(camera.getAlarmConfigs()) != null;
    }

    /** The week's masks of this alarm, or null when its config has not been loaded. */
    private long[] getMasks(AlarmConfigs configs) {
        // Any value other than IO, including null, reads the audio detection config.
        if (alertType == AlertType.IO) {
            return configs.getIOAlarmConfig() == null ? null : configs.getIOAlarmConfig().schedules;
        }
        return configs.getAudioDetectStat() == null ? null : configs.getAudioDetectStat().values;
    }

    private void setMasks(long[] masks) {
        if (alertType == AlertType.IO) {
            // setMasks assumes the config exists, which openScreen already checked through
            // hasConfig.
            camera.getAlarmConfigs().getIOAlarmConfig().schedules = masks;
        } else {
            camera.getAlarmConfigs().getAudioDetectStat().values = masks;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_schedule_add:
                editor.addItem();
                break;
            case R.id.tv_schedule_save:
                save();
                break;
        }
    }

    private void save() {
        // One mask per day, indexed the same way as the tabs.
        long[] masks = new long[7];
        for (int i = 0; i < masks.length; i++) {
            // The editor exposes only the selected day through getCurrent, so each day is selected
            // in turn. For example, a slot from 08:00 to 09:30 covers half hours 16 to 18, which
            // gives mask 0x70000.
            editor.selectSchedule(i);
            masks[i] = editor.getCurrent().getMask();
        }
        // Selecting the shown day again keeps the editor's visible day in step with the checked
        // tab after the loop.
        editor.selectSchedule(shownDay);

        // The old array reference is kept because setMasks replaces the field with the new array,
        // so the undo can put this one back.
        final long[] oldMasks = getMasks(camera.getAlarmConfigs());
        setMasks(masks);
        // true closes the screen once the device accepts the masks.
        send(true, new Runnable() {
            @Override
            public void run() {
                setMasks(oldMasks);
            }
        });
    }

    @Override
    protected void save(CommandCallback callback) {
        if (alertType == AlertType.IO) {
            new EllaRaMethodImpl().setIODetectConfig(camera, callback);
        } else {
            new EllaRaMethodImpl().setAudioDetectConfig(camera, callback);
        }
    }

    @Override
    public void onScheduleChanged() {
        saveView.setEnabled(true);
    }

    @Override
    public void onMaxReached() {
        // Reaching the maximum only shows a toast and does not enable Save.
        ToastUtil.showToast(R.string.sda_schedule_max);
    }

    @Override
    public void onItemRemoved() {
        saveView.setEnabled(true);
    }

    @Override
    public void onRepeatClick() {
        // Every day starts unticked each time the dialog opens, whatever the current schedules
        // hold.
        final boolean[] selected = new boolean[7];
        new AlertDialog.Builder(this)
                .setTitle(R.string.sda_schedule_repeat_title)
                .setMultiChoiceItems(R.array.sda_week_days, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selected[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ticked flags, indexed like the tabs, go to the editor only on OK.
                        // Cancel leaves them unused.
                        editor.copyToSelected(selected);
                        saveView.setEnabled(true);
                    }
                })
                .setNegativeButton(R.string.s_cancel, null)
                .show();
    }
}
