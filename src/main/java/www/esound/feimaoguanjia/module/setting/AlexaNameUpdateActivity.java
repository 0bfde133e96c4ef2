/*
 * Edits a camera's Alexa name. create takes the camera from the application attribute and fills
 * the field from the intent extra. Save trims the text, rejects an empty name and sends a
 * SetAlexaNameRequest with the camera's MAC address. Only on success is the name written to the
 * camera object and returned to the caller. On failure the screen stays open with a toast so the
 * user can try again.
 */
package www.esound.feimaoguanjia.module.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.request.SetAlexaNameRequest;

/**
 * The name the camera in attr "global_current_camera" answers to in Alexa, started for a result by
 * AlexaControlActivity with the current name in extra "alexa_device_name". Save stores the typed
 * name on the cloud, then hands it back with result code 4; back leaves without a result.
 */
public class AlexaNameUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The caller compares the result code with this value. The new name comes back under the same
     * extra key it was passed in.
     */
    public static final int RESULT_NAME_UPDATED = 4;

    private EditText nameView;
    private CameraDevice camera;

    @Override
    public void create() {
        setContentView(R.layout.activity_alexa_name_update);
        // camera is dereferenced when Save is tapped, so the opening screen must have set this
        // attribute.
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        nameView = (EditText) findViewById(R.id.et_alexa_name);
        nameView.setText(getIntent().getStringExtra("alexa_device_name"));
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.tv_alexa_name_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.tv_alexa_name_save:
                // Trimming first makes a name of only spaces count as empty.
                final String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(R.string.settings_alexa_name_empty);
                    return;
                }
                // The name is kept on the cloud, where the Alexa screen reads it back.
                RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object data) {
                        // The in-memory camera changes only after the cloud accepts the name, so a
                        // failed request leaves the old name on the camera object.
                        camera.setAlexaName(name);
                        setResult(RESULT_NAME_UPDATED, new Intent().putExtra("alexa_device_name", name));
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    }

                    @Override
                    public void onResponseFailed(Response2 response, int errorCode, String msg) {
                        ToastUtil.showToast(R.string.camera_list_update_dev_name_fail);
                    }
                }, new SetAlexaNameRequest(camera.getMacAddress(), name)).build());
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }
}
