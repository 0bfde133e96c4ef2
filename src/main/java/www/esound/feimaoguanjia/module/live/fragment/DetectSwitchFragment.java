/*
 * Shows which alarm detections are switched on for one camera, and opens the matching settings
 * screen when a row is tapped. The host stores a player and camera with bindCamera. onCreateView
 * inflates the layout and binds the views, and onActivityCreated builds the command API and runs
 * the first refresh. updateDetectViews shows or hides each detection row from the camera's feature
 * checks, and each shown row starts an asynchronous read whose callback writes on or off into that
 * row's label and selected state. A tap stores the camera as an application attribute and starts a
 * settings activity, but only when the camera already holds that detection's cached config.
 */
package www.esound.feimaoguanjia.module.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellara.sdk.ipc.HumidityAlarmConfig;
import com.ellara.sdk.ipc.IOAlarmConfig;
import com.ellara.sdk.ipc.MotionDetectConfig;
import com.ellara.sdk.ipc.MotionDetectConfig1;
import com.ellara.sdk.ipc.ProductAllInfo;
import com.ellara.sdk.ipc.TempAlarmConfig;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.entity.AlarmConfigs;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DeviceStats;
import www.esound.feimaoguanjia.entity.HumanDetectConfig;
import www.esound.feimaoguanjia.module.live.contract.LivePlayer;
import www.esound.feimaoguanjia.module.setting.alert.HumanDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.HumidityDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.IODetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.MotionDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.SoundDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.TemperatueDetectionActivity;

/**
 * The seven label fields are filled by the generated binder and set back to null by its unbind.
 * Every method and callback that writes them first checks for null.
 */
public class DetectSwitchFragment extends BaseFragment2 {

