/*
 * Builds one shared list of cameras and base stations and shows it twice: as push switches in a
 * ListView and as a draggable RecyclerView, both backed by that same list. Each device's push
 * state is fetched by its own request when the screen opens. Drag moves swap list entries, and the
 * drop writes the new order as priorities to the database. Push switching runs in
 * MsgSubscriptionAdapter, which reports back through the PushSubscriptionCallback methods to show
 * and hide progress; every request carries TAG, so closing the screen cancels those still pending.
 */
package www.esound.feimaoguanjia.module.about;

import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.module.about.adapter.DraggableListAdapter;
import www.esound.feimaoguanjia.module.about.adapter.MsgSubscriptionAdapter;
import www.esound.feimaoguanjia.module.about.callback.PushSubscriptionCallback;
import www.esound.feimaoguanjia.request.PushStatusRequest;

/**
 * The drawer's settings / about screen: the app version, push alarms switched on or off per
 * camera and base station (the state is read from the cloud when the screen opens), and the order
 * of the devices in the list (drag a row by its handle; the order is saved when it is dropped).
 */
public class AboutActivity extends BaseActivity implements PushSubscriptionCallback {

    private static final String TAG = "AboutActivityTag";

    /**
     * Shared by both adapters, so a reorder here also changes the push list's order.
     */
    private final ArrayList<DeviceItem> devices = new ArrayList<>();
    private MsgSubscriptionAdapter pushAdapter;
    private DraggableListAdapter orderAdapter;

    @Override
    public void create() {
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.about_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // If the package cannot be found, the version row is hidden instead of showing an
            // empty version.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            findViewById(R.id.tv_about_version).setVisibility(View.GONE);
        }

        devices.addAll(AppExecutors.cameraList);
        devices.addAll(AppExecutors.baseStationList);
        // Sorted by DeviceItem's natural order, so both lists start in the same order.
        Collections.sort(devices);

        pushAdapter = new MsgSubscriptionAdapter(this, devices, this);
        ((ListView) findViewById(R.id.lv_about_push)).setAdapter(pushAdapter);
        for (DeviceItem device : devices) {
            // One request per device; with three cameras and one station, four requests run.
            loadPushStatus(device);
        }

        RecyclerView orderList = findViewById(R.id.rv_about_order);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new DraggableListAdapter(orderList, devices, this);
        orderList.setAdapter(orderAdapter);
        orderAdapter.setOnItemDragListener(new DraggableListAdapter.OnItemDragListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // The list and the adapter must move together or the rows would no longer match
                // the devices; moving 0 to 1 swaps the first two devices.
                Collections.swap(devices, fromPosition, toPosition);
                orderAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onDragEnd() {
                // After the drop each device's priority becomes its row index, so the third row
                // gets 2; the push list is then redrawn because it shares the reordered list.
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setPriority(i);
                }
                DeviceDao.updatePriorities(devices);
                pushAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Shows the device's push switch as the cloud holds it. */
    private void loadPushStatus(final DeviceItem device) {
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object data) {
                // The value is read from UserSession rather than from the response data; only the
                // exact string on turns the switch on, while null or any other value turns it off.
                boolean on = "on".equals(UserSession.getInstance().getPushSubscription());
                if (device instanceof CameraDevice) {
                    ((CameraDevice) device).setEnabled(on);
                } else if (device instanceof BaseStation) {
                    ((BaseStation) device).setPushEnabled(on);
                }
                pushAdapter.notifyDataSetChanged();
            }

            // On failure the device keeps the push flag it already had.
            @Override
            public void onResponseFailed(Response2 response, int failCode, String errorMsg) {
            }
        }, new PushStatusRequest(device.getUid())).build(), TAG);
    }

    @Override
    public void onRequestFinished() {
        hideProgress(0);
    }

    @Override
    public void onEnableStart() {
        showProgress();
    }

    @Override
    public void onDisableStart() {
        showProgress();
    }

    @Override
    public void onTagMissing() {
        Toast.makeText(this, R.string.about_push_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void releaseResources() {
        // Cancels every pending request tagged TAG so no listener redraws an adapter after the
        // screen is gone.
        RequestManager.getInstance().cancelRequest(TAG);
    }
}
