/*
 * Lets the user pick one of three video quality levels for a channel of a base station. A button's
 * index in MODE_BUTTONS is the stream mode sent to the station, and also the VideoParam ordinal
 * kept on the cached channel. create shows the cached value first, then attaches the listener and
 * reads the mode from the station. A choice calls setStreamMode, and both success and failure then
 * read the mode back, so the buttons follow what the station reports. The showing flag lets show
 * check a button without the listener taking it as a new choice.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.RadioGroup;

import org.json.JSONObject;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.NvrCommandApi;
import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;
import www.esound.feimaoguanjia.entity.common.VideoParam;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * Video quality of one camera (extra "setting_bpi_channel") of the base station in attr
 * "global_current_station". A choice is sent as the channel's stream mode (0 1080P, 1 720P, 2 VGA)
 * and then read back from the station, which decides what is shown and kept on the channel.
 */
public class ImageQualityActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Position is the stream mode: index 0 is mode 0, 1 is mode 1 and 2 is mode 2. A reply outside
     * 0..2 is dropped in loadStreamMode.
     */
    private static final int[] MODE_BUTTONS = {R.id.rb_quality_best_video, R.id.rb_quality_optimized,
            R.id.rb_quality_best_battery_life};

    private BaseStation station;
    private int channelIndex;
    private NvrCommandApi paramService;
    private RadioGroup qualityGroup;
    /** Set while the screen itself checks a button, so that is not taken as a choice. */
    private boolean showing;

    @Override
    public void create() {
        setContentView(R.layout.activity_image_quality);
        // -1 marks a missing extra; in that case create attaches no listener and sends no request.
        channelIndex = getIntent().getIntExtra("setting_bpi_channel", -1);
        station = (BaseStation) ZendevoApplication.getInstance().takeAttribute("global_current_station", false);
        paramService = new NvrMethodImpl();
        qualityGroup = (RadioGroup) findViewById(R.id.rg_image_quality);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        if (station != null && channelIndex != -1) {
            AlarmRecord channel = station.getBpiList()[channelIndex];
            if (channel != null && channel.getVideoParam() != null) {
                show(channel.getVideoParam().ordinal());
            }
            // Attached only after the cached value is shown, so that first check sends nothing to
            // the station.
            qualityGroup.setOnCheckedChangeListener(this);
            loadStreamMode();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (showing) {
            return;
        }
        // Looks up the checked id's index. An id not in MODE_BUTTONS leaves mode at 0; for example
        // rb_quality_optimized gives 1.
        int mode = 0;
        for (int i = 0; i < MODE_BUTTONS.length; i++) {
            if (MODE_BUTTONS[i] == checkedId) {
                mode = i;
            }
        }
        showProgress();
        paramService.setStreamMode(station.getHandle(), channelIndex, mode, new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                loadStreamMode();
            }

            @Override
            public void onFailure(Object data, int code) {
                hideProgress(R.string.set_fail);
                // Reads the mode again after a failure so the radio group goes back to what the
                // station still holds.
                loadStreamMode();
            }

            @Override
            public void onError(Object data, int code) {
                onFailure(data, code);
            }
        });
    }

    private void loadStreamMode() {
        showProgress();
        paramService.getStreamMode(station.getHandle(), channelIndex, new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgress(0);
                // optInt gives 0 when "streamMode" is absent, so such a reply selects the first
                // button.
                int mode = ((JSONObject) data).optInt("streamMode");
                if (mode < 0 || mode >= MODE_BUTTONS.length) {
                    return;
                }
                AlarmRecord channel = station.getBpiList()[channelIndex];
                if (channel != null) {
                    // Caches the reported mode as the VideoParam with the same ordinal, which
                    // create shows the next time the screen opens.
                    channel.setVideoParam(VideoParam.values()[mode]);
                }
                show(mode);
            }

            @Override
            public void onFailure(Object data, int code) {
                hideProgress(R.string.failed_to_obtain_info);
            }

            @Override
            public void onError(Object data, int code) {
                onFailure(data, code);
            }
        });
    }

    private void show(int mode) {
        // RadioGroup.check calls onCheckedChanged before it returns, so the flag has to be set
        // around the call for the listener to skip it.
        showing = true;
        qualityGroup.check(MODE_BUTTONS[mode]);
        showing = false;
    }

    @Override
    protected void releaseResources() {
    }
}