    @BindView(R.id.tv_motion_detection)
    TextView tv_motion_detection;
    @BindView(R.id.tv_live_detect_motion_switch)
    TextView live_detect_motion_switch;
    @BindView(R.id.tv_live_detect_human_switch)
    TextView live_detect_human_switch;
    @BindView(R.id.tv_live_detect_sound_switch)
    TextView live_detect_sound_switch;
    @BindView(R.id.tv_live_detect_temperature_switch)
    TextView live_detect_temperature_switch;
    @BindView(R.id.tv_live_detect_humidity_switch)
    TextView live_detect_humidity_switch;
    @BindView(R.id.tv_live_detect_io_switch)
    TextView live_detect_io_switch;
    /*配置管理*/
    DeviceCommandApi configManager;
    private LivePlayer livePlayer;
    /**
     * Set only by bindCamera. The row loaders and onclick read this field, not the argument passed
     * to updateDetectViews.
     */
    private CameraDevice camera;
    /**
     * Obtained from ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Only stores references; nothing is fetched here. A later call changes what taps and loaders
     * use, but it does not refresh the labels until updateDetectViews runs again.
     */
    public void bindCamera(LivePlayer livePlayer, CameraDevice camera) {
        this.livePlayer = livePlayer;
        this.camera = camera;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_video_more_detect_switch, container, false);
        // Binding before returning the view ensures that the labels and row listeners exist by the
        // time onActivityCreated starts the first refresh.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the label fields are already bound when the first refresh
        // writes to them.
        initDetectManager();
    }

    private void initDetectManager() {
        // A new command API is created each time the activity is created. Every loader calls
        // through it, so updateDetectViews must not start any loader before this line has run.
        configManager = new EllaRaMethodImpl();
        handleCamera(camera);
    }

    /**
     * A null camera skips the refresh, leaving every row as the layout declares it until
     * updateDetectViews is called with views bound.
     */
    private void handleCamera(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        updateDetectViews(camera);
    }


    /**
     * The camera argument drives only the support checks and the motion label text; the loaders
     * started from setRowVisible read the camera field. Example: if only the sound check passes,
     * the motion and sound rows are shown, the other four are hidden, and two reads start.
     */
    public void updateDetectViews(CameraDevice camera) {
        // This one label stands in for all bound views. Null means the views are not bound yet or
        // unbind has cleared them, and then nothing changes.
        if (tv_motion_detection != null) {
            // The motion row is labelled as activity detection on cameras that pass
            // isActivityDetectSupported, and as motion detection otherwise.
            tv_motion_detection.setText(AppUtils.isActivityDetectSupported(camera) ?
                    R.string.live_video_detect_activity : R.string.live_video_detect_motion);
            Logger.debug("DetectSwitchFragment", "是否支持人体侦测-->" + AppUtils.isHumanDetectSupported(camera));
            // The motion row is always shown, so its switch is fetched whenever this method runs
            // with the views bound.
            setRowVisible(true, R.id.tr_live_detect_motion);
            setRowVisible(AppUtils.isHumanDetectSupported(camera), R.id.tr_live_detect_human);
            setRowVisible(AppUtils.isSoundDetectSupported(camera), R.id.tr_live_detect_sound);
            setRowVisible(AppUtils.isTemperatureDetectSupported(camera), R.id.tr_live_detect_temperature);
            setRowVisible(AppUtils.isHumidityDetectSupported(camera), R.id.tr_live_detect_humidity);
            setRowVisible(AppUtils.isIoDetectSupported(camera), R.id.tr_live_detect_io);
        }
    }

    /**
     * Shows or hides one row by its id and, when the row is shown, starts that row's switch read.
     * Rows are looked up in the activity's view tree, not through the fragment's own view.
     */
    private void setRowVisible(boolean isVisible, int tr) {
        // A fragment with no activity leaves the row untouched and starts no read.
        if (getActivity() == null) {
            return;
        }
        if (isVisible) {
            View tr_view = getActivity().findViewById(tr);
            tr_view.setVisibility(View.VISIBLE);
            // Maps each row id to its loader. All six ids used by updateDetectViews have a case,
            // so each visible row starts exactly one read per refresh.
            switch (tr) {
                case R.id.tr_live_detect_motion:
                    loadMotionSwitch(camera);
                    break;
                case R.id.tr_live_detect_human:
                    loadHumanSwitch(camera);
                    break;
                case R.id.tr_live_detect_sound:
                    loadSoundSwitch(camera);
                    break;
                case R.id.tr_live_detect_temperature:
                    loadTemperatureSwitch(camera);
                    break;
                case R.id.tr_live_detect_humidity:
                    loadHumiditySwitch(camera);
                    break;
                case R.id.tr_live_detect_io:
                    loadIoSwitch(camera);
                    break;
            }
        } else {
            // Hidden rows start no read, so their labels keep whatever they last showed.
            View tr_view = getActivity().findViewById(tr);
            tr_view.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for all six rows; the generated binder attaches it with debouncing.
     */
    @OnClick({R.id.tr_live_detect_motion, R.id.tr_live_detect_human
            , R.id.tr_live_detect_sound, R.id.tr_live_detect_temperature
            , R.id.tr_live_detect_humidity, R.id.tr_live_detect_io})
    public void onclick(View view) {
        // Taps that arrive before bindCamera, or on a camera without cached alarm configs, do
        // nothing.
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        if (configs == null) {
            return;
        }
        // Each branch opens its screen only when the matching config is already cached on the
        // camera; otherwise the tap is ignored without feedback.
        switch (view.getId()) {
            case R.id.tr_live_detect_motion:
                ProductAllInfo info = camera.getProductInfo();
                if (info == null) {
                    return;
                }
                // The motion branch picks its platform through AppUtils.getPlatformType, not
                // through info.platType as loadMotionSwitch does. Amba needs getMotionDetect1,
                // Hisi needs getMotionDetect, and any other platform opens nothing.
                switch (AppUtils.getPlatformType(info)) {
                    case Amba:
                        if (configs.getMotionDetect1() == null) {
                            return;
                        }
                        // The camera is handed over as an application attribute, not as an intent
                        // extra. It is written just before the activity starts and overwrites the
                        // camera stored by any earlier tap.
                        ZendevoApplication.getInstance().setAttribute("global_current_camera",
                                camera);
                        ActivityUtils.startActivityWithTransition(getActivity(), MotionDetectionActivity.class,
                                false, true);
                        break;
                    case Hisi:
                        if (configs.getMotionDetect() == null) {
                            return;
                        }
                        ZendevoApplication.getInstance().setAttribute("global_current_camera",
                                camera);
                        ActivityUtils.startActivityWithTransition(getActivity(), MotionDetectionActivity.class, false, true);
                        break;
                    default:
                        break;
                }

                break;
            case R.id.tr_live_detect_human:
                if (configs.getHumanDetect() == null) {
                    return;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera",
                        camera);
                ActivityUtils.startActivityWithTransition(getActivity(), HumanDetectionActivity.class,
                        false, true);
                break;
            // The sound branch is gated on getAudioDetectStat rather than on an alarm config
            // object.
            case R.id.tr_live_detect_sound:
                if (configs.getAudioDetectStat() == null) {
                    return;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera",
                        camera);
                ActivityUtils.startActivityWithTransition(getActivity(), SoundDetectionActivity.class,
                        false, true);
                break;
            case R.id.tr_live_detect_temperature:
                if (configs.getTempAlarm() == null) {
                    return;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera",
                        camera);
                ActivityUtils.startActivityWithTransition(getActivity(), TemperatueDetectionActivity.class,
                        false, true);
                break;
            case R.id.tr_live_detect_humidity:
                if (configs.getHumidityAlarm() == null) {
                    return;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera",
                        camera);
                ActivityUtils.startActivityWithTransition(getActivity(), HumidityDetectionActivity.class,
                        false, true);
                break;
            // The IO branch checks the same cached getIOAlarmConfig that loadIoSwitch shows
            // without a device read.
            case R.id.tr_live_detect_io:
                if (configs.getIOAlarmConfig() == null) {
                    return;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera",
                        camera);
                ActivityUtils.startActivityWithTransition(getActivity(), IODetectionActivity.class,
                        false, true);
                break;

        }
    }

    /**
     * Reads the motion switch from the device in the format selected by info.platType. A camera
     * without product info, or with a platType other than 0, 1 or 3, gets no read and keeps its
     * current label.
     */
    private void loadMotionSwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        ProductAllInfo info = camera.getProductInfo();
        if (info == null) {
            return;
        }

        // platform 0 reads MotionDetectConfig, platforms 1 and 3 read MotionDetectConfig1
        switch (info.platType) {
            case 0:
                configManager.getHisiMotionDetectConfig(camera, new CommandCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The cast is unchecked, so the API must deliver a MotionDetectConfig for
                        // this request.
                        MotionDetectConfig config = (MotionDetectConfig) data;
                        if (config != null && live_detect_motion_switch != null) {
                            // Only enable == 1 counts as on; for example, 0 and 2 both show off
                            // and deselect the label.
                            live_detect_motion_switch.setText(1 == config.enable ? R.string.s_on : R.string.s_off);
                            live_detect_motion_switch.setSelected(1 == config.enable);
                        }
                    }

                    // Unlike the other loaders, a failed or rejected motion read resets the label
                    // to off and deselected instead of leaving it as it was.
                    @Override
                    public void onFailure() {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }

                    @Override
                    public void onError(Object data, int returnCode) {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }
                });
                break;
            // Platforms 1 and 3 send the same Amba request with identical callbacks; only the case
            // label differs.
            case 1:
                configManager.getAmbaMotionDetectConfig(camera, new CommandCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        MotionDetectConfig1 config1 = (MotionDetectConfig1) data;
                        if (config1 != null && live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(1 == config1.enable ? R.string.s_on : R.string.s_off);
                            live_detect_motion_switch.setSelected(1 == config1.enable);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }

                    @Override
                    public void onError(Object data, int returnCode) {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }
                });
                break;
            case 3:
                configManager.getAmbaMotionDetectConfig(camera, new CommandCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        MotionDetectConfig1 config1 = (MotionDetectConfig1) data;
                        if (config1 != null && live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(1 == config1.enable ? R.string.s_on : R.string.s_off);
                            live_detect_motion_switch.setSelected(1 == config1.enable);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }

                    @Override
                    public void onError(Object data, int returnCode) {
                        if (live_detect_motion_switch != null) {
                            live_detect_motion_switch.setText(R.string.s_off);
                            live_detect_motion_switch.setSelected(false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The sound state is taken from the DeviceStats object that the audio alarm request delivers.
     */
    private void loadSoundSwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        configManager.getAudioAlarmConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                DeviceStats deviceStats = (DeviceStats) data;
                if (deviceStats != null && live_detect_sound_switch != null) {
                    // startTime serves as the sound on flag: 1 shows on and selects the label, and
                    // any other value shows off.
                    live_detect_sound_switch.setText(1 == deviceStats.startTime ? R.string.s_on : R.string.s_off);
                    live_detect_sound_switch.setSelected(1 == deviceStats.startTime);
                }
            }

            // Failure and error are ignored here, so the label keeps its layout text or its last
            // value.
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object data, int returnCode) {

            }
        });
    }

    private void loadTemperatureSwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        configManager.getTemperatureAlarmConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                TempAlarmConfig tempAlarmConfig = (TempAlarmConfig) data;
                if (tempAlarmConfig != null && live_detect_temperature_switch != null) {
                    // isEnable is compared as an int flag: 1 shows on and selects the label, and
                    // anything else shows off.
                    live_detect_temperature_switch.setText(1 == tempAlarmConfig.isEnable ? R.string.s_on : R.string.s_off);
                    live_detect_temperature_switch.setSelected(1 == tempAlarmConfig.isEnable);
                }
            }

            // As with sound, a failed or rejected temperature read leaves the label untouched.
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object data, int returnCode) {

            }
        });
    }

    private void loadHumiditySwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        configManager.getHumidityAlarmConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                HumidityAlarmConfig humidityAlarmConfig = (HumidityAlarmConfig) data;
                if (humidityAlarmConfig != null && live_detect_humidity_switch != null) {
                    // Same rule as temperature: humidity isEnable == 1 means on.
                    live_detect_humidity_switch.setText(1 == humidityAlarmConfig.isEnable ? R.string.s_on : R.string.s_off);
                    live_detect_humidity_switch.setSelected(1 == humidityAlarmConfig.isEnable);
                }
            }

            // A failed or rejected humidity read also leaves the label untouched.
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object data, int returnCode) {

            }
        });
    }

    /**
     * getHumanDetectConfig delivers a HumanDetectConfig, and enable == 1 shows on. Failure and
     * error leave the label unchanged.
     */
    private void loadHumanSwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        // The null check on the label inside the callback covers replies that arrive after unbind
        // has cleared the field.
        configManager.getHumanDetectConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                HumanDetectConfig humanDetectConfig = (HumanDetectConfig) data;
                if (humanDetectConfig != null && live_detect_human_switch != null) {
                    live_detect_human_switch.setText(1 == humanDetectConfig.enable ? R.string.s_on : R.string.s_off);
                    live_detect_human_switch.setSelected(1 == humanDetectConfig.enable);
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object data, int returnCode) {

            }
        });
    }

    private void loadIoSwitch(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        AlarmConfigs configs = camera.getAlarmConfigs();
        // A cached IOAlarmConfig is shown directly without contacting the device. The fetch
        // (EllaRaMethodImpl.getIODetectConfig) fills that cache, so later refreshes show it.
        if (configs.getIOAlarmConfig() == null) {
            // Without a cached config, the state is read from the device, and failure or error
            // leaves the label unchanged.
            configManager.getIODetectConfig(camera, new CommandCallback() {
                @Override
                public void onSuccess(Object data) {
                    IOAlarmConfig ioAlarmConfig = (IOAlarmConfig) data;
                    if (ioAlarmConfig != null && live_detect_io_switch != null) {
                        live_detect_io_switch.setText(1 == ioAlarmConfig.isEnable ? R.string.s_on : R.string.s_off);
                        live_detect_io_switch.setSelected(1 == ioAlarmConfig.isEnable);
                    }
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onError(Object data, int returnCode) {

                }
            });
        } else {
            // This branch reads the cached config again instead of reusing a local, and applies
            // the same isEnable == 1 rule as the fetch path.
            IOAlarmConfig ioAlarmConfig = configs.getIOAlarmConfig();
            if (ioAlarmConfig != null && live_detect_io_switch != null) {
                live_detect_io_switch.setText(1 == ioAlarmConfig.isEnable ? R.string.s_on : R.string.s_off);
                live_detect_io_switch.setSelected(1 == ioAlarmConfig.isEnable);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ever bound its views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
