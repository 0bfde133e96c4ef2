package www.esound.feimaoguanjia.module.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * The name the camera in attr "global_current_camera" answers to in Alexa, started for a result by
 * AlexaControlActivity with the current name in extra "alexa_device_name". Save hands the typed
 * name back with result code 4; back leaves without a result.
 */
public class AlexaNameUpdateActivity extends BaseActivity implements View.OnClickListener {
    public static final int RESULT_NAME_UPDATED = 4;

    private EditText nameView;
    private CameraDevice camera;

    @Override
    public void create() {
        setContentView(R.layout.activity_alexa_name_update);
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
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.tv_alexa_name_save:
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(R.string.settings_alexa_name_empty);
                    return;
                }
                if (camera != null) {
                    camera.setAlexaName(name);
                }
                setResult(RESULT_NAME_UPDATED, new Intent().putExtra("alexa_device_name", name));
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }
}
