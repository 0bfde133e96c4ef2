/*
 * Shows the current camera's SIM details: status, operator, signal icon, signal type, IMEI, ICCID
 * and IMSI. They are fetched from the device when the screen opens and on each refresh tap. create
 * sets the layout and binds the views. initViews has to run before loadSimInfo because it fetches
 * the camera and builds the command service. loadSimInfo shows progress and requests system info
 * through the command service, then passes the JSON to showSimInfo on success. On failure or error
 * it only hides the progress.
 */
package www.esound.feimaoguanjia.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;

public class SIMCardInfoActivity extends BaseActivity {

    /**
     * Assigned by the generated binder during ButterKnife.bind and set back to null when the
     * binding is undone.
     */
    @BindView(R.id.navigate_title) TextView navigate_title;
    @BindView(R.id.btn_navigate_right) View btn_navigate_right;
    @BindView(R.id.tv_sim_card_status) TextView tv_sim_card_status;
    @BindView(R.id.tv_sim_card_operator_type) TextView tv_sim_card_operator_type;
    @BindView(R.id.iv_sim_signal_level) ImageView iv_sim_signal_level;
    @BindView(R.id.tv_sim_card_imei) TextView tv_sim_card_imei;
    @BindView(R.id.tv_sim_card_iccid) TextView tv_sim_card_iccid;
    @BindView(R.id.tv_sim_card_imsi) TextView tv_sim_card_imsi;
    @BindView(R.id.tv_sim_signal_type) TextView tv_sim_signal_type;

    /**
     * Read from an application-wide attribute in initViews. When no current camera is stored,
     * every load returns at once.
     */
    private CameraDevice camera;
    private DeviceCommandApi commandService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void create() {
        // The content view must be set before ButterKnife.bind, because bind looks up each bound
        // id in it and throws if one is missing.
        setContentView(R.layout.sim_card_info_view);
        ButterKnife.bind(this);

        // initViews assigns camera and commandService. Calling loadSimInfo before it would pass a
        // null camera and load nothing.
        initViews();
        loadSimInfo(camera);
    }

    public void initViews() {
        navigate_title.setText(R.string.sim_card_info);
        btn_navigate_right.setVisibility(View.GONE);
        commandService = new EllaRaMethodImpl();
        // The cast throws ClassCastException if the stored attribute is not a CameraDevice.
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        // The refresh button is looked up here only to make it visible. Its click handling comes
        // from the generated binder.
        findViewById(R.id.btn_navigate_refresh).setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_navigate_left,R.id.btn_navigate_refresh})
    public void onClick(View view) {
        // Only the two ids wired by the binder reach this method. Any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                this.finish();
                break;
            case R.id.btn_navigate_refresh:
                // Refresh sends the same request again. Fields whose keys are missing from the new
                // reply keep their old text.
                loadSimInfo(camera);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. When it is null, no progress indicator
     * appears and no request is sent.
     */
    public void loadSimInfo(CameraDevice camera) {
        if (camera == null) {
            return;
        }
        showProgress();
        commandService.getSystemInfo(camera.getHandle(), new CommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Progress is hidden before parsing, so the indicator goes away even if
                // showSimInfo fails partway.
                hideProgress("");
                // Assumes the success payload is a JSONObject. Any other type throws
                // ClassCastException here.
                JSONObject jo = (JSONObject) obj;
                showSimInfo(jo);
            }

            @Override
            public void onFailure() {
                // Failure and error only hide progress, and the earlier values stay on screen.
                hideProgress("");
            }

            @Override
            public void onError(Object obj, int errorId) {
                hideProgress("");
            }
        });
    }

    /**
     * Each key is handled on its own. A key for which jo.isNull returns true leaves that view's earlier
     * text, so after a refresh that lacks a key, the old value stays visible.
     */
    private void showSimInfo(JSONObject jo) {
        if (jo == null) {
            return;
        }
        try {
            if (!jo.isNull("simState")) {
                // getInt also accepts a numeric string such as "2". A non-numeric value throws
                // JSONException, which jumps to the catch and skips every key after this one.
                int simState = jo.getInt("simState");
                // simState is used directly as an index and must fall within
                // R.array.sim_card_status. Only org.json.JSONException is caught below.
                tv_sim_card_status.setText(getResources().getStringArray(R.array.sim_card_status)[simState]);
            }
            if (!jo.isNull("simType")) {
                int simType = jo.getInt("simType");
                // The same indexing rule applies to R.array.sim_card_operator_types. For example,
                // simType 1 shows the array's second entry.
                tv_sim_card_operator_type.setText(getResources().getStringArray(R.array.sim_card_operator_types)[simType]);
            }
            if (!jo.isNull("signalLevel")) {
                // Signal level 0..5 maps to the matching icon
                int signalLevel = jo.getInt("signalLevel");
                // A level outside 0..5 matches no case, and the icon keeps whatever it showed
                // before.
                switch (signalLevel) {
                    case 0:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_0);
                        break;
                    case 1:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_1);
                        break;
                    case 2:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_2);
                        break;
                    case 3:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_3);
                        break;
                    case 4:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_4);
                        break;
                    case 5:
                        iv_sim_signal_level.setImageResource(R.drawable.sim_signal_5);
                        break;
                }
            }
            // Key lookups are case-sensitive, and these keys start with a capital letter while
            // simState, simType and signalLevel do not, so the exact spelling must be kept.
            if (!jo.isNull("SignalStatus")) {
                String signalStatus = jo.getString("SignalStatus");
                tv_sim_signal_type.setText(signalStatus);
            }
            if (!jo.isNull("IMEINumber")) {
                String imei = jo.getString("IMEINumber");
                tv_sim_card_imei.setText(imei);
            }
            if (!jo.isNull("ICCIDNumber")) {
                String iccidNumber = jo.getString("ICCIDNumber");
                tv_sim_card_iccid.setText(iccidNumber);
            }
            if (!jo.isNull("IMSINumber")) {
                String imsiNumber = jo.getString("IMSINumber");
                tv_sim_card_imsi.setText(imsiNumber);
            }
        } catch (org.json.JSONException e) {
            // A parse error is only logged. Views set before the failing key keep their new
            // values, and views after it keep their old ones.
            e.printStackTrace();
        }
    }
}
