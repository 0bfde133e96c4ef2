/*
 * Shows four setup steps before adding a base station or an NVR, chosen by the add_device_choise
 * extra, and leads to the matching QR capture screen. create sets the layout, binds the views,
 * registers the activity in AppExecutors.activities and fills in the texts, in that order;
 * releaseResources removes it from that list. For an NVR the capture screen is started for a
 * result, and any result with the matching request code closes this screen.
 */
package www.esound.feimaoguanjia.module.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zxing.activity.BaseStationCaptureActivity;
import com.zxing.activity.CaptureActivity;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.CaptureType;
import www.esound.feimaoguanjia.util.ActivityUtils;

public class AddBaseStationNoteActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.btn_add_station_next)
    Button mBtnAddStationNext;
    @BindView(R.id.tv_add_step_one)
    TextView tv_add_step_one;
    @BindView(R.id.tv_add_step_two)
    TextView tv_add_step_two;
    @BindView(R.id.tv_add_step_three)
    TextView tv_add_step_three;
    @BindView(R.id.tv_add_step_four)
    TextView tv_add_step_four;
    @BindView(R.id.navigate_title)
    TextView mNavigateTitle;
    @BindView(R.id.btn_navigate_left)
    RelativeLayout mBtnNavigateLeft;
    /**
     * Set from the intent in setupStepNotes and read again on each click of the next button.
     */
    private String deviceChoice = "";
    /**
     * Used only to match the NVR capture result in onActivityResult.
     */
    private int requestCode = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
       
    }

    @Override
    public void create() {
        setContentView(R.layout.activity_add_device_note);
        // Must follow setContentView, since the binder looks up views in the content just set.
        ButterKnife.bind(this);
        AppExecutors.activities.add(this);
        setupStepNotes();

    }

    private void setupStepNotes() {
        mNavigateTitle.setText(R.string.tittle_add_device);
        deviceChoice = getIntent().getStringExtra("add_device_choise");
        // Only the two known choices change the step texts; any other value leaves the layout's
        // own text.
        if (deviceChoice.equals("add_device_choise_basestation")) {
            tv_add_step_one.setText(getResources().getString(R.string.add_station_note_1));
            tv_add_step_two.setText(getResources().getString(R.string.add_station_note_2));
            tv_add_step_three.setText(getResources().getString(R.string.add_station_note_3));
            tv_add_step_four.setText(getResources().getString(R.string.add_station_note_4));

        } else if (deviceChoice.equals("add_device_choise_nvr")) {
            tv_add_step_one.setText(getResources().getString(R.string.add_nvr_note_1));
            tv_add_step_two.setText(getResources().getString(R.string.add_nvr_note_2));
            tv_add_step_three.setText(getResources().getString(R.string.add_nvr_note_3));
            tv_add_step_four.setText(getResources().getString(R.string.add_nvr_note_4));

        }
    }

    @Override
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                // Back closes this screen with a slide to the right.
                ActivityUtils.finishActivity(this);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;

            case R.id.btn_add_station_next:
                // Base stations go straight to their own capture screen; NVRs go to the general
                // CaptureActivity, which is given the ordinal of CAPTURE_NVR_UID as capture_type
                // and is awaited for a result.
                if (deviceChoice.equals("add_device_choise_basestation")) {
                    ActivityUtils.startActivity(this, BaseStationCaptureActivity.class, false);
                } else if (deviceChoice.equals("add_device_choise_nvr")) {
                    Intent intent = new Intent(AddBaseStationNoteActivity.this, CaptureActivity.class);
                    intent.putExtra("capture_type", CaptureType.CAPTURE_NVR_UID.ordinal());
                    startActivityForResult(intent, requestCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, a cancel included, closes this screen once the NVR capture returns.
        if (requestCode == this.requestCode) {// get add result
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void releaseResources() {
        // Undoes the add made in create.
        AppExecutors.activities.remove(this);
    }
}
