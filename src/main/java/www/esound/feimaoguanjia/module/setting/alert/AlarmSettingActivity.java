package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Base of the screens that edit part of the cached alarm config of the camera in attr
 * "global_current_camera". A change is written into the cached config and sent to the device at
 * once; if the device does not take it, the old value comes back.
 */
abstract class AlarmSettingActivity extends BaseActivity {
    protected CameraDevice camera;

    protected abstract int getTitleRes();

    /** The cached config this screen edits has been loaded. */
    protected abstract boolean hasConfig();

    /** Sends the cached config to the device. */
    protected abstract void save(CommandCallback callback);

    /**
     * Takes the camera and shows layout with the title and a back button. Without a camera or a
     * loaded config it says so, closes and returns false.
     */
    protected boolean openScreen(int layout) {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(layout);
        ((TextView) findViewById(R.id.navigate_title)).setText(getTitleRes());
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (camera == null || !hasConfig()) {
            ToastUtil.showToast(R.string.failed_get_device_info);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Sends the changed config with save. If the device does not take it, undo runs and the
     * failure is shown; else the screen closes when finishOnSuccess.
     */
    protected void send(final boolean finishOnSuccess, final Runnable undo) {
        showProgress();
        save(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgress(null);
                if (finishOnSuccess) {
                    finish();
                }
            }

            @Override
            public void onFailure() {
                failed();
            }

            @Override
            public void onError(Object mark, int code) {
                failed();
            }

            private void failed() {
                undo.run();
                hideProgress(R.string.set_fail);
            }
        });
    }

    @Override
    protected void releaseResources() {
    }
}
