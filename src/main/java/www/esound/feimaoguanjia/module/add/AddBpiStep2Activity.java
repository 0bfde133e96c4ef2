package www.esound.feimaoguanjia.module.add;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;

/**
 * Second BPI add step: tells the user to pair the battery camera on the base station. Done closes
 * both BPI steps; the station reports the paired camera itself.
 */
public class AddBpiStep2Activity extends BaseActivity implements View.OnClickListener {

    @Override
    public void create() {
        setContentView(R.layout.activity_add_bpi_step2);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_add_bpi_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_bpi_done) {
            // Step 1 keeps itself in AppExecutors.activities while it is open.
            for (Activity a : new ArrayList<>(AppExecutors.activities)) {
                if (a instanceof AddBpiStep1Activity) {
                    a.finish();
                }
            }
        }
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void releaseResources() {
    }
}
