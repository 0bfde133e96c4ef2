/*
 * Shows and edits two maintenance settings of the current base station, scheduled restart and
 * automatic upgrade, as toggles. On create it binds views, registers with the event bus and reads
 * the station from the application's attributes. When a station exists it builds an NvrMethodImpl
 * and starts both loads, and their callbacks set the toggles from the returned JSON. A toggle
 * click sends the new value at once, and a failure callback flips the toggle back and shows a
 * message. Without a station no service is built and both toggles ignore clicks.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.annotation.ApiMethod;
import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.ellara.NvrMethodImpl;
import www.esound.feimaoguanjia.common.ellara.SimpleCallback;
import www.esound.feimaoguanjia.event.bus.EventBusManager;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.station.ScheduleRestartConfig;

/**
 * @Description: 设备系统维护
 */
public class MaintainActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.navigate_title)
    TextView mNavigateTitle;

    //是否定时重启
    @BindView(R.id.tb_schedule_restart)
    ToggleButton mTbScheduleRestart;

    //自动升级
    @BindView(R.id.tb_automatic_upgrade)
    ToggleButton mTbAutomaticUpgrade;


    /**
     * Created only in initView after the station check; every method that uses it is reached only
     * when mStation is non-null.
     */
    private NvrMethodImpl mCameraService;

    /**
     * Set once in create and not reassigned in this class, which is why each click handler's null
     * check is enough to guard the service calls.
     */
    private BaseStation mStation;

    @Override
    public void create() {
        setContentView(R.layout.activity_setting_maintain);
        ButterKnife.bind(MaintainActivity.this);
        // This is registered here and unregistered in releaseResources, so the two calls must stay paired.
        EventBusManager.getDefault().register(MaintainActivity.this);
        // If takeAttribute gives null, initView returns at once, so the title stays unset and no
        // request is sent.
        mStation = (BaseStation) ZendevoApplication.getInstance().takeAttribute("global_current_station",false);
        initView();
    }

    private void initView() {
        if(mStation == null){
            return;
        }
        mCameraService = new NvrMethodImpl();
        mNavigateTitle.setText(getResources().getString(R.string.station_maintain));
        // Only the schedule load shows the progress dialog, so the dialog is dismissed by the
        // schedule reply alone.
        loadScheduleRestart();
        loadAutomaticUpgrade();
    }

    @Override
    @OnClick({R.id.btn_navigate_left,R.id.tb_schedule_restart,R.id.tb_automatic_upgrade})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_navigate_left:
                finish();
                // overridePendingTransition is called right after finish so the left-to-right
                // slide applies to this exit.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.tb_schedule_restart:
                if(mStation == null){
                    return;
                }
                // The ToggleButton has already flipped its state when the click arrives, so
                // isChecked is the value the user wants: checked sends state 3, unchecked sends 0.
                boolean isScheduleReboot = mTbScheduleRestart.isChecked();
                int state = isScheduleReboot ? 3 : 0;
                setScheduleRestart(state);
                break;
            case R.id.tb_automatic_upgrade:
                if(mStation == null){
                    return;
                }
                boolean isAutoUpgrade = mTbAutomaticUpgrade.isChecked();
                // Checked maps to 1 and unchecked to 0, the same encoding loadAutomaticUpgrade
                // reads back from the enable key.
                int autoUpgrade = isAutoUpgrade ? 1: 0;
                setAutomaticUpgrade(autoUpgrade);
                break;
        }
    }

    /**
     * 设置定时重启
     */
    @ApiMethod(value = "setMaintainConfig")
    private void setScheduleRestart(final int state){
        showProgress();
        mCameraService.setScheduleTime(mStation.getHandle(), state, 2, 0, new SimpleCallback() {
            @Override
            public void onSuccess(Object o) {
                hideProgress(0);
            }

            @Override
            public void onFailure(Object response, int errorCode) {
                hideProgress(0);
                // The reply can arrive after unbind has nulled the view, hence the null check.
                if(mTbScheduleRestart != null){
                    // Restores the value from before the click: a failed attempt to turn it on
                    // (state 3) sets unchecked, and a failed attempt to turn it off (state 0) sets
                    // checked.
                    boolean isScheduleReboot = state != 3;
                    mTbScheduleRestart.setChecked(isScheduleReboot);
                }
                if(popwindow != null){
                    popwindow.showMessage(ly_include,R.string.set_fail);
                }
            }

            @Override
            public void onError(Object responseBar, int progress) {

            }
        });
    }

    /**
     * 设置自动升级
     */
    @ApiMethod(value = "setQuietUpgradeConfig")
    private void setAutomaticUpgrade(final int state){
        showProgress();
        mCameraService.bindCloudDevice(mStation.getHandle(), UserSession.getInstance().getToken(), state, AppConfig.serverUrl.substring(AppConfig.serverUrl.indexOf("https://") + 8), new SimpleCallback() {
            @Override
            public void onSuccess(Object o) {
                hideProgress(0);
            }

            @Override
            public void onFailure(Object response, int errorCode) {
                hideProgress(0);
                if(mTbAutomaticUpgrade != null){
                    // This is the same rollback as the schedule toggle: a failure with state 1
                    // shows unchecked, and a failure with state 0 shows checked.
                    boolean isAutoUpgrade = state != 1;
                    mTbAutomaticUpgrade.setChecked(isAutoUpgrade);
                }
                if(popwindow != null){
                    popwindow.showMessage(ly_include,R.string.set_fail);
                }
            }

            @Override
            public void onError(Object responseBar, int progress) {

            }
        });
    }

    /**
     * 获取自动升级配置
     */
    @ApiMethod(value = "getQuietUpgradeConfig")
    private void loadAutomaticUpgrade(){
        // Reads the upgrade setting without a progress dialog; failures and errors are ignored, so
        // the toggle keeps whatever state it had.
        mCameraService.unbindCloudDevice(mStation.getHandle(), new SimpleCallback() {
            @Override
            public void onSuccess(Object o) {
                // These two checks guard against a null reply and against the activity having been
                // unbound before the reply arrived.
                if(o == null){
                    return;
                }
                if(mTbAutomaticUpgrade == null){
                    return;
                }
                JSONObject json = (JSONObject) o;
                try {
                    // The toggle is set only when isNull returns false for "enable", and it is on only
                    // for exactly 1.
                    if(!json.isNull("enable")) {
                        int autoUpgrade = json.getInt("enable");
                        boolean isAutoUpgrade = autoUpgrade == 1;
                        mTbAutomaticUpgrade.setChecked(isAutoUpgrade);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object response, int errorCode) {

            }

            @Override
            public void onError(Object responseBar, int progress) {

            }
        });
    }

    /**
     * 获取定时重启的配置
     */
    @ApiMethod(value = "getMaintainConfig")
    private void loadScheduleRestart(){
        showProgress();
        mCameraService.getScheduleTime(mStation.getHandle(), new SimpleCallback() {
            @Override
            public void onSuccess(Object o) {
                hideProgress(0);
                if(o == null){
                    return;
                }
                if(mTbScheduleRestart == null){
                    return;
                }
                // A fresh config is built for each reply; a null or absent key leaves its field at
                // whatever value the new ScheduleRestartConfig starts with.
                ScheduleRestartConfig config = new ScheduleRestartConfig();
                JSONObject json = (JSONObject) o;
                try {
                    // Each field is read only when isNull returns false for its key. If a read throws,
                    // the later fields stay unread, but the toggle below is still updated.
                    if(!json.isNull("date")) {
                        config.date = json.getInt("date");
                    }
                    if(!json.isNull("hour")) {
                        config.hour = json.getInt("hour");
                    }
                    if(!json.isNull("minute")) {
                        config.minute = json.getInt("minute");
                    }
                    if(!json.isNull("second")) {
                        config.second = json.getInt("second");
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                // Only date decides the toggle: any nonzero date shows checked, and 0 shows
                // unchecked.
                boolean isScheduleReboot = config.date != 0;
                mTbScheduleRestart.setChecked(isScheduleReboot);
            }

            @Override
            public void onFailure(Object response, int errorCode) {
                // Unlike the set calls, a failed load leaves the toggle as it is and only reports
                // the failure.
                hideProgress(0);
                if(popwindow != null){
                    popwindow.showMessage(ly_include,R.string.failed_to_obtain_info);
                }
            }

            @Override
            public void onError(Object responseBar, int progress) {

            }

        });
    }

    @Override
    protected void releaseResources() {
        EventBusManager.getDefault().unregister(MaintainActivity.this);
    }

}
