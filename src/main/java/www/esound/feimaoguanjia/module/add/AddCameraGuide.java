/*
 * Finds devices on the LAN, lists those whose MAC is not on the account, and binds one chosen by
 * tap or by scanned code. search runs discovery on AppExecutors.executor and posts the filtered
 * nodes to the main handler, which replaces found, the list FoundAdapter draws. Tap positions and
 * scan matches both pick from found, so only nodes from the latest search can be bound. bind sends
 * AddDeviceRequest, and only its success starts CheckRegistrationRequest, whose success closes the
 * screen; a failure in either step goes to fail, and all requests carry TAG so releaseResources
 * cancels them.
 */
package www.esound.feimaoguanjia.module.add;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.DiscoveryNode;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.userwidget.RowAdapter;
import www.esound.feimaoguanjia.request.AddDeviceRequest;
import www.esound.feimaoguanjia.request.CheckRegistrationRequest;

/**
 * Add a device (drawer "Add device" and the empty device list). Lists the devices LAN discovery
 * finds that are not on the account yet; tapping one, or scanning the code on a device (its UID or
 * MAC), binds it to the account with the login typed above, then fetches the device list again.
 * The base station, NVR and battery camera rows open their setup notes.
 */
public class AddCameraGuide extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddCameraGuideTag";
    /** Discovery node type of a base station / NVR; other types are cameras. */
    private static final int TYPE_STATION = 1002;
    /**
     * Matched in onActivityResult so only the scan screen's result is handled.
     */
    private static final int REQUEST_SCAN = 10002;

    private final List<DiscoveryNode> found = new ArrayList<>();
    private FoundAdapter adapter;
    private EditText et_add_username;
    private EditText et_add_password;
    private TextView tv_add_tip;

    @Override
    public void create() {
        setContentView(R.layout.activity_add_camera_guide);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.tittle_add_device);
        et_add_username = findViewById(R.id.et_add_username);
        et_add_password = findViewById(R.id.et_add_password);
        tv_add_tip = findViewById(R.id.tv_add_tip);
        // All six buttons share this activity as listener; onClick tells them apart by view id.
        for (int id : new int[]{R.id.btn_navigate_left, R.id.btn_add_search, R.id.btn_add_scan,
                R.id.btn_add_station, R.id.btn_add_nvr, R.id.btn_add_bpi}) {
            findViewById(id).setOnClickListener(this);
        }
        adapter = new FoundAdapter();
        ListView list = findViewById(R.id.lv_add_found);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bind(found.get(position));
            }
        });
        // Discovery starts as soon as the screen opens, without a tap on search.
        search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_add_search:
                search();
                break;
            case R.id.btn_add_scan:
                startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
                break;
            case R.id.btn_add_station:
                startActivity(new Intent(this, AddBaseStationNoteActivity.class)
                        .putExtra("add_device_choise", "add_device_choise_basestation"));
                break;
            case R.id.btn_add_nvr:
                startActivity(new Intent(this, AddBaseStationNoteActivity.class)
                        .putExtra("add_device_choise", "add_device_choise_nvr"));
                break;
            case R.id.btn_add_bpi:
                startActivity(new Intent(this, AddBpiStep1Activity.class));
                break;
            default:
                break;
        }
    }

    /** Runs LAN discovery off the main thread and lists the devices not on the account yet. */
    private void search() {
        tv_add_tip.setText(R.string.add_searching);
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Discovery2 fills this 50-slot array and returns how many nodes it wrote; the
                // loop reads only that many entries.
                DiscoveryNode[] nodes = new DiscoveryNode[50];
                int count = EllaRaJNI.Discovery2(nodes, 3000);
                final List<DiscoveryNode> fresh = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Filtering happens here on the worker thread, so a device already bound by
                    // MAC never reaches the list.
                    if (!isOnAccount(nodes[i].mac)) {
                        fresh.add(nodes[i]);
                    }
                }
                AppExecutors.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is closing when discovery ends, the result is dropped
                        // instead of touching finished views.
                        if (isFinishing()) {
                            return;
                        }
                        found.clear();
                        found.addAll(fresh);
                        adapter.notifyDataSetChanged();
                        // With three new devices the tip uses add_found_count with 3; with none it
                        // shows add_found_none.
                        tv_add_tip.setText(found.isEmpty() ? getString(R.string.add_found_none)
                                : getString(R.string.add_found_count, found.size()));
                    }
                });
            }
        });
    }

    /**
     * Compares MACs case-insensitively against cameras, base stations and NVRs, so AA:BB matches
     * aa:bb. A null MAC from discovery counts as not on the account, so that node is listed.
     */
    private static boolean isOnAccount(String mac) {
        List<DeviceItem> devices = new ArrayList<>();
        devices.addAll(AppExecutors.cameraList);
        devices.addAll(AppExecutors.baseStationList);
        devices.addAll(AppExecutors.nvrList);
        for (DeviceItem d : devices) {
            if (mac != null && mac.equalsIgnoreCase(d.getMacAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and missing data are ignored.
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String code = data.getStringExtra("result");
        for (DiscoveryNode node : found) {
            // The code may be either the node's UID or its MAC, compared case-insensitively; a
            // null code matches nothing, so the not-found tip is shown.
            if (code != null && (code.equalsIgnoreCase(node.uid) || code.equalsIgnoreCase(node.mac))) {
                bind(node);
                return;
            }
        }
        tv_add_tip.setText(R.string.add_scan_not_found);
    }

    /** Binds the device to the account, then reloads the device list and closes. */
    private void bind(DiscoveryNode node) {
        // The username is trimmed but the password is taken as typed, so spaces in a password are
        // kept.
        String user = et_add_username.getText().toString().trim();
        String password = et_add_password.getText().toString();
        // Either field empty stops here with a tip, before progress is shown or any request is
        // sent.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            tv_add_tip.setText(R.string.add_login_empty);
            return;
        }
        showProgress();
        // Node type 1002 is sent as station, covering base stations and NVRs; every other type is
        // sent as camera.
        String kind = node.type == TYPE_STATION ? "station" : "camera";
        AddDeviceRequest request = new AddDeviceRequest(kind, node.mac, node.uid, user, password, node.name);
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object data) {
                // Progress stays shown until the device list reload finishes.
                reloadDevices();
            }

            @Override
            public void onResponseFailed(Response2 response, int failCode, String errorMsg) {
                fail(errorMsg);
            }
        }, request).build(), TAG);
    }

    private void reloadDevices() {
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object data) {
                // Shows the added message while hiding progress, then closes.
                hideProgress(R.string.add_device_added);
                finish();
            }

            @Override
            public void onResponseFailed(Response2 response, int failCode, String errorMsg) {
                fail(errorMsg);
            }
        }, new CheckRegistrationRequest()).build(), TAG);
    }

    private void fail(String errorMsg) {
        hideProgress(0);
        // A server message is shown when present; an empty or null message falls back to
        // add_device_fail.
        tv_add_tip.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.add_device_fail) : errorMsg);
    }

    @Override
    protected void releaseResources() {
        RequestManager.getInstance().cancelRequest(TAG);
    }

    /**
     * Draws found directly, so found must only change on the main thread, as search does. Each row
     * shows the kind label formatted with the node name, and the UID.
     */
    private class FoundAdapter extends RowAdapter<DiscoveryNode> {

        FoundAdapter() {
            super(R.layout.item_add_device_found);
        }

        @Override
        protected List<DiscoveryNode> getItems() {
            return found;
        }

        @Override
        protected void bindRow(View row, DiscoveryNode node) {
            ((TextView) row.findViewById(R.id.tv_add_found_name)).setText(getString(
                    node.type == TYPE_STATION ? R.string.add_kind_station : R.string.add_kind_camera, node.name));
            ((TextView) row.findViewById(R.id.tv_add_found_uid)).setText(node.uid);
        }
    }
}
