package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;

/**
 * Explains human detection (opened from the live screen's tip) and leads on to its settings for
 * the camera in the "global_current_camera" attribute.
 */
public class HumanDetectIntroduceActivity extends BaseActivity {

    @Override
    public void create() {
        setContentView(R.layout.activity_human_detect_introduce);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_human_detect_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(HumanDetectIntroduceActivity.this, HumanDetectionActivity.class, true);
            }
        });
    }

    @Override
    protected void releaseResources() {
    }
}
