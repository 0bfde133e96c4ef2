/*
 * First step of adding a device of this kind. It shows a title and a tip, opens
 * AddBpiStep2Activity on next, and on back closes with a slide animation. create binds the views
 * after setContentView and registers the activity in AppExecutors.activities, which
 * releaseResources undoes.
 */
package www.esound.feimaoguanjia.module.add;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;

public class AddBpiStep1Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.navigate_title)
    TextView mNavigateTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void create() {
        setContentView(R.layout.activity_add_bpi_step1);
        // Binding after setContentView lets the binder find the title view and both buttons.
        ButterKnife.bind(this);
        AppExecutors.activities.add(this);
        setupTitle();
    }

    private void setupTitle() {
        mNavigateTitle.setText(R.string.tittle_add_device);

    }

    @Override
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                // Back finishes this step and plays the left-to-right slide.
                ActivityUtils.finishActivity(this);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;

            case R.id.btn_add_bpi_tip_next:
                ActivityUtils.startActivityWithTransition(this, AddBpiStep2Activity.class, false, true);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {
        AppExecutors.activities.remove(this);
    }
}
