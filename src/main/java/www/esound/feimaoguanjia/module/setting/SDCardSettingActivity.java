/*
 * Shows whether the camera has an SD card, with its total and free space. create first shows the
 * DevState already held on the camera. It then asks the device for a fresh state through
 * EllaRaMethodImpl and shows that when it arrives. Both failure callbacks only hide progress with
 * an error. With no camera set, the views keep their layout text and no request is sent.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;

import com.ellara.sdk.ipc.DevState;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * The SD card of the camera in attr "global_current_camera" (opened from SDPlayBackSetting): card
 * present or not, capacity and free space, read from the device when the screen opens. The
 * device offers no format command, so none is shown.
 */
public class SDCardSettingActivity extends BaseActivity {
    private CameraDevice camera;
    private TextView stateView;
    private TextView totalView;
    private TextView freeView;

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_sdcard_setting);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_sdcard_setting);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateView = (TextView) findViewById(R.id.tv_sd_state);
        totalView = (TextView) findViewById(R.id.tv_sd_total);
        freeView = (TextView) findViewById(R.id.tv_sd_free);
        if (camera == null) {
            return;
        }
        // The cached state fills the screen while the request runs; showState ignores null.
        showState(camera.getDevState());
        showProgress();
        new EllaRaMethodImpl().getDeviceState(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                showState((DevState) data);
                hideProgress(null);
            }

            @Override
            public void onFailure() {
                hideProgress(R.string.failed_get_device_info);
            }

            @Override
            public void onError(Object mark, int code) {
                hideProgress(R.string.failed_get_device_info);
            }
        });
    }

    private void showState(DevState state) {
        if (state == null) {
            return;
        }
        // Any nonzero sdState counts as a card being present.
        boolean present = state.sdState != 0;
        stateView.setText(present ? R.string.sda_sdcard_in_use : R.string.sd_playback_nosdcard);
        totalView.setVisibility(present ? View.VISIBLE : View.GONE);
        freeView.setVisibility(present ? View.VISIBLE : View.GONE);
        // The texts are set even while hidden, so they are ready when a later state reports a
        // card.
        totalView.setText(getString(R.string.sda_sdcard_total, state.sdTotalSpace));
        freeView.setText(getString(R.string.sda_sdcard_free, state.sdFreeSpace));
    }

    @Override
    protected void releaseResources() {
    }
}
