/*
 * Screen that shows and opens the video stream-quality setting for one channel of the current base
 * station. initData reads the channel index from the intent and the station from an
 * application-wide attribute. onResume then asks the device for its stream mode, stores the
 * matching VideoParam on the channel and shows it as text. A tap on the row puts the station back
 * in the attribute store and opens ImageQualityActivity with the channel index. Loading and
 * navigation both need a non-null station and an index other than -1.
 */
package www.esound.feimaoguanjia.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.annotation.ApiMethod;
import www.esound.feimaoguanjia.common.ellara.NvrCommandApi;
import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.userwidget.SettingSelectItem;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.common.VideoParam;
import www.esound.feimaoguanjia.util.ActivityUtils;

public class BpiVideoSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.navigate_title)
    TextView mNavigateTitle;
    @BindView(R.id.rl_video_setting_bpi_detail)
    SettingSelectItem mStreamType;

    /**
     * -1 means no channel was passed, and every load and click path checks for it.
     */
    private int channelIndex = -1;//nvr通道
    private float density;
    private BaseStation station;
    /**
     * The entry of station.getBpiList() at channelIndex. The row click refuses to navigate while
     * it is null.
     */
    private AlarmRecord channel;
    /**
     * Extras for ImageQualityActivity. It holds only the channel index under the same key this
     * screen read it from.
     */
    private HashMap<String, Serializable> params;
    private NvrCommandApi paramLoader;

    @Override
    public void create() {
        setContentView(R.layout.bpi_video_setting_view);
        initViews();
        initData();
    }

    private void initViews() {
        // Must come before the setText call below, because mNavigateTitle is null until the binder
        // runs.
        ButterKnife.bind(this);
        mNavigateTitle.setText(R.string.setting_video_settings);
        density = getDensity(this);
        paramLoader = new NvrMethodImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the displayed quality is fetched again after returning from
        // ImageQualityActivity. The guard skips the request when the intent carried no channel or
        // no station was stored.
        if (station != null && channelIndex != -1) {
            loadMainVideoStreamType(station, channelIndex);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields -1, which turns off loading and navigation.
        channelIndex = intent.getIntExtra("setting_bpi_channel", -1);
        station = (BaseStation) ZendevoApplication.getInstance().takeAttribute("global_current_station", false);
        if (station != null && channelIndex != -1) {
            // Indexes the station's channel array directly, so the index must lie within
            // getBpiList().
            channel = station.getBpiList()[channelIndex];
        }
        params = new HashMap<String, Serializable>();
        params.put("setting_bpi_channel", channelIndex);
    }

    @OnClick({R.id.btn_navigate_left, R.id.rl_video_setting_bpi_detail})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.rl_video_setting_bpi_detail:
                // Logs and ignores the tap when any of the inputs from initData is missing.
                if (null == station || channelIndex == -1 || channel == null) {
                    Logger.info("", " station is null");
                    return;
                }
                if (isStationOffline()) {
                    return;
                }
                // Stores the station again under the same key, so the next screen can read it the
                // same way initData does here.
                ZendevoApplication.getInstance().setAttribute("global_current_station", station);
                ActivityUtils.startActivityWithExtrasAndTransition(this, ImageQualityActivity.class, false, params, true);
                break;

        }
    }

    private boolean isStationOffline() {
        return !station.isOnline();
    }

    @ApiMethod(value = "getMainVideoStreamType")
    public void loadMainVideoStreamType(final BaseStation station, final int channel) {
        showProgress();
        // Asynchronous. The progress shown above is hidden in every callback branch, including a
        // null response.
        paramLoader.getStreamMode(station.getHandle(), channel, new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    hideProgress("");
                    return;
                }
                JSONObject json = (JSONObject) response;
                try {
                    // Starts at 720P, so a streamMode outside 0 to 2 leaves 720P in place. For
                    // example, 0 gives 1080P, 2 gives VGA and 5 gives 720P.
                    VideoParam quality = VideoParam.VIDEO_PARAM_720P;
                    int streamMode = json.getInt("streamMode");
                    switch (streamMode) {
                        case 0:
                            quality = VideoParam.VIDEO_PARAM_1080P;
                            break;
                        case 1:
                            quality = VideoParam.VIDEO_PARAM_720P;
                            break;
                        case 2:
                            quality = VideoParam.VIDEO_PARAM_VGA;
                            break;
                    }
                    // Writes the quality onto the station's channel entry at the index passed in,
                    // not onto the channel field directly.
                    station.getBpiList()[channel].setVideoParam(quality);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // mStreamType may already be null if the binding was cleared before the callback
                // arrived, so the row update is skipped then.
                if (mStreamType != null) {
                    mStreamType.setVisibility(View.VISIBLE);
                    mStreamType.setItemValue(getQualityText(BpiVideoSettingActivity.this.channel.getVideoParam()));
                }
                hideProgress("");
            }

            @Override
            public void onFailure(Object response, int errorId) {
                hideProgress("");
            }

            @Override
            public void onError(Object response, int errorId) {
                hideProgress("");
            }
        });
    }


    /**
     * Maps the three known qualities to their labels. Any other value, including null, gives an
     * empty string.
     */
    private String getQualityText(VideoParam quality) {
        String value = "";
        if (quality == VideoParam.VIDEO_PARAM_1080P) {
            value = getString(R.string.image_quality_best_video);
        } else if (quality == VideoParam.VIDEO_PARAM_720P) {
            value = getString(R.string.image_quality_optimized);
        } else if (quality == VideoParam.VIDEO_PARAM_VGA) {
            value = getString(R.string.image_quality_best_battery_life);
        }
        return value;
    }


    @Override
    protected void releaseResources() {

    }


}
